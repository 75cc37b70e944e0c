/*
 * An immutable pair of kind and value. Leaves carry their text as a String and MailXmlDict carries
 * a map of children, so the type parameter follows the kind.
 */
package com.welvaren.base.plugin.base.utils.xml.node;

/** One plist value: a leaf holds its text, a dict its entries. */
public class MailXmlValue<T> {
    private final MailXmlType type;
    private final T value;

    public MailXmlValue(MailXmlType type, T value) {
        this.type = type;
        this.value = value;
    }

    public MailXmlType getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}

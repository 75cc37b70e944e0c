/*
 * A DICT value whose content is a LinkedHashMap from key to child value. MailXmlHandler fills it
 * through put while parsing.
 */
package com.welvaren.base.plugin.base.utils.xml.node;

import java.util.LinkedHashMap;
import java.util.Map;

/** A plist dict, keys in document order. */
public class MailXmlDict extends MailXmlValue<Map<String, MailXmlValue>> {

    public MailXmlDict() {
        super(MailXmlType.DICT, new LinkedHashMap<String, MailXmlValue>());
    }

    public void put(String key, MailXmlValue value) {
        getValue().put(key, value);
    }

    /** The leaf under the key (its text), or null. */
    @SuppressWarnings("unchecked")
    public MailXmlValue<String> get(String key) {
        // The cast is not checked, so callers must know the key holds a leaf before reading its
        // value as text.
        return (MailXmlValue<String>) getValue().get(key);
    }
}

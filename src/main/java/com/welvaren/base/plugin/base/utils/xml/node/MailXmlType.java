/*
 * The kind of each parsed value, chosen by MailXmlHandler from the element name.
 */
package com.welvaren.base.plugin.base.utils.xml.node;

/** The value kinds of a plist. */
public enum MailXmlType {
    DICT, ARRAY, STRING, INTEGER, REAL, BOOLEAN, DATE, DATA
}

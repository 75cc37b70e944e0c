/*
 * Holds the root value that MailXmlHandler sets when the outermost element closes; it is null
 * until then.
 */
package com.welvaren.base.plugin.base.utils.xml.node;

/** A parsed plist document. */
public class MailXmlElement {
    private MailXmlValue root;

    public MailXmlValue getRoot() {
        return root;
    }

    public void setRoot(MailXmlValue root) {
        this.root = root;
    }
}

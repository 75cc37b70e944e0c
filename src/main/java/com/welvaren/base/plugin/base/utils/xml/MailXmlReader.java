/*
 * Holds a SAX handler and parses a stream into it. Results are read from the handler afterwards,
 * for example MailXmlHandler.getDocument. Parser errors come out as IllegalStateException and read
 * errors as IOException.
 */
package com.welvaren.base.plugin.base.utils.xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/** Runs a SAX parse of a plist stream into its handler. */
public class MailXmlReader {
    private DefaultHandler handler;

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    public DefaultHandler getHandler() {
        return handler;
    }

    public void parse(InputStream is) throws IOException {
        // Fails before reading anything from the stream.
        if (handler == null) {
            throw new IllegalStateException("no handler");
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The feature is specific to the parser. If the parser does not know it, it throws;
            // that is ignored and parsing goes on with the parser's default.
            try {
                // The plist DOCTYPE names an outside DTD that is not needed to read the values.
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
            }
            factory.newSAXParser().parse(is, handler);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}

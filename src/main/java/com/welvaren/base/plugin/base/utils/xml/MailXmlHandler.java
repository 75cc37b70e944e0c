/*
 * SAX callbacks build a plist tree. Dicts outside any array become MailXmlDict nodes keyed by the
 * preceding key element. Arrays, and everything nested in them, are collected as org.json values,
 * and a finished top-level array becomes an ARRAY leaf holding its JSON text. Two stacks move in
 * step: containers holds each open dict or array, and keys holds the key that named it, restored
 * when it closes. pendingKey carries the last key until the next value uses it.
 */
package com.welvaren.base.plugin.base.utils.xml;

import com.welvaren.base.plugin.base.utils.xml.node.MailXmlDict;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlElement;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlType;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the plist tree: dicts keep their entries, an array's leaves become a JSON array text. */
public class MailXmlHandler extends DefaultHandler {
    private MailXmlElement document;
    private final Deque<Object> containers = new ArrayDeque<>();
    private final Deque<String> keys = new ArrayDeque<>();
    /**
     * Collects characters between tags. It is reset at every start and end tag, so a leaf keeps
     * only its own text.
     */
    private StringBuilder text = new StringBuilder();
    private String pendingKey;

    public MailXmlElement getDocument() {
        return document;
    }

    @Override
    public void startDocument() {
        document = new MailXmlElement();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("dict".equals(qName)) {
            // The key naming this container is saved and pendingKey cleared, so keys inside start
            // fresh. The root and array items are saved with an empty name.
            keys.push(pendingKey == null ? "" : pendingKey);
            pendingKey = null;
            Object parent = containers.peek();
            // Inside JSON (an array, or a map within one) a dict is a plain map so it can later
            // become a JSONObject. Otherwise it is a MailXmlDict.
            containers.push(parent instanceof JSONArray || parent instanceof Map
                    ? new LinkedHashMap<String, Object>() : new MailXmlDict());
        } else if ("array".equals(qName)) {
            keys.push(pendingKey == null ? "" : pendingKey);
            pendingKey = null;
            containers.push(new JSONArray());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        text.setLength(0);
        if ("plist".equals(qName)) {
            return;
        }
        if ("key".equals(qName)) {
            pendingKey = value;
            return;
        }
        if ("dict".equals(qName) || "array".equals(qName)) {
            Object done = containers.pop();
            // Restores the key that named the finished container, so it is used when the container
            // is attached to its parent.
            pendingKey = keys.pop();
            Object parent = containers.peek();
            if (parent instanceof JSONArray || parent instanceof Map) {
                // Maps become JSONObject and arrays go in as JSONArray, so nesting is kept inside
                // the JSON.
                putJson(parent, done instanceof Map ? new JSONObject((Map) done) : done);
                return;
            }
            // A top-level array becomes text. For example, key a holding an array with one integer
            // 1 is stored as key a, type ARRAY, text ["1"], because leaves enter arrays as
            // strings.
            MailXmlValue node = done instanceof MailXmlDict ? (MailXmlDict) done
                    : new MailXmlValue<String>(MailXmlType.ARRAY, done.toString());
            add(node);
            return;
        }
        MailXmlType type;
        if ("integer".equals(qName)) {
            type = MailXmlType.INTEGER;
        } else if ("real".equals(qName)) {
            type = MailXmlType.REAL;
        } else if ("true".equals(qName) || "false".equals(qName)) {
            type = MailXmlType.BOOLEAN;
            // true and false are empty elements, so the tag name is the value.
            value = qName;
        } else if ("date".equals(qName)) {
            type = MailXmlType.DATE;
        } else if ("data".equals(qName)) {
            type = MailXmlType.DATA;
        } else {
            // string, and any tag not matched above, becomes a STRING leaf.
            type = MailXmlType.STRING;
        }
        add(new MailXmlValue<String>(type, value));
    }

    private void add(MailXmlValue node) {
        Object parent = containers.peek();
        if (parent == null) {
            // No open container: the finished outermost value, a leaf or a dict, becomes the
            // document root.
            document.setRoot(node);
        } else if (parent instanceof MailXmlDict) {
            ((MailXmlDict) parent).put(pendingKey == null ? "" : pendingKey, node);
        } else {
            // Inside an array or a map only the leaf's text goes in, so every JSON leaf is a
            // string.
            putJson(parent, node.getValue());
        }
        // The key is used up by this value.
        pendingKey = null;
    }

    @SuppressWarnings("unchecked")
    private void putJson(Object parent, Object value) {
        if (parent instanceof JSONArray) {
            ((JSONArray) parent).put(value);
        } else {
            ((Map<String, Object>) parent).put(pendingKey == null ? "" : pendingKey, value);
        }
        pendingKey = null;
    }
}

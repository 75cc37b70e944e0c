/*
 * Copies pay item lists by writing them to an in-memory Java serialization stream and reading them
 * back, so the copy shares no objects with the input.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 渠道列表工具
 */
public class ChannelParser {

    /**
     * 深拷贝渠道列表（含子渠道、父渠道、下一级渠道与各状态），过滤时不改动原列表
     */
    @SuppressWarnings("unchecked")
    public static List<PayItem> copyItems(List<PayItem> items) throws Exception {
        // A null input gives a new, empty, mutable list rather than an exception.
        if (items == null) {
            return new ArrayList<>();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        // Wrapping the input in a fresh ArrayList lets any List type be written. Every PayItem,
        // and everything it refers to, must still be Serializable, or writeObject throws
        // NotSerializableException.
        out.writeObject(new ArrayList<>(items));
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        return (List<PayItem>) in.readObject();
    }
}

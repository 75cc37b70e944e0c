/*
 * Base for a named payment group: subclasses supply the code and title, and the group holds a
 * display name, a visibility flag and its item list.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

import java.util.List;

/**
 * 支付方式分组抽象类，表示各种支付方式组的基类。
 */
public abstract class PayChannelGroup {
    private String name;
    private boolean visible;
    /**
     * Stored and returned as the same list reference, which subclasses can reach directly.
     */
    protected List<PayItem> items;

    abstract public String getCode();

    abstract public String getTitle();

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<PayItem> items) {
        this.items = items;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<PayItem> getItems() {
        return items;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return name;
    }
}

/*
 * Serializable model of one payment option, holding channel and gateway, display text, price and
 * order data, status flags and links to parent, next and child items. isSelectable and compareWith
 * read only the enabled, subscription, premium, recommended and sortOrder fields, so the text and
 * link fields never affect selection or ordering.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

import com.welvaren.base.plugin.base.pay.third.core.types.ChannelType;
import com.welvaren.base.plugin.base.pay.third.core.types.PayChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 支付项模型类，表示各种支付方式的选项。
 */
@SuppressWarnings("rawtypes")
public class PayItem implements Serializable, Comparable {
    private PayChannel channel;           // 支付渠道枚举
    private ChannelType gateway;         // 支付网关枚举
    private String title;                // 主标题
    private String subtitle;             // 副标题
    private String description;          // 描述信息
    private String imageUrl;             // 图标URL
    private String label;                // 标签文本
    private String price;                // 价格文本
    private String currency;             // 货币类型
    private String orderId;              // 订单ID
    private String extraInfo;            // 扩展信息
    private int type;                    // 类型
    /**
     * Ascending tiebreaker used last in compareWith; a smaller value sorts first.
     */
    private int sortOrder;
    private boolean pending;             // 挂起状态
    private boolean verified;            // 验证状态
    private boolean enabled;             // 启用状态
    private boolean recommended;         // 推荐状态
    private boolean hot;                 // 热门状态
    private boolean subscription;        // 订阅状态
    private boolean premium;             // 高级状态
    /**
     * Parent, next and children link items into a tree or chain; no method here walks them.
     */
    private PayItem parent;
    private PayItem next;
    private List<PayItem> children;

    /**
     * Selectable when enabled and either not a subscription or premium; an enabled subscription
     * without premium gives false.
     */
    public boolean isSelectable() {
        return isEnabled() && (!isSubscription() || isPremium());
    }
    @Override
    public int compareTo(Object obj) {
        return compareWith((PayItem) obj);
    }

    /**
     * Orders enabled items first, then premium (when this is a subscription), then recommended,
     * then by sortOrder. For example, enabled A with sortOrder 9 against disabled B with sortOrder
     * 1 returns -1, so A comes first.
     */
    public int compareWith(PayItem other) {
        if (this.enabled != other.isEnabled()) {
            return this.enabled ? -1 : 1;
        }
        // Premium counts only when this item is a subscription, and a premium item sorts first.
        if (this.isSubscription() && this.premium != other.isPremium()) {
            return this.premium ? -1 : 1;
        }
        if (this.recommended != other.isRecommended()) {
            return this.recommended ? -1 : 1;
        }
        // Integer.compare is used instead of subtraction, so large sortOrder values at opposite
        // signs cannot overflow, as in 3 against 7 giving -1.
        return Integer.compare(this.sortOrder, other.getSortOrder());
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(PayChannel channel) {
        this.channel = channel;
    }

    public void setGateway(ChannelType gateway) {
        this.gateway = gateway;
    }

    public void setParent(PayItem parent) {
        this.parent = parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildren(List<PayItem> children) {
        this.children = children;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getTitle() {
        return title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setNext(PayItem next) {
        this.next = next;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getDescription() {
        return description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public ChannelType getGateway() {
        return gateway;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public PayChannel getChannel() {
        return channel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getLabel() {
        return label;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isVerified() {
        return verified;
    }

    public PayItem getParent() {
        return parent;
    }

    public PayItem getNext() {
        return next;
    }

    public List<PayItem> getChildren() {
        return children;
    }

}

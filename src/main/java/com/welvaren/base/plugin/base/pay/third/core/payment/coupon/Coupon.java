/*
 * Holds one coupon as string fields read from JSON, with status checks and an ordering used to
 * sort the unused list. The ordering parses discountRate as a double, ascending, and breaks ties
 * by endDate parsed as a long, earlier first. A placeholder made by createNoCouponItem stands for
 * choosing no coupon and carries only a localized name.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.coupon;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.utils.Ut;

import java.io.Serializable;

public class Coupon implements Serializable, Comparable{
    /**
     * Every value stays a string, so discountRate and endDate must hold numeric text for sorting
     * to tell coupons apart.
     */
    private String couponCode, couponName, couponType, status, discountRate, icon, startDate, endDate;
    private boolean selected;
    /**
     * Only createNoCouponItem sets this to true, and there is no setter.
     */
    private boolean noCouponItem = false;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getStatus() {
        return status;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isNoCouponItem() {
        return noCouponItem;
    }

    @Override
    public int compareTo(Object o) {
        Coupon other = (Coupon) o;
        return this.compareDiscountThenEnd(other);
    }
    @Override
    public String toString() {
        return "CouponBean{" +
                "couponCode='" + couponCode + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponType='" + couponType + '\'' +
                ", status='" + status + '\'' +
                ", discountRate='" + discountRate + '\'' +
                ", icon='" + icon + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }

    /**
     * Exact, case-sensitive match on status; CouponData files coupons by these same four values.
     */
    public boolean isUnused() {
        return "unused".equals(status);
    }

    public boolean isLocked() {
        return "locked".equals(status);
    }

    public boolean isUsed() {
        return "used".equals(status);
    }

    public boolean isExpired() {
        return "expired".equals(status);
    }

    /**
     * The placeholder's discount rate and end date stay null, so comparing it would fail inside
     * compareDiscountThenEnd and yield 0.
     */
    static Coupon createNoCouponItem() {
        Coupon coupon = new Coupon();
        coupon.noCouponItem = true;
        coupon.setCouponName(BaseLanguageUtils.getValue("不使用優惠券"));
        return coupon;
    }

    // 排序
    public int compareDiscountThenEnd(Coupon other) {
        // Example: rates "0.8" and "0.9" give -1, so 0.8 sorts first; with equal rates, end times
        // 100 and 200 give -1, so the earlier end sorts first.
        try {
            // 折扣使用 compare
            int discountCompare = Double.compare(
                    Double.parseDouble(this.getDiscountRate()),
                    Double.parseDouble(other.getDiscountRate())
            );

            if (discountCompare != 0) return discountCompare;

            // 然后按结束时间排序（结束越早越优先）
            return Long.compare(
                    Long.parseLong(this.getEndDate()),
                    Long.parseLong(other.getEndDate())
            );
        } catch (Exception e) {
            // Empty or null rate or end text makes parsing throw; the failure is logged and the
            // pair counts as equal.
            Ut.logBaseException(e);
        }
        return 0;
    }
}

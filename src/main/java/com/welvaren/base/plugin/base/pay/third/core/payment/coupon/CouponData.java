/*
 * Splits a JSON array of coupons into unused, unavailable (locked or expired) and used lists. The
 * unused list is sorted with Coupon's ordering, its first entry is preselected, and a no-coupon
 * placeholder is appended last. A nonempty unused list therefore always ends with that
 * placeholder, which getLastIndex, getSelectedCoupon and updateSelection rely on.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.coupon;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponData {

    private final List<Coupon> unusedCoupons = new ArrayList<>();
    private final List<Coupon> unavailableCoupons = new ArrayList<>();
    private final List<Coupon> usedCoupons = new ArrayList<>();

    public static CouponData parse(JSONArray data) {
        CouponData result = new CouponData();
        for (int i = 0; i < data.length(); i++) {
            JSONObject c = Ut.getJsonObject(data, i);
            Coupon coupon = new Coupon();
            // A missing key falls back to an empty string through getJsonString.
            coupon.setCouponCode(Ut.getJsonString(c, "coupon_code", ""));
            coupon.setCouponName(Ut.getJsonString(c, "coupon_name", ""));
            coupon.setCouponType(Ut.getJsonString(c, "coupon_type", ""));
            coupon.setStatus(Ut.getJsonString(c, "status", ""));
            coupon.setDiscountRate(Ut.getJsonString(c, "discount_rate", ""));
            coupon.setIcon(Ut.getJsonString(c, "icon", ""));
            coupon.setStartDate(Ut.getJsonString(c, "start_time", ""));
            coupon.setEndDate(Ut.getJsonString(c, "end_time", ""));

            // There is no default branch, so a coupon with an unknown or empty status is dropped.
            switch (coupon.getStatus()) {
                case "unused":
                    result.unusedCoupons.add(coupon);
                    break;
                case "locked":
                case "expired":
                    result.unavailableCoupons.add(coupon);
                    break;
                case "used":
                    result.usedCoupons.add(coupon);
                    break;
            }
        }
        // Sorting runs before the placeholder is appended, so the placeholder never takes part in
        // a comparison.
        Collections.sort(result.unusedCoupons);
        // Example: two unused coupons become a list of three, with the first after sorting
        // selected and the placeholder at index 2.
        if (!result.unusedCoupons.isEmpty()) {
            result.unusedCoupons.get(0).setSelected(true);
            Coupon noCoupon = Coupon.createNoCouponItem();
            result.unusedCoupons.add(noCoupon);
        }
        return result;
    }

    public int getLastIndex() {
        // Returns 0 only for an empty list; otherwise it is the placeholder's index, which is at
        // least 1.
        if (unusedCoupons.isEmpty()) return 0;
        return unusedCoupons.size() - 1;
    }

    public boolean isEmpty() {
        return unusedCoupons.isEmpty() && unavailableCoupons.isEmpty() && usedCoupons.isEmpty();
    }

    /**
     * Returns the first selected entry, or null when the list is empty.
     */
    public Coupon getSelectedCoupon() {
        for(Coupon item : unusedCoupons) {
            if (item.isSelected()) return item;
        }
        return null;
    }

    /**
     * Clears the selection on every real coupon and leaves the placeholder as the only selected
     * entry.
     */
    public void updateSelection() {
        for(Coupon item : unusedCoupons) {
            if (item.isNoCouponItem()) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * Returns the live list, so changes made by callers affect later selection lookups.
     */
    public List<Coupon> getUnusedCoupons() {
        return unusedCoupons;
    }

    public List<Coupon> getUnavailableCoupons() {
        return unavailableCoupons;
    }

    public List<Coupon> getUsedCoupons() {
        return usedCoupons;
    }
}

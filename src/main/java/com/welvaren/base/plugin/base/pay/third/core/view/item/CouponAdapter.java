/*
 * Shows coupons as CouponCardHolder cards in one of two modes. Mode 0 lists the manager's unused
 * coupons, including a no-coupon option, with downloadable icons. Any other mode lists unavailable
 * coupons with a fixed icon. setMode swaps the list contents and redraws; it needs the CouponData
 * that only the two-argument constructor sets. Card taps reach CouponSelectListener.onSelect only
 * while mode is 0, so unavailable coupons cannot be chosen.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageCacheLoader;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private CouponSelectListener listener;
    private final List<Coupon> coupons = new ArrayList<>();
    /**
     * Source of both coupon lists; it stays null after the one-argument constructor.
     */
    private CouponData manager;
    /**
     * 0 means available coupons, anything else unavailable. It is read both while binding and at
     * tap time.
     */
    private int mode = 0;

    private ImageCacheLoader imageLoader;

    public CouponAdapter(Context ctx) {
        context = ctx;
        this.imageLoader = new ImageCacheLoader();
    }

    public CouponAdapter(Context ctx, CouponData cmanager) {
        this(ctx);
        this.manager = cmanager;
        // Fills the list with available coupons straight away.
        setMode(0);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    public Coupon getCoupon(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponCardHolder holder;
        View row;
        if (convertView == null) {
            // 没缓存的是第一次则初始化holder
            holder = new CouponCardHolder(context);
            row = holder.getWrapper();
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (CouponCardHolder) row.getTag();
        }
        if (position < coupons.size()) {
            Coupon item = getCoupon(position);
            holder.setDescription(item.getCouponName());
            // An empty end date clears the expiry text, so a recycled card does not keep another
            // coupon's date.
            if (!Ut.isStringEmpty(item.getEndDate())) {
                holder.setExpiry(item.getEndDate());
            } else {
                holder.setExpiry("");
            }
            // Used or locked coupons show the used tag, which takes priority over expiry. An empty
            // string hides the tag.
            if (item.isUsed() || item.isLocked()) {
                holder.setTagText(BaseLanguageUtils.getValue("已使用"));
            } else {
                if (item.isExpired()) {
                    holder.setTagText(BaseLanguageUtils.getValue("已過期"));
                } else {
                    holder.setTagText("");
                }
            }
            holder.setSelected(item.isSelected());

            // The no-coupon row uses a fixed icon. An available coupon loads its icon URL over the
            // loading placeholder, with the available icon as fallback. Mode 1 rows use the
            // unavailable icon.
            if (mode == 0 && item.isNoCouponItem()) {
                // 不使用券选项的图标
                holder.setIcon("pay_icon_coupon_not_use.png");
            } else if (mode == 0 && !item.isNoCouponItem()) {
                //可用券, url下载
                if (!Ut.isStringEmpty(item.getIcon())) {
                    holder.setIcon("ic_icon_loading.png");
                    if (imageLoader != null) {
                        imageLoader.load(context, holder.getIcon(), item.getIcon(),
                                BaseResourceUtils.getDrawable("pay_icon_coupon_available.png"));
                    }
                } else {
                    holder.setIcon("pay_icon_coupon_available.png");
                }
            } else if (mode == 1) {
                //不可用券
                holder.setIcon("pay_icon_coupon_unavailable.png");
            }
        }
        if (listener != null) {
            // Re-attached on each bind so the captured position matches this row. Mode is re-read
            // when the tap happens, not when the row was built.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 0 && listener != null) {
                        listener.onSelect(position);
                    }
                }
            });
        }
        return row;
    }

    /**
     * Replaces the list contents in place and notifies, so the list re-queries counts and views.
     */
    public void setMode(int tab) {
        mode = tab;
        if (tab == 0) {
            // 可用
            coupons.clear();
            coupons.addAll(manager.getUnusedCoupons());
            notifyDataSetChanged();
        } else {
            // 不可用
            coupons.clear();
            coupons.addAll(manager.getUnavailableCoupons());
            notifyDataSetChanged();
        }
    }

    public void setListener(CouponSelectListener l) {
        listener = l;
    }

    public static interface CouponSelectListener {

        public void onSelect(int position);
    }
}

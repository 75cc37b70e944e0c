/*
 * Builds a fixed-size rounded white card with a close icon at the top-left and a coupon list below
 * it. The constructor relies on BaseView2 having already created contentLayout. The close icon
 * must be added before the list, because the list's layout rule refers to the icon's generated id.
 * Clicks on the icon go to whatever listener setCloseListener stored, so the listener may be set
 * after construction. Each row shows a coupon's name with a fixed icon, an empty tag and an
 * unselected state.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.item.CouponCardHolder;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.List;

public class CouponView extends BaseView2 {

    /**
     * Scratch params: each init method assigns a fresh instance before adding a child, so each
     * child keeps its own rules.
     */
    private RelativeLayout.LayoutParams itemParams;
    private View.OnClickListener closeListener;
    private ImageView closeIcon;

    public CouponView(Context context, List<Coupon> coupons) {
        super(context);
        initCloseButton(context);
        initCouponList(context, coupons);
    }

    @Override
    public void onAttached() {
    }

    @Override
    protected void onPrepare(Context context) {

    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        RelativeLayout view = new RelativeLayout(context);
        // A 348 by 348 dp size with a 12 dp corner radius on a white background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, (float) 348),
                DensityUtils.dpToPx(context, (float) 348));
        view.setLayoutParams(params);
        UiUtils.setRadiusRectangle(view, "#FFFFFFFF", DensityUtils.dpToPx(context, (float) 12));
        return view;
    }

    private void initCloseButton(Context context) {
        closeIcon = new ImageView(context);
        // The generated id lets the list below refer to this icon in its BELOW rule.
        closeIcon.setId(View.generateViewId());
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time; while it is null the click does nothing.
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        closeIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        itemParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, (float) 12),
                DensityUtils.dpToPx(context, (float) 12));
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemParams.topMargin = DensityUtils.dpToPx(context, (float) 16);
        itemParams.leftMargin = DensityUtils.dpToPx(context, (float) 16);
        contentLayout.addView(closeIcon, itemParams);
    }

    private void initCouponList(final Context context, final List<Coupon> coupons) {
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setAnimationCacheEnabled(false);
        // A fully transparent selector hides the default press highlight on rows.
        listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        itemParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Below the close icon and stretched to the other three edges, with 16 dp margins on every
        // side.
        itemParams.addRule(RelativeLayout.BELOW, closeIcon.getId());
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        itemParams.setMargins(
                DensityUtils.dpToPx(context, (float) 16),
                DensityUtils.dpToPx(context, (float) 16),
                DensityUtils.dpToPx(context, (float) 16),
                DensityUtils.dpToPx(context, (float) 16));
        contentLayout.addView(listView, itemParams);
        // The adapter works on the caller's list directly, so count and items are read when each
        // row is drawn; a null list fails in getCount.
        listView.setAdapter(new BaseAdapter() {
            private Coupon getCoupon(int position) {
                return (Coupon) getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return coupons.get(position);
            }

            @Override
            public int getCount() {
                return coupons.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                CouponCardHolder mHolder;
                // Rows are recycled: a holder is created only when no convertView is given, and it
                // is kept as the view's tag so reuse can find it.
                if (view == null) {
                    mHolder = new CouponCardHolder(context);
                    view = mHolder.getWrapper();
                    view.setTag(mHolder);
                } else {
                    mHolder = (CouponCardHolder)view.getTag();

                }
                // A position past the list end leaves a recycled row with its earlier content.
                if (position < coupons.size()) {
                    mHolder.setDescription(getCoupon(position).getCouponName());
                    // Tag, selection and icon are reset on every bind, so a recycled row carries
                    // nothing over from an earlier coupon.
                    mHolder.setTagText("");
                    mHolder.setSelected(false);
                    mHolder.setIcon("pay_icon_coupon_history.png");
                }
                return view;
            }
        });
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }
}

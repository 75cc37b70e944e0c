/*
 * Shows a coupon list in a centred dialog on the pay page and routes its dismissal. The view's
 * close icon dismisses that centred dialog. dismiss() instead calls onConfirm while the page is
 * loading, and otherwise dismisses the page popup.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.types.PayDialogType;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BasePresenter2;

import java.util.List;

public class CouponPresenter extends BasePresenter2<CouponHost> {
    public CouponPresenter(CouponHost host, ThirdPayView page) {
        super(host, page);
    }

    /**
     * Builds a new CouponView on each call; the list adapter reads coupons only when it draws
     * rows.
     */
    public void showCoupons(Context context, List<Coupon> coupons) {
        CouponView view = new CouponView(context, coupons);
        view.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismissDialog(PayDialogType.TYPE_CENTER);
            }
        });
        page.showDialog(view, PayDialogType.TYPE_CENTER);
    }

    public void dismiss() {
        if (page.isLoading()) {
            onConfirm();
        } else {
            page.dismissPopup();
        }
    }

    public void onConfirm() {

    }
}

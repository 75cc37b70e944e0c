/*
 * Presenter for the confirmation panel. startPay picks a payment handler from the chosen channel
 * and keeps it in a field. refresh then uses that field to decide whether the page resumes or only
 * hides its loading indicator. Closing simply dismisses the page's popup.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.request.GmoHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.Easy2PayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.UpayPay;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.PayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BasePresenter2;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * 确认支付
 *
 */
class ConfirmPresenter extends BasePresenter2<ConfirmView> {

    private PayTemplate payer;

    private BaseView2 dialogView;

    public ConfirmPresenter(ConfirmView view, ThirdPayView page) {
        super(view, page);
        // The cast requires the view to be a BaseView2, as ConfirmDialog is; payment handlers
        // receive this cast reference.
        dialogView = (BaseView2) view;
    }

    /**
     * 启动支付
     */
    public void startPay(final Context context, final WelvarenTradeInfo tradeInfo, final String itemName,
                         final PayItem payItem) {
        // Only GMOL, EASY2PAY and UPAY have handlers. Any other channel returns without starting
        // anything and leaves payer unchanged.
        switch (payItem.getChannel()) {
            case GMOL:
                payer = new GmoHandler();
                break;
            case EASY2PAY:
                payer = new Easy2PayHandler();
                break;
            case UPAY:
                payer = new UpayPay();
                break;
            default:
                return;
        }
        payer.startPay(context, dialogView, page, tradeInfo, itemName, payItem, "");
    }

    /**
     * 关闭支付页面
     */
    public void onClose() {
        page.dismissPopup();
    }

    /**
     * 页面刷新
     */
    public void refresh() {
        // After any payment has started, payer is non-null and the page is resumed; before that,
        // only the loading indicator is hidden.
        if (payer != null) {
            page.onResume();
        } else {
            page.hideLoading();
        }
    }
}

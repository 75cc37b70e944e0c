/*
 * Drives the payment flow on top of a PayViewImpl. startPay marks the payment as pending when the
 * trade info passes TradeInfoChecker. It then pushes a payment panel as the root page and feeds
 * the panel new channel lists from its result callback. onBackPressed resolves the back key in
 * priority order: a loading overlay, an open popup, a page that can be popped, a pending payment,
 * and finally a confirm-exit dialog.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.types.PayDialogType;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.view.checkout.panel.PaymentPanelView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.TwoButtonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;

import java.util.List;

class PayFlowController {
    protected PayViewImpl payView;
    /**
     * Holds the activity that was passed in as PayActivityLifecycle. The assignment compiles
     * because that type is a DialogContract.
     */
    protected DialogContract pageModel;

    // 為 true 時，返回鍵直接結束支付，不彈出確認提示
    private boolean paymentPending = false;

    public PayFlowController(PayActivityLifecycle pageModel, PayViewImpl payView) {
        this.payView = payView;
        this.pageModel = pageModel;
    }

    public void startPay(Context context, WelvarenTradeInfo welvarenTradeInfo) {
        // The flag is only ever set to true here and never reset in this class. When the check
        // fails it stays false, so back shows the exit confirmation.
        if (TradeInfoChecker.check(welvarenTradeInfo)) {
            paymentPending = true;
        }

        final PaymentPanelView panel = new PaymentPanelView(context);
        // The panel is the first page pushed, so canPopPage stays false while it is the only page
        // on the stack.
        payView.pushPage(panel);
        panel.showTradeInfo(welvarenTradeInfo);

        panel.setPayResultCallback(new PayCallback() {
            @Override
            public void onResult(SsjjHaiWaiParams params) {
                // Results are only acted on when "updateChannelList" holds a List. A missing or
                // null entry fails instanceof and is ignored.
                if (params.getObj("updateChannelList") instanceof List) {
                    List channelList = (List)params.getObj("updateChannelList");
                    panel.setProductList(channelList);
                }
            }
        });
    }

    public boolean onBackPressed(Activity activity) {
        // A back press during loading does not close anything. It re-runs onAttached on the
        // loading page and removes the overlay.
        if (payView.isLoading()) {
            if (payView.getCurrentPage() != null) {
                payView.getCurrentPage().onAttached();
            }
            payView.hideLoading();
            return true;
        } else if (payView.isPopupShowing()) {
            payView.dismissPopup();
            return true;
        } else if (payView.canPopPage()) {
            payView.popPage();
        } else if (paymentPending) {
            payView.clearAll();
        } else {
            // The positive button, "continue paying", only closes this center dialog. The negative
            // button, "confirm", reports a failed purchase and tears the screen down.
            TwoButtonDialog purchaseAlert =
                    new TwoButtonDialog.TwoButtonDialogBuilder()
                            .setTitle(BaseLanguageUtils.getValue("溫馨提示"))
                            .setMessage(BaseLanguageUtils.getValue("本次支付未完成，確認退出本次支付？"))
                            .setPositiveText(BaseLanguageUtils.getValue("繼續支付"))
                            .setNegativeText(BaseLanguageUtils.getValue("確認"))
                            .setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payView.dismissDialog(PayDialogType.TYPE_CENTER);
                                }
                            })
                            .setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The failure result is reported before clearAll, which in
                                    // PayActivity also finishes the screen.
                                    SdkManager.getInstance().getPayHandler().onPurchaseResult(false);
                                    payView.clearAll();
                                }
                            })
                            .build(activity);

            payView.showDialog(purchaseAlert, PayDialogType.TYPE_CENTER);
        }
        return true;
    }
}

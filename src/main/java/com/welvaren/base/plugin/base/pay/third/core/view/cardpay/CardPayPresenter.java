/*
 * Drives the card payment form: startPay chooses a handler by the item's channel and gives it the
 * typed input, while confirm and showResult decide what the close button and reattaching do. The
 * chosen handler is kept in payChannelHandler, which records that a payment was started.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.request.MyCardPayment;
import com.welvaren.base.plugin.base.pay.third.core.request.SsjjCardPayment;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.payment.base.handler.PayChannelHandler;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BasePresenter2;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * @Description 卡支付Presenter
 */
class CardPayPresenter extends BasePresenter2<CardPayView> {

    private BaseView2 payView;
    private PayChannelHandler payChannelHandler;

    public CardPayPresenter(CardPayView view, ThirdPayView page) {
        super(view, page);
        // The cast requires the view to also be a BaseView2, as CardPayDialog is; the handler
        // receives this view.
        this.payView = (BaseView2) view;
    }

    /**
     * 开始支付
     *
     * @param context    上下文
     * @param orderInput 序列号
     * @param pwdInput   密码
     */
    public void startPay(Context context, String orderInput, String pwdInput, WelvarenTradeInfo tradeInfo, PayItem payConfig) {
        // Only MYCARD_INGAME and SSJJCARD get a handler. Any other channel returns without
        // touching payChannelHandler, so a handler from an earlier click is kept.
        switch (payConfig.getChannel()) {
            case MYCARD_INGAME:
                payChannelHandler = new MyCardPayment();
                break;
            case SSJJCARD:
                payChannelHandler = new SsjjCardPayment();
                break;
            default:
                // 不支持的渠道不处理
                return;
        }
        payChannelHandler.pay(context, payView, page, orderInput, pwdInput, tradeInfo, payConfig);
    }

    /**
     * 关闭按钮的处理
     */
    public void confirm() {
        // 加载中时交给结果处理
        if (page.isLoading()) {
            showResult();
        }
        // 否则关闭弹窗
        else {
            page.dismissPopup();
        }
    }

    /**
     * A non-null handler means startPay reached a supported channel at least once, so the page
     * resumes; otherwise the page only drops its loading state.
     */
    public void showResult() {
        // 已发起过支付
        if (null != payChannelHandler) {
            page.onResume();
        } else {
            // 未发起支付时隐藏Loading
            page.hideLoading();
        }
    }
}

/*
 * Contract for the payment screen's view layer. It covers page stack navigation, loading and error
 * states, dialogs chosen by PayDialogType, a bottom popup and resume handling, and PayViewImpl
 * implements it.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.types.PayDialogType;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;

public interface ThirdPayView {
    void clearAll();

    void pushPage(BaseView2 nextView);
    void popPage();

    void showLoading(BaseView2 targetView);
    void hideLoading();
    void setConfirmListener(View.OnClickListener listener);

    void showDialog(BaseView2 targetView, PayDialogType dialogType);
    void dismissDialog(PayDialogType dialogType);

    void showPopup(BaseView2 targetView);
    void dismissPopup();
    boolean isPopupShowing();

    void onResume();
    boolean isLoading();
}

/*
 * RelativeLayout base whose subclasses build the verification form and report to the listener
 * stored here. The listener is set after construction, so it may be null and subclasses must check
 * it before calling.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserVerifyListener;

/**
 * Second step of cancelling a password account: the password check.
 */
public abstract class BaseCancelUserVerifyView extends RelativeLayout {

    protected ICancelUserVerifyListener mListener;

    public BaseCancelUserVerifyView(Context context) {
        super(context);
    }

    public void setCancelUserVerifyListener(ICancelUserVerifyListener listener) {
        mListener = listener;
    }
}

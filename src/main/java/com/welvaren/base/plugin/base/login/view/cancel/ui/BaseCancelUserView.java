/*
 * RelativeLayout base that holds the listener for the confirm step. The listener is attached after
 * the view is built, so subclasses check it for null before each call, as DefaultCancelUserView
 * does.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserListener;

/**
 * First step of account cancellation: the user confirms (onContinue) or closes.
 */
public abstract class BaseCancelUserView extends RelativeLayout {

    protected ICancelUserListener mListener;

    public BaseCancelUserView(Context context) {
        super(context);
    }

    public void setCancelUserListener(ICancelUserListener listener) {
        mListener = listener;
    }
}

/*
 * Forget-password screen whose mode is an int type, which stays 7 until setType changes it.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;

/**
 * Forget-password screen: type 7 asks for the mail, type 8 (after sending) opens the mailbox
 * and can send again.
 */
public abstract class BaseViewForgetPwd extends BaseViewFrame {

    protected int mType = 7;

    public BaseViewForgetPwd(Context context) {
        super(context);
    }

    public abstract void initView(Context context);

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        // The field is updated before the hook runs, so onTypeChanged already sees the new value
        // through getType(). The hook runs even when the type is unchanged.
        mType = type;
        onTypeChanged(type);
    }

    protected void onTypeChanged(int type) {
    }
}

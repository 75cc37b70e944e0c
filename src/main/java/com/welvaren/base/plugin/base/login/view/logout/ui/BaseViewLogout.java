/*
 * Base for the exit dialog's content. Subclasses build the root view from an optional banner path
 * and may assign btnLogout, btnClose and btnFrame, which stay null until they do.
 */
package com.welvaren.base.plugin.base.login.view.logout.ui;

import android.content.Context;
import android.view.View;

/**
 * Content of the exit dialog. createView must give the root view layout params, whose size the
 * dialog window takes.
 */
public abstract class BaseViewLogout {

    public View btnLogout;
    public View btnClose;
    public View btnFrame;

    protected Context mContext;

    public BaseViewLogout(Context context) {
        mContext = context;
    }

    /**
     * @param imagePath the cached exit banner, may be empty
     */
    public abstract View createView(Context context, String imagePath);
}

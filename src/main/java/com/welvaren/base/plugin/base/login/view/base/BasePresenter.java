/*
 * Binds a presenter to one view wrapper V and its Context, both fixed at construction. Subclasses
 * act on clicks in onClick and answer queries in getResult, each keyed by a view id and a click
 * id.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Handles the clicks of one screen wrapper V.
 */
public abstract class BasePresenter<V> {

    protected Context mContext;
    protected V mView;

    public BasePresenter(Context context, V view) {
        mContext = context;
        mView = view;
    }

    public abstract void onClick(int viewId, int clickId, boolean state, SsjjHaiWaiParams params);

    public abstract Object getResult(int viewId, int clickId, SsjjHaiWaiParams params);
}

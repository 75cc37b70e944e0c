/*
 * Sends clicks from login UI views to the presenter for the matching view id. Clicks that
 * isFastDoubleClick flags are dropped before routing. getResult always returns null.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.net.SsjjHaiWaiParams;

class LoginViewListener implements IViewListener {
    BaseLoginAdapterImpl adapter;

    @Override
    public void onClick(int viewId, int flag, boolean complete, SsjjHaiWaiParams params) {
        if (BaseLoginAdapterImpl.isFastDoubleClick()) {
            return;
        }
        // The three checks are independent. A view id that matches none, or whose presenter is
        // null, is ignored. mLoginPresenter and mWelBackPresenter also get the adapter's dialog
        // and bind listeners; the forgot-password presenter gets none.
        if (adapter.mLoginPresenter != null && viewId == ViewEnum.getViewLogin()) {//点击事件传递到逻辑层
            adapter.mLoginPresenter.onViewClick(viewId, flag, complete, params, adapter.mWelvarenDialogListener);
        }
        if (adapter.mWelBackPresenter != null && viewId == ViewEnum.getViewWelBack()) {//点击事件传递到逻辑层
            adapter.mWelBackPresenter.onViewClick(viewId, flag, complete, params, adapter.mWelvarenBindAccountListener);
        }
        if (adapter.mForgetPwdPresenter != null && viewId == ViewEnum.getViewForgetPwd()) {
            adapter.mForgetPwdPresenter.onViewClick(viewId, flag, complete, params);
        }
    }

    @Override
    public Object getResult(int viewId, int flag, SsjjHaiWaiParams params) {
        return null;
    }
}

/*
 * Wraps a forgot-password UI object built once in the constructor. It first tries a custom class
 * found from the FORGET_PWD_VIEW names, which needs a public (Context) constructor. If that fails
 * it uses ViewFactory. Each public method forwards to that object and does nothing when it is
 * null.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;

import java.lang.reflect.Constructor;
import java.util.List;

public final class ViewForgetPwd extends BaseView {

    private BaseViewForgetPwd forgetPwdView;

    public ViewForgetPwd(Context context) {
        forgetPwdView=viewForgetPwdFactory(context);
        // initView runs once, right after creation, and only when an object exists.
        if (forgetPwdView != null) {
            forgetPwdView.initView(context);
        }
    }

    @Override
    protected List<String> getCustomViewClassNames() {
        return ViewClassNames.FORGET_PWD_VIEW;
    }

    public void setOnViewListener(IViewListener listener){
        if(forgetPwdView!=null){
            forgetPwdView.setOnViewListener(listener);
        }
    }

    /**
     * Returns 0 when no view object was created; otherwise returns whatever the wrapped view
     * reports.
     */
    public int getType() {
        int type = 0;
        if(forgetPwdView!=null){
           type = forgetPwdView.getType();
        }
        return type;
    }


    public void setType(int type) {
        if(forgetPwdView!=null){
            forgetPwdView.setType(type);
        }
    }

    /**
     * Any reflection failure is swallowed without logging, and the factory-built view is used
     * instead.
     */
    private BaseViewForgetPwd viewForgetPwdFactory(Context context) {
        Class viewCls = getCustomViewClass();
        if (viewCls != null) {
            try {
                Constructor ctor = viewCls.getConstructor(Context.class);
                BaseViewForgetPwd forgetPwd = (BaseViewForgetPwd) ctor.newInstance(context);
                return forgetPwd;
            } catch (Exception e) {
            }
        }

        return ViewFactory.getInstance().createForgetPwdView(context);
    }

    /**
     * May return null when neither the custom class nor the factory produced a view.
     */
    public BaseViewForgetPwd getViewForgetPwd() {
        return forgetPwdView;
    }
}

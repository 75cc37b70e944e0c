/*
 * Routes clicks from the forgot-password screen to a presenter chosen once, when the dispatcher is
 * built. findPresenterClass tries each name in a configured list and takes the first class that
 * loads. createPresenter builds it through a public (Context, ViewForgetPwd) constructor, or falls
 * back to ForgetPwdPresenter. dispatchClick then forwards every click to that presenter.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.lang.reflect.Constructor;
import java.util.List;

public class ForgetPwdDispatcher {

    private final BasePresenter<ViewForgetPwd> presenter;

    public ForgetPwdDispatcher(Context context, ViewForgetPwd view) {
        presenter = createPresenter(context, view);
    }

    public void dispatchClick(final int viewId, final int clickId,
                              final boolean hasError, SsjjHaiWaiParams params) {
        if (presenter != null) {
            // An empty params object is substituted, so presenters reached through this path never
            // get null params.
            if (params == null) {
                params = new SsjjHaiWaiParams();
            }
            presenter.onClick(viewId, clickId, hasError, params);
        }
    }

    private List<String> getPresenterClassNames() {
        return ViewClassNames.FORGET_PWD_PRESENTER;
    }

    private BasePresenter<ViewForgetPwd> createPresenter(Context context, ViewForgetPwd forgetPwd) {
        Class presentCls = findPresenterClass();
        if (presentCls != null) {
            try {
                // If the class has no public (Context, ViewForgetPwd) constructor, or construction
                // throws, the exception is swallowed and the default presenter below is used.
                Constructor ctor = presentCls.getConstructor(Context.class, ViewForgetPwd.class);
                BasePresenter<ViewForgetPwd> presenter = (BasePresenter<ViewForgetPwd>) ctor.newInstance(context, forgetPwd);
                return presenter;
            } catch (Exception e) {
            }
        }

        return new ForgetPwdPresenter(context, forgetPwd);
    }

    private Class<?> findPresenterClass() {
        Class loginPresenterCls = null;
        List<String> presenterClassNames = getPresenterClassNames();
        // The first name that loads ends the search, so later names are never tried. An empty
        // list, or one where no name loads, returns null and leads to the default presenter.
        for (String presenterClassName : presenterClassNames) {
            try {
                loginPresenterCls = Class.forName(presenterClassName);
                break;
            } catch (ClassNotFoundException cnfe) {
            }
        }
        return loginPresenterCls;
    }

}

/*
 * Routes login-screen clicks to a presenter chosen once, at construction. The first class in the
 * LOGIN_PRESENTER name list that loads is built through a public (Context, LoginView) constructor.
 * If none loads or construction throws, LoginPresenter is used. Before forwarding, dispatchClick
 * stores the dialog listener in params, so the presenter can read it.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 登入控制类，进行界面与划面的调用操作
 */
public class LoginDispatcher {
    private final BasePresenter<LoginView> presenter;

    public LoginDispatcher(Context context, LoginView view) {
        this.presenter = createPresenter(context, view);
    }

    public void dispatchClick(int viewId, int clickId, boolean hasError, SsjjHaiWaiParams params, WelvarenDialogListener listener) {
        if (this.presenter != null) {
            // Creating params here means the listener always has somewhere to go and presenters
            // never get null.
            if (params == null) {
                params = new SsjjHaiWaiParams();
            }
            // LoginPresenter's close branch reads this "listener" entry and cancels it after
            // dismissing.
            params.addObj("listener", listener);
            this.presenter.onClick(viewId, clickId, hasError, params);
        }
    }

    private List<String> getPresenterClassNames() {
        return ViewClassNames.LOGIN_PRESENTER;
    }

    private BasePresenter<LoginView> createPresenter(Context context, LoginView loginView) {
        Class presentCls = findPresenterClass();
        if (presentCls != null) {
            try {
                // Constructor lookup or invocation failures are swallowed silently and fall
                // through to the default presenter.
                Constructor ctor = presentCls.getConstructor(new Class[]{Context.class, LoginView.class});
                return (BasePresenter) ctor.newInstance(new Object[]{context, loginView});
            } catch (Exception e) {
            }
        }
        return new LoginPresenter(context, loginView);
    }

    private Class<?> findPresenterClass() {
        Class loginPresenterCls = null;
        // Stops at the first name that loads. An empty list, or one where no name loads, returns
        // null and leads to the default presenter.
        for (String presenterClassName : getPresenterClassNames()) {
            try {
                loginPresenterCls = Class.forName(presenterClassName);
                break;
            } catch (ClassNotFoundException e) {
            }
        }
        return loginPresenterCls;
    }
}

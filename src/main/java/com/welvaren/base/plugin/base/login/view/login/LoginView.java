/*
 * Wraps a login UI object built once in the constructor. The first loadable class from the
 * LOGIN_VIEW names is tried through a public (Context) constructor. On failure the exception is
 * logged and ViewFactory builds the default. Every public method forwards to that object and does
 * nothing when it is null, so callers need no null checks of their own. The presenter calls
 * clearPasswordField after a failed saved-user lookup.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 登入畫面
 */
public final class LoginView extends BaseView {

    private BaseViewLogin loginView;

    /**
     * 根據當前上下文來配置登入畫面
     *
     * @param context
     */
    public LoginView(Context context) {
        loginView = createLoginView(context);
        // initView runs once, and only when an object was created.
        if (loginView != null) {
            loginView.initView(context);
        }
    }

    /**
     * 顯示帳號登入的主畫面
     */
    public void showMainLogin() {
        if (loginView != null) {
            loginView.showMainLoginView();
        }
    }

    /**
     * 顯示帳號註冊/登入的主畫面
     */
    public void showEmailLogin() {
        if (loginView != null) {
            loginView.showEmailLoginView();
        }
    }

    /**
     * 邮箱账号的带有同步功能的登录/注册界面
     */
    public void showBindReg() {
        if (loginView != null) {
            loginView.showBindRegView();
        }
    }

    /**
     * Used by LoginPresenter when a type 3 login finds no saved user matching the typed name.
     */
    public void clearPasswordField() {
        if (loginView != null) {
            loginView.clearPassword();
        }
    }

    public void setViewListener(IViewListener viewListener) {
        if (loginView != null) {
            loginView.setOnViewListener(viewListener);
        }
    }

    public void loadDefaultUser() {
        if (loginView != null) {
            loginView.loadDefaultUser();
        }
    }

    @Override
    protected List<String> getCustomViewClassNames() {
        return ViewClassNames.LOGIN_VIEW;
    }

    private BaseViewLogin createLoginView(Context context) {
        Class viewCls = getCustomViewClass();
        if (viewCls != null) {
            try {
                // Unlike the forgot-password view, a failure here is logged before falling back to
                // the factory.
                Constructor ctor = viewCls.getConstructor(new Class[]{Context.class});
                return (BaseViewLogin) ctor.newInstance(new Object[]{context});
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return ViewFactory.getInstance().createLoginView(context);
    }

    /**
     * May return null if neither the custom class nor the factory produced a view.
     */
    public BaseViewLogin getLoginView() {
        return loginView;
    }
}

/*
 * Picks the login UI classes by platform. On special platforms (4399, WattGames, JoyNetGames,
 * Rhinos, case-insensitive) login and welcome-back use EmailLoginView and LoginWelBackView, while
 * all others get SocialLoginView and WelBackLoginView. Logout and forgot-password always use the
 * same classes. Each call builds a new view, and the protocol view is null.
 */
package com.welvaren.plugin.base.login.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.plugin.base.login.channel.forgetpwd.ForgetPwdView;
import com.welvaren.plugin.base.login.email.EmailLoginView;
import com.welvaren.plugin.base.login.email.SocialLoginView;
import com.welvaren.plugin.base.login.channel.logout.LogoutView;
import com.welvaren.plugin.base.login.welback.LoginWelBackView;
import com.welvaren.plugin.base.login.welback.WelBackLoginView;

/**
 * 登录界面工厂类
 */
public class LoginViewFactory extends ViewFactory {
    @Override
    public BaseViewLogin createLoginView(Context context) {
        // The platform is checked on each call, so the choice follows sPlatformType as it is when
        // the view is created.
        if (PlatformHelper.getInstance().isSpecialPlatform()) {
            return new EmailLoginView(context);
        } else {
            return new SocialLoginView(context);
        }
    }

    @Override
    public BaseViewLogout createLogoutView(Context context) {
        return new LogoutView(context);
    }

    @Override
    public BaseViewWelBack createWelBackView(Context context) {
        // Uses the same special-platform test as createLoginView, so each platform gets a matching
        // pair of login and welcome-back views.
        if (PlatformHelper.getInstance().isSpecialPlatform()) {
            return new LoginWelBackView(context);
        } else {
            return new WelBackLoginView(context);
        }
    }

    @Override
    public BaseViewForgetPwd createForgetPwdView(Context context) {
        return new ForgetPwdView(context);
    }


    @Override
    public BaseProtocolView createProtocolView(Context context) {
        // Returns null for every platform, so callers receive no protocol view from this factory.
        return null;
    }
}

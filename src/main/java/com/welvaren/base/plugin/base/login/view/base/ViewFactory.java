/*
 * Supplies the login plugin's screens through one shared factory. getInstance prefers a subclass
 * found by class name and falls back to this base class, whose create methods build default
 * cancel-account views and return null for every other screen. CancelUserManager asks the factory
 * only after its own class-name lookup fails, so a replacing subclass decides which screens exist.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserView;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;

import java.lang.reflect.Constructor;

/**
 * 工厂类
 *
 */
public class ViewFactory {

    /**
     * Holds whichever factory getInstance first resolved; nothing here resets it, so that choice
     * lasts for the process.
     */
    private static ViewFactory instance;

    public static ViewFactory getInstance() {
        if (instance == null) {
            synchronized (ViewFactory.class) {
                if (instance == null) {
                    // Any failure lands in the catch and leaves the base factory in place: a
                    // missing class, no public no-argument constructor, an exception in that
                    // constructor, or a class that is not a ViewFactory.
                    try {
                        // 优先使用插件中提供的工厂实现
                        Class<?> cls = Class.forName("com.welvaren.plugin.base.login.channel.LoginViewFactory");
                        Constructor<?> constructor = cls.getConstructor();
                        instance = (ViewFactory) constructor.newInstance();
                    } catch (Exception e) {
                        instance = new ViewFactory();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The two cancel-account views are the only screens with a default here; a subclass may
     * override these to return its own views.
     */
    public BaseCancelUserView createCancelUserView(Context context) {
        return new DefaultCancelUserView(context);
    }

    public BaseCancelUserVerifyView createCancelUserVerifyView(Context context) {
        return new DefaultCancelUserVerifyView(context);
    }

    /**
     * 创建登录界面
     * @param context 上下文
     * @return 登录界面，默认为 null
     */
    public BaseViewLogin createLoginView(Context context) {
        // Unless a subclass overrides this, callers receive null and must check it before use; the
        // same holds for the other null-returning create methods below.
        return null;
    }

    /**
     * 创建退出界面
     * @param context 上下文
     * @return 退出界面，默认为 null
     */
    public BaseViewLogout createLogoutView(Context context) {
        return null;
    }

    /**
     * 创建欢迎回来界面
     * @param context 上下文
     * @return 欢迎回来的界面，默认为 null
     */
    public BaseViewWelBack createWelBackView(Context context) {
        return null;
    }

    /**
     * 创建忘记密码的界面
     * @param context 上下文
     * @return 忘记密码 界面，默认为 null
     */
    public BaseViewForgetPwd createForgetPwdView(Context context) {
        return null;
    }

    /**
     * 协议
     * @param context 上下文
     * @return 协议用户 界面，默认为 null
     */
    public BaseProtocolView createProtocolView(Context context) {
        return null;
    }

}

/*
 * Abstract base for the login screens: each public show method stores a type code in mType and
 * then hands drawing to the matching abstract Real method a subclass supplies. The submit helpers
 * pack form input or a button choice into SsjjHaiWaiParams and pass it to the inherited
 * mViewListener, always tagged as the login view. Saved accounts come from BaseLoginAdapterImpl
 * into mEmailUserList, which showUserList lists in an alert.
 */
package com.welvaren.base.plugin.base.login.view.login.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.base.plugin.base.utils.AlertUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 海外登录界面的基类
 */
public abstract class BaseViewLogin extends BaseViewFrame {
    /** SharedPreferences文件名 */
    public static final String SP_FILE_NAME = "sp_file_login_view";
    /** SharedPreferences key for 是否已勾选协议 */
    public static final String SP_KEY_PROTOCOL_CHECK = "sp_key_protocol_check";

    protected static String PSW_MASK = "*****************";

    /** 登录类型 */
    protected int mType = 1;
    /** 是否是自动登录 */
    protected boolean mIsAutoLogin = false;
    /** 保存的用户账号信息的列表 */
    protected ArrayList<UserInfo> mEmailUserList = null;
    /** 是否横屏 */
    protected boolean mIsLandscape;


    /**
     * 构造函数
     * @param context 上下文
     */
    public BaseViewLogin(Context context) {
        super(context);

        // Orientation is read once, at construction, and this class never updates it.
        mIsLandscape = Ut.isScreenLandscape(context);
    }

    /**
     * 显示主登录界面
     */
    public void showMainLoginView() {
        // The type is set before the Real call, so the subclass already sees the new value while
        // it builds the screen.
        setType(1);
        showMainLoginViewReal();
    }

    /**
     * 显示账号登录界面
     */
    public void showEmailLoginView() {
        setType(1);
        showEmailLoginViewReal();
    }

    /**
     * 显示注册界面
     */
    public void showRegisterView() {
        setType(4);
        showRegisterViewReal();
    }

    /**
     * 显示绑定注册界面
     */
    public void showBindRegView() {
        setType(6);
        showBindRegViewReal();
    }


    /**
     * 初始化登录界面
     */
    public abstract void initView(Context context);

    /**
     * 显示主登录界面（真实）
     */
    protected abstract void showMainLoginViewReal();

    /**
     * 显示账号登录界面的（真实）
     */
    protected abstract void showEmailLoginViewReal();

    /**
     * 显示注册界面的（真实）
     */
    protected abstract void showRegisterViewReal();

    /**
     * 显示绑定注册的（真实）
     */
    protected abstract void showBindRegViewReal();

    /**
     * 显示用户列表
     */
    protected void showUserList() {
        if (mEmailUserList != null && mEmailUserList.size() > 0) {
            // Fields are unpadded, so single-digit months, hours, minutes and seconds print as one
            // digit.
            SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
            String msgStr = "";
            for (UserInfo userInfo : mEmailUserList) {
                // Each account adds a line that starts with a newline, so the message opens with a
                // blank line; the fields are split by two tabs, and the timestamp is read as
                // milliseconds since the epoch.
                msgStr += "\n" + sdf.format(new Date(Long.valueOf(userInfo.timestamp)))
                        + "\t\t" + userInfo.suid
                        + "\t\t" + userInfo.username;
            }
            // An empty title is passed, so only the list shows.
            AlertUtil.showMessage(getContext(), "", msgStr);
        }
    }

    /**
     * 加载默认用户
     */
    public void loadDefaultUser() {
        // Only reloads the list; no account is picked or filled in here.
        loadEmailUserList();
    }

    /**
     * 清空密码框
     */
    public abstract void clearPassword();

    protected int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * 账号登录按钮提交
     */
    protected void doEmailLogin(String account, String psw) {
        if (mViewListener != null) {
            // The override stays in mType after the call, so a later login sends 3 until a show
            // method or setType changes it.
            if (mIsAutoLogin) {
                setType(3);
            }
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", account);
            params.add("userPassword", psw);
            // Login and register report the same confirm component, so only loginType and the
            // parameters set tell them apart.
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnConfirm(), false, params);
        }
    }

    /**
     * 注册按钮提交
     */
    protected void doEmailRegister(String account, String password_1, String password_2, String vcode) {
        if (mViewListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", account);
            params.add("userPassword", password_1);
            params.add("userConfirmPassword", password_2);
            params.add("verifyCode", vcode);
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnConfirm(), false, params);
        }
    }

    /**
     * 点击fb按钮
     */
    protected void doFBSubmit() {
        if (mViewListener != null) {
            // Third-party buttons send no parameters, only the component that was clicked.
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnFacebook(), false, null);
        }
    }

    /**
     * 点击google按钮
     */
    protected void doGSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnGoogle(), false, null);
        }
    }

    /**
     * 点击apple按钮
     */
    protected void doAppleSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnApple(), false, null);
        }
    }

    /**
     * 点击twitter按钮
     */
    protected void doTwitterSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTwitter(), false, null);
        }
    }

    /**
     * 点击vk按钮
     */
    protected void doVKSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnVk(), false, null);
        }
    }

    /**
     * 点击huawei按钮
     */
    protected void doHuaWeiSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnHuawei(), false, null);
        }
    }

    /**
     * 加载邮箱用户列表
     */
    protected void loadEmailUserList() {
        // Replaces the reference outright, so the list is only as fresh as the last call.
        mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
    }
}

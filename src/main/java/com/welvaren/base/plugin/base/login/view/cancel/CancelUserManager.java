/*
 * Runs the account-cancellation flow. startCancelUser checks the context and account, then
 * showCancelUserView opens a confirmation dialog whose continue action picks a verification path
 * by account type: password and code for registered accounts, an Apple authorization code for
 * Apple accounts, or a direct request otherwise. Each path calls cancelUserRequest and, on
 * success, dismisses the open dialogs and shows a confirmation whose button reports code 0. Views
 * come from the first loadable class listed in ViewClassNames, else from ViewFactory.
 */
package com.welvaren.base.plugin.base.login.view.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserListener;
import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserVerifyListener;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.dialog.DimmedDialogHelper;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

/**
 * Holds one cancel dialog and one verify dialog across calls. The dialogs are reused while the
 * Activity stays the same, but the views inside are rebuilt on every show. A dialog is created
 * again when the flow is opened from a different Activity.
 */
public class CancelUserManager {
    private static BaseCancelUserView cancelView;
    /**
     * The listener closures read this static field when they fire, not when they are created, so
     * they dismiss whichever dialog is current at that moment.
     */
    private static Dialog cancelDialog;
    private static Dialog verifyDialog;
    private static BaseCancelUserVerifyView verifyView;

    /**
     * 发起账号注销流程。
     * 游客账号（TMP）需先绑定正式账号；global 版本还需先绑定邮箱。
     *
     * @param context activity
     * @param callback 结果回调
     */
    public static void startCancelUser(final Context context,
                                       final SsjjHaiWaiListener callback) {
        // A null context is reported as code 1 before anything else is read.
        if (context == null) {
            if (callback != null) {
                callback.onCallback(1,
                        "context is null", null);
            }
            return;
        }
        // getUserInfo must return a non-null object whose userType is non-null, because equals is
        // called on that field directly; the global branch needs the same of mail_status.
        UserInfo userInfo =
                BaseLoginAdapterImpl.getInstance().getUserInfo();
        Ut.logBaseI("CancelUserManager", "当前账号" + userInfo.toString());
        // Guest accounts stop here with code 1, and the user sees a centered toast with the same
        // localized text.
        if (userInfo.userType.equals("TMP")) {
            Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"));
            if (callback != null) {
                callback.onCallback(1,
                        BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"), null);
            }
            return;
        }
        // Only the global SDK type requires a bound mailbox: mail_status "1" passes, and any other
        // value returns code 1 with a toast. Other SDK types go straight to the dialog.
        if("global".equalsIgnoreCase(PlatSdkTypeProvider.getSdkType())){
            if(userInfo.mail_status.equals("1")){
                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException here.
                showCancelUserView((Activity) context,userInfo,callback);
            }else{
                Ut.logBaseI("CancelUserManager","需要用户先绑定邮箱，再提交注销申请");
                Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("需要用户先绑定邮箱，再提交注销申请"));
                if (callback != null) {
                    callback.onCallback(1,
                            BaseLanguageUtils.getValue("需要用户先绑定邮箱，再提交注销申请"), null);
                }

            }
        } else{
            showCancelUserView((Activity) context,userInfo,callback);
        }
    }

    public static void showCancelUserView(final Activity context, final UserInfo userInfo, SsjjHaiWaiListener callback) {
        if (cancelDialog == null || cancelDialog.getOwnerActivity() != context) {
            cancelDialog = DimmedDialogHelper.createDialog(context);
            cancelDialog.setOwnerActivity(context);
        }
        // A fresh view is built on each show, and its new listener captures this call's userInfo
        // and callback.
        cancelView = createCancelUserView(context);
        cancelView.setCancelUserListener(new ICancelUserListener() {
            @Override
            public void onContinue() {
                // REGISTER and TMP2REGISTER open the password-and-code screen; the cancel dialog
                // stays showing beneath it until a request succeeds.
                if (userInfo.userType.equals("REGISTER") || userInfo.userType.equals("TMP2REGISTER")) {
                    showVerifyView(context, callback);
                } else if ("APPLE".equals(userInfo.userType) || "TMP2APPLE".equals(userInfo.userType)) {
                    // APPLE and TMP2APPLE accounts re-authenticate through the Apple view with
                    // request code 100, and only stateCode 0 goes on to the cancel request.
                    BaseLoginAdapterImpl.getInstance().showIosLoginView(context, 100, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int stateCode, String msg, SsjjHaiWaiParams params) {
                            if (stateCode == 0) {
                                String authCode = params.getStringParam("authorizationCode");
                                // Apple accounts send an empty password and code and pass the
                                // authorization code as the third argument instead.
                                BaseLoginAdapterImpl.getInstance().cancelUserRequest(context, "", "", authCode, new SsjjHaiWaiListener() {
                                    @Override
                                    public void onCallback(int stateCode, String msg, SsjjHaiWaiParams params) {
                                        if (stateCode == 0) {
                                            // On success the cancel dialog closes first, then the
                                            // success dialog holds back callback code 0 until the
                                            // user taps its button.
                                            if (cancelDialog != null) cancelDialog.dismiss();
                                            showCancelSuccessDialog(context, BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"), callback);
                                        } else {
                                            // On failure the server message, if any, is toasted,
                                            // and the code, message and params are forwarded
                                            // unchanged.
                                            if (!Ut.isStringEmpty(msg)) {
                                                Ut.toastMsg(context, msg);
                                            }
                                            if (callback != null) {
                                                callback.onCallback(stateCode, msg, params);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Any other account type submits with all three credential arguments empty.
                    BaseLoginAdapterImpl.getInstance().cancelUserRequest(context, "", "", "", new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int stateCode, String msg, SsjjHaiWaiParams params) {
                            if (stateCode == 0) {
                                if (cancelDialog != null) cancelDialog.dismiss();
                                showCancelSuccessDialog(context, BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"), callback);
                            } else {
                                if (!Ut.isStringEmpty(msg)) {
                                    Ut.toastMsg(context, msg);
                                }
                                if (callback != null)
                                    callback.onCallback(stateCode, msg, params);
                            }
                        }
                    });
                }
            }

            @Override
            public void onClose() {
                // Closing without continuing reports code 2.
                if (cancelDialog != null) cancelDialog.dismiss();
                if (callback != null)
                    callback.onCallback(2,
                            "Cancel user canceled", null);
            }
        });
        DimmedDialogHelper.setDialogView(context, cancelDialog, cancelView, true);
        cancelDialog.show();
    }

    /**
     * Builds a new dialog on every call instead of caching it, and callback code 0 is sent from
     * the confirm button's click listener, not when the dialog is created.
     */
    public static void showCancelSuccessDialog(Activity context, String mes, SsjjHaiWaiListener callback) {
        CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_THREE,
                context,
                BaseLanguageUtils.getValue("提示"),
                mes,
                BaseLanguageUtils.getValue("確認"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null)
                            callback.onCallback(0,
                                    "Cancel user successful", null);
                    }
                },
                null, null).show();
    }

    /**
     * Takes a plain Context and casts it to Activity wherever the dialog needs one, so callers
     * must still pass an Activity. The verify dialog is cached and replaced per owning Activity in
     * the same way as the cancel dialog.
     */
    private static void showVerifyView(final Context context, final SsjjHaiWaiListener callback) {
        if (verifyDialog == null || verifyDialog.getOwnerActivity() != context) {
            verifyDialog = DimmedDialogHelper.createDialog((Activity) context);
            verifyDialog.setOwnerActivity((Activity) context);
        }
        verifyView = createCancelUserVerifyView(context);
        verifyView.setCancelUserVerifyListener(new ICancelUserVerifyListener() {
            @Override
            public void onCancelUser(SsjjHaiWaiParams params) {
                // 获取密码和验证码，调用接口
                String password = params.getStringParam("password");
                // These keys, password and verifyCode, must match the keys the verify view writes
                // into params.
                String smsCode = params.getStringParam("verifyCode");
                // Password and code fill the first two slots, and the third slot, used on the
                // Apple path for the authorization code, stays empty.
                BaseLoginAdapterImpl.getInstance().cancelUserRequest(context, password,
                        smsCode, "", new SsjjHaiWaiListener() {
                            @Override
                            public void onCallback(int stateCode, String msg,
                                                   SsjjHaiWaiParams params) {
                                if (stateCode == 0) {
                                    // Both dialogs close on success because the verify dialog was
                                    // opened on top of the still-showing cancel dialog.
                                    if (verifyDialog != null) verifyDialog.dismiss();
                                    if (cancelDialog != null) cancelDialog.dismiss();
                                    showCancelSuccessDialog((Activity) context, BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"), callback);

                                } else {
                                    if (!Ut.isStringEmpty(msg)) {
                                        Ut.toastMsg(context, msg);
                                    }
                                    if (callback != null)
                                        callback.onCallback(stateCode, msg,
                                                params);
                                }
                            }
                        });
            }

            @Override
            public void onClose() {
                // Only the verify dialog closes, so the cancel dialog underneath stays visible,
                // and callback receives code 1.
                if (verifyDialog != null) verifyDialog.dismiss();
                if (callback != null)
                    callback.onCallback(1,
                            "cancel user canceled", null);
            }
        });
        DimmedDialogHelper.setDialogView((Activity) context, verifyDialog, verifyView, true);
        verifyDialog.show();
    }

    /**
     * Tries the class from findCancelUserViewClass through its public (Context) constructor. If
     * that constructor is missing, throws, or yields something that is not a BaseCancelUserView,
     * the exception is logged; when no class loads, nothing is logged. In both cases ViewFactory
     * supplies the view.
     */
    private static BaseCancelUserView createCancelUserView(Context context) {
        Class<?> clazz = findCancelUserViewClass();
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                return (BaseCancelUserView) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return ViewFactory.getInstance().createCancelUserView(context);
    }

    /**
     * Uses the same lookup and fallback as createCancelUserView, applied to the verify screen's
     * class list.
     */
    private static BaseCancelUserVerifyView createCancelUserVerifyView(Context context) {
        Class<?> clazz = findCancelUserVerifyViewClass();
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                return (BaseCancelUserVerifyView) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return ViewFactory.getInstance().createCancelUserVerifyView(context);
    }

    /**
     * Walks CANCEL_USER_VIEW_CLASSES in order and stops at the first name that loads, so list
     * order sets priority. It returns null if none load or the list is empty. For names A then B
     * where only B exists, A throws before clazz is assigned, B loads, and B is returned. Only
     * ClassNotFoundException is caught, so other loading errors propagate.
     */
    private static Class<?> findCancelUserViewClass() {
        Class<?> clazz = null;
        for (String name : ViewClassNames.CANCEL_USER_VIEW_CLASSES) {
            try {
                clazz = Class.forName(name);
                break;
            } catch (ClassNotFoundException e) {
                // 忽略异常，尝试下一个类名
            }
        }
        return clazz;
    }

    /**
     * Runs the same search as findCancelUserViewClass, over CANCEL_USER_VERIFY_VIEW_CLASSES.
     */
    private static Class<?> findCancelUserVerifyViewClass() {
        Class<?> clazz = null;
        for (String name : ViewClassNames.CANCEL_USER_VERIFY_VIEW_CLASSES) {
            try {
                clazz = Class.forName(name);
                break;
            } catch (ClassNotFoundException e) {
                // 忽略异常，尝试下一个类名
            }
        }
        return clazz;
    }
}

/*
 * Runs a runtime permission request described by SsjjHaiWaiParams and reports the outcome to a
 * SsjjHaiWaiListener. requestPermissions reads the permission list and resolves the dialog texts
 * up front, using the caller's values first and PermissionDialogText defaults otherwise. It then
 * configures a PermissionRequest builder with a launcher, a request-dialog handler, an
 * explain-dialog handler and a result callback, and starts it. The launcher hands the request to
 * PermissionActivityHandler. Both dialog handlers build the same kind of non-cancelable
 * CustomDialogUtil dialog and forward button taps to the library's click listeners.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.proxy.PermissionActivityHandler;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.listener.DialogHandler;
import com.welvaren.utils.common.permission.listener.PermissionActivityCallback;
import com.welvaren.utils.common.permission.listener.PermissionCallback;
import com.welvaren.utils.common.permission.listener.PermissionExplainDialogListener;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

import java.util.List;
import java.util.Set;

public class PermissionExtension {
    /**
     * Listener codes are 0 for success and 1 for missing permissions or a failed request. A null
     * listener is allowed, since every report is guarded. If context is not an Activity, nothing
     * is requested and the listener is never called.
     */
    public static void requestPermissions(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        String[] permission = null;
        try {
            // Permissions may come as a String[] object. Any Throwable here, such as a failed
            // cast, is swallowed so that the string form can be tried.
            permission = (String[]) params.getObj("permissions");
        } catch (Throwable ignore) {}

        // Fall back to a "|"-separated permission string
        if ((permission == null || permission.length == 0) && !TextUtils.isEmpty(params.get("permissions"))) {
            // For example, "android.permission.CAMERA|android.permission.RECORD_AUDIO" becomes two
            // entries; the pipe is escaped because split takes a regex. An empty array from getObj
            // with no string value stays empty, not null, and so passes the check below.
            permission = params.getStringParam("permissions").split("\\|");
        }

        if (permission == null) {
            if (listener != null) {
                listener.onCallback(1, "param \"permissions\" should not be null", null);
            }
            return;
        }

        // In this mode, a list that contains POST_NOTIFICATIONS anywhere reports success at once,
        // without requesting it or any other permission in the list.
        if (WelvarenLocalConfig.sIsGoogleRecommendMode) {
            Ut.logBaseI("审核模式，不用申请，通知权限");
            for (String i : permission) {
                if (i.equalsIgnoreCase("android.permission.POST_NOTIFICATIONS")) {
                    if (listener != null) {
                        listener.onCallback(0, "req suc", null);
                    }
                    return;
                }
            }
        }

        // These texts are fixed before the request starts. Only the request message is built
        // later, when the dialog shows, because it depends on the builder's denied set.
        final boolean useDialog = isRequestDialogNeeded(context, params, permission);
        final boolean cancelable = WelvarenLocalConfig.sIsGoogleRecommendMode;
        final String requestTitle = getRequestTitle(params, permission);
        final String okText = getOkButtonText(params, permission);
        final String cancelText = getCancelButtonText(params, permission);

        // forceRequest comes from needShowCustomExplainDialog, the same key that
        // isExplainDialogNeeded reads.
        final boolean forceRequest = isExplainDialogNeeded(params, permission);
        final String explainTitle = getExplainTitle(params, permission);
        final String explainMsg = getExplainMessage(params, permission);
        final String explainBtnOkTxt = getExplainPositiveText(params, permission);
        final String explainBtnCancelTxt = getExplainNegativeText(params, permission);

        if (context instanceof Activity) {
            // The chain ends with getOwner().start(), so the request begins only after every
            // handler and the callback are attached to the builder.
            new PermissionRequest()
                    .createRequest((Activity)context, permission)
                    .setUseDialog(useDialog)
                    .setCancelable(cancelable)
                    .setForceRequest(forceRequest)
                    .setRequestLauncher(new PermissionActivityCallback() {
                        @Override
                        public void launch(Activity activity, int reqCode, PermissionTask permissionTask, Set<String> deniedPermissions, PermissionRequest.RequestBuilder builder) {
                            // Passes every argument through unchanged, so reqCode stays paired
                            // with its permissionTask and builder.
                            PermissionActivityHandler.requestPermissions(activity, reqCode, permissionTask, deniedPermissions, builder);
                        }
                    })
                    .setDialogHandler(new DialogHandler() {
                        @Override
                        public void showRequestDialog(final PermissionRequest.RequestBuilder info, final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative, List<String> permissions) {
                            // The cast holds because this handler is only built inside the
                            // instanceof Activity check.
                            Dialog dialog = CustomDialogUtil.createCustomDialog(
                                    CustomDialogUtil.TYPE.TYPE_ONE,
                                    (Activity) context,
                                    requestTitle,
                                    getRequestMessage(params, info),
                                    okText,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The library's listeners receive a null dialog and
                                            // which set to 0, so they must not rely on either
                                            // argument.
                                            positive.onClick(null, 0);
                                        }
                                    },
                                    cancelText,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            negative.onClick(null, 0);
                                        }
                                    }
                            );
                            // With setCancelable(false), the back key and outside touches cannot
                            // dismiss the dialog, so the choice reaches the library through one of
                            // the two buttons.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    })
                    .setRuleHandler(new PermissionExplainDialogListener() {
                        @Override
                        public void showExplainDialog(Activity activity, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, List<String> permissions) {
                            // Unlike the request dialog, this one uses the Activity the library
                            // passes in and a message fixed before the request started.
                            Dialog dialog = CustomDialogUtil.createCustomDialog(
                                    CustomDialogUtil.TYPE.TYPE_ONE,
                                    activity,
                                    explainTitle,
                                    explainMsg,
                                    explainBtnOkTxt,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            positive.onClick(null, 0);
                                        }
                                    },
                                    explainBtnCancelTxt,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            negative.onClick(null, 0);
                                        }
                                    }
                            );
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    })
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onResult(boolean ok, List<String> grantedPermissions, List<String> deniedPermissions) {
                            if (ok) {
                                if (listener != null) {
                                    SsjjHaiWaiParams response = new SsjjHaiWaiParams();
                                    response.addObj("key_grant_permission", grantedPermissions);
                                    listener.onCallback(0, "request successful", response);
                                }
                            } else {
                                if (listener != null) {
                                    SsjjHaiWaiParams response = new SsjjHaiWaiParams();
                                    response.addObj("key_grant_permission", grantedPermissions);
                                    response.addObj("key_deny_permission", deniedPermissions);
                                    listener.onCallback(1, "request failed", response);
                                }
                            }
                        }
                    })
                    .getOwner().start();
        }

    }

    /**
     * Reads needShowCustomRequestDialog through Ut.parseBoolean, passing true as the fallback
     * argument.
     */
    private static boolean isRequestDialogNeeded(Context context, SsjjHaiWaiParams params, String[] permissions) {
        return Ut.parseBoolean(params.get("needShowCustomRequestDialog"), true);
    }

    /**
     * This getter and those below follow one rule: a non-empty caller value under the named key
     * wins, otherwise the PermissionDialogText default is used. For example, a title of "Camera"
     * is kept, while a missing title gives getPermissionTitle(permissions).
     */
    private static String getRequestTitle(SsjjHaiWaiParams params, String[] permissions) {
        String title = params.getStringParam("title");
        if (Ut.isStringEmpty(title)) {
            title = PermissionDialogText.getPermissionTitle(permissions);
        }
        return title;
    }

    /**
     * Takes the builder instead of the array so that the default message lists only the
     * permissions still denied when the dialog opens.
     */
    private static String getRequestMessage(SsjjHaiWaiParams params, PermissionRequest.RequestBuilder builder) {
        String msg = params.getStringParam("msg");
        if (Ut.isStringEmpty(msg)) {
            msg = PermissionDialogText.getPermissionMessage(builder);
        }
        return msg;
    }

    private static String getOkButtonText(SsjjHaiWaiParams params, String[] permissions) {
        String okText = params.getStringParam("btnOkTxt");
        if (Ut.isStringEmpty(okText)) {
            okText = PermissionDialogText.getOkText(permissions);
        }
        return okText;
    }

    private static String getCancelButtonText(SsjjHaiWaiParams params, String[] permissions) {
        String cancelText = params.getStringParam("btnCancelTxt");
        if (Ut.isStringEmpty(cancelText)) {
            cancelText = PermissionDialogText.getCancelText(permissions);
        }
        return cancelText;
    }

    /**
     * Passes true as the fallback argument to Ut.parseBoolean, and the result sets both the
     * explain dialog and forceRequest.
     */
    private static boolean isExplainDialogNeeded(SsjjHaiWaiParams params, String[] permissions) {
        return Ut.parseBoolean(params.get("needShowCustomExplainDialog"), true);
    }

    private static String getExplainTitle(SsjjHaiWaiParams params, String[] permissions) {
        String title = params.getStringParam("explainTitle");
        if (Ut.isStringEmpty(title)) {
            title = PermissionDialogText.getHelpTitle(permissions);
        }
        return title;
    }

    private static String getExplainMessage(SsjjHaiWaiParams params, String[] permissions) {
        String msg = params.getStringParam("explainMsg");
        if (Ut.isStringEmpty(msg)) {
            msg = PermissionDialogText.getExplainDialogMessage(permissions);
        }
        return msg;
    }

    private static String getExplainPositiveText(SsjjHaiWaiParams params, String[] permissions) {
        String btnText = params.getStringParam("explainPositiveBtnText");
        if (Ut.isStringEmpty(btnText)) {
            btnText = PermissionDialogText.getGoToSettingsText(permissions);
        }
        return btnText;
    }

    private static String getExplainNegativeText(SsjjHaiWaiParams params, String[] permissions) {
        String btnText = params.getStringParam("explainNegativeBtnText");
        if (Ut.isStringEmpty(btnText)) {
            btnText = PermissionDialogText.getExplainCancelText(permissions);
        }
        return btnText;
    }


}

/*
 * Runs a permission request inside a separate grant activity and reports the outcome back to the
 * caller. The static launch method stores the request builder, request code and callback in static
 * fields, then starts the activity. That activity forwards its lifecycle callbacks to an instance
 * of this delegate. onCreate dispatches on the request code to a runtime permission request, the
 * unknown-sources settings screen, or an explain dialog. The result paths update the builder's
 * granted and denied sets, and finishWithResult notifies the callback and closes the activity.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionUtil;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 权限授权页面的逻辑处理。
 */

public class PermissionGrantDelegate{
    /**
     * Host grant activity set in onCreate; every dialog, settings launch and finish goes through
     * it, and release clears it.
     */
    public Activity activity;
    /**
     * Static so that the launching side and the delegate instance created later inside the grant
     * activity see the same builder; its denied, granted, rationale and permissions collections
     * are read and changed in place.
     */
    private static PermissionRequest.RequestBuilder permissionRequest;
    /**
     * Stays -1 until launch or onCreate sets it; finishWithResult uses it to choose which callback
     * method runs, and onResume does nothing while it is -1.
     */
    private static int requestCode = -1;
    private static PermissionTask callback;

    /**
     * 打开授权页面。
     *
     * @param intent         用户授权activity的Intent
     * @param requestCode 请求代码
     */
    public static void launch(Activity activity, Intent intent, int requestCode, PermissionTask callback,
                               Set<String> contents, PermissionRequest.RequestBuilder permissionRequest) {
        if (null != activity) {
            try {
                PermissionGrantDelegate.permissionRequest = permissionRequest;
                PermissionGrantDelegate.requestCode = requestCode;
                PermissionGrantDelegate.callback = callback;
                if (intent == null) {
                    intent = new Intent();
                    intent.setClass(activity, FNGrantActivity.class);
                }
                intent.putExtra("per_request_code", requestCode);
                intent.putStringArrayListExtra("per_request_content", new ArrayList(contents));
                activity.startActivity(intent);
                // Passing 0 for both animations shows the grant activity with no enter or exit
                // transition.
                activity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                Ut.logCommonException("启动权限activity失败," + callback.getDescription(), e);
                PermissionRequest.notifyCallback(false, permissionRequest);
            } catch (Throwable throwable) {
                Ut.logCommonException("启动权限activity失败，找不到activity" + callback.getDescription(), throwable);
                PermissionRequest.notifyCallback(false, permissionRequest);
            }
        }
    }

    /**
     * Set by positiveListener when the app settings screen was opened, so that onResume knows to
     * recheck the permissions when the user comes back.
     */
    private static boolean settingsOpened;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (null == activity) return;
        this.activity = activity;
        // A non-null savedInstanceState means the activity was recreated, so it finishes with the
        // current state instead of asking again. Codes 1001, 1002 and 1004 start a runtime
        // request, 1003 opens the install-sources settings, and 1005 shows only the explain
        // dialog. Any other code falls through and leaves the activity open.
        if (savedInstanceState == null) {
            int rc = activity.getIntent().getIntExtra("per_request_code", -1);
            PermissionGrantDelegate.requestCode = rc;
            switch (rc) {
                case 1001:
                case 1002:
                case 1004:
                    // 请求权限.
                    requestPermissions(this.activity.getIntent(), rc);
                    break;
                case 1003:
                    // 打开未知来源安装设置.
                    openUnknownSourcesSettings(activity);
                    break;
                case 1005:
                    // 显示跳转设置的引导弹窗.
                    if (null != permissionRequest.ruleHandler) {
                        Ut.logCommonI("Normal 回调显示引导跳转弹窗...:");
                        permissionRequest.ruleHandler.showExplainDialog(activity, positiveListener, negativeListener,
                                new ArrayList<>(permissionRequest.denied));
                    } else {
                        Ut.logCommonI("Normal 弹出默认Rational弹窗");
                        showRationaleDialog(positiveListener, negativeListener);
                    }
                    break;
            }
        } else {
            finishWithResult();
        }
    }

    private void openUnknownSourcesSettings(Activity activity) {
        if (null == activity) return;
        try {
            Intent settings = new Intent(android.provider.Settings
                    .ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            settings.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(settings, 1003);
        } catch (Exception e) {
            finishWithResult();
        }
    }

    /**
     * 通知回调并关闭当前activity。
     */
    public void finishWithResult() {
        if (requestCode == 1005) {
            if (null != callback) {
                callback.onRationaleFinish();
            }

        } else {
            if (null != callback) {
                callback.onFinish();
            }
        }
        if (null != activity)
            activity.finish();
    }

    /**
     * 使用当前的请求代码处理Intent中的权限请求。
     *
     * @param intent intent
     */
    public void handleIntent(Intent intent) {
        // Uses the static requestCode set earlier by launch or onCreate, not a code from the new
        // intent.
        requestPermissions(intent, requestCode);
    }

    public void onResume() {
        // Only runs after positiveListener opened settings. The flag is cleared first so later
        // resumes do not repeat the check. For example, if denied is {CAMERA, RECORD_AUDIO} and
        // the user enabled CAMERA, then denied becomes {RECORD_AUDIO} before the activity
        // finishes.
        if (settingsOpened
                && null != permissionRequest.denied
                && permissionRequest.denied.size() > 0
                && requestCode != -1) {
            settingsOpened = false;
            Ut.logCommonI("##onResume before settings, denied permissions size: " + permissionRequest.denied.size());
            List<String> pp = new LinkedList<>();
            for (String p : permissionRequest.denied) {
                if (PermissionUtil.hasPermission(activity, p)) {
                    pp.add(p);
                }
            }
            permissionRequest.denied.removeAll(pp);
            Ut.logCommonI("##onResume after settings, denied permissions size: " + permissionRequest.denied.size());
            finishWithResult();
        }

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // For 1003 the install-packages check decides the whole request: either all requested
        // permissions move to granted and denied is emptied, or all of them are added to denied.
        // Every request code then finishes.
        if (requestCode == 1003) {
            if (PermissionUtil.canInstallPackages(activity)) {
                permissionRequest.denied.clear();
                permissionRequest.granted.addAll(permissionRequest.permissions);
            } else {
                permissionRequest.denied.addAll(permissionRequest.permissions);
            }
        }
        finishWithResult();
    }

    /**
     * 对应{@link Activity#onSaveInstanceState(Bundle)}。
     *
     * @param bundle Bundle
     */
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * 请求权限。
     *
     * @param data Intent
     */
    private void requestPermissions(Intent data, int rc) {
        // Without an intent, a host activity or a non-empty permission list, it finishes at once
        // rather than showing a system prompt. The rc passed to PermissionUtil is the code later
        // seen by onRequestPermissionsResult.
        if (null == data || null == activity) {
            finishWithResult();
            return;
        }
        try {
            ArrayList<String> permissions = data.getStringArrayListExtra("per_request_content");
            if (null == permissions || permissions.size() == 0) {
                finishWithResult();
                return;
            }
            Ut.logCommonI("Start request permissions...");
            String[] after = new String[permissions.size()];
            permissions.toArray(after);
            PermissionUtil.requestPermissions(activity, after, rc);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResult();
        }
    }

    /**
     * 进行授权结果的分发和处理。
     *
     * @param grantedPermissions Permissions list after granted
     * @param grantResults       Results：0 for granted，-1 for denied
     */
    private void handlePermissionResults(String[] grantedPermissions, int[] grantResults) {
        if (null == grantedPermissions || null == activity) return;
        // grantResults is read by the same index as grantedPermissions, so both arrays must have
        // the same length. A grant also removes the permission from denied, which undoes a denial
        // recorded in an earlier round.
        for (int i = 0; i < grantedPermissions.length; i++) {
            String p = grantedPermissions[i];
            if (null != grantResults) {
                // 分发权限结果.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 拒绝的权限.
                    permissionRequest.denied.add(p);
                } else {
                    // granted 权限.
                    permissionRequest.granted.add(p);
                    permissionRequest.denied.remove(p);
                }
            }
        }
        // 被拒绝的权限个数与rationale个数不同时，按需显示引导弹窗，否则直接结束.
        if (permissionRequest.denied.size() > 0) {
            if (permissionRequest.denied.size() != permissionRequest.rationale.size()) {
                if (!permissionRequest.forceRequest) {
                    finishWithResult();
                    return;
                }
                if (null != permissionRequest.ruleHandler) {
                    Ut.logCommonI("Normal 回调显示引导跳转弹窗...:");
                    permissionRequest.ruleHandler.showExplainDialog(activity, positiveListener, negativeListener,
                            new ArrayList<>(permissionRequest.denied));
                } else {
                    Ut.logCommonI("Normal 弹出默认Rational弹窗");
                    showRationaleDialog(positiveListener, negativeListener);
                }
            } else {
                finishWithResult();
            }
        } else {
            // 如果用户同意所有的权限.
            finishWithResult();
        }
    }

    /**
     * 授权结果回调。
     *
     * @param requestCode  requestCode
     * @param permissions  权限
     * @param grantResults 授权结果集合
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.logCommonI("Hook request result, requestCode=" + requestCode);

        // Codes 1001 and 1004 use the returned arrays. Code 1002 ignores them and asks the system
        // for the current background location state instead.
        if (requestCode == 1001) {
            handlePermissionResults(permissions, grantResults);
        } else if (requestCode == 1002) {
            checkBackgroundLocation();
        } else if (requestCode == 1004) {
            handlePermissionResults(permissions, grantResults);
        }
    }

    /**
     * 检查后台定位权限
     */
    private void checkBackgroundLocation() {
        // The outcome is read from the real permission state, so it is correct even when the
        // result arrays are empty. Both branches finish the activity.
        if (null == activity) return;
        if (PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            Ut.logCommonI("ACCESS_BACKGROUND_LOCATION 权限已经同意...");
            permissionRequest.denied.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            permissionRequest.granted.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            finishWithResult();
        } else {
            // 再次申请后台定位权限失败.
            Ut.logCommonI("权限二次申请失败");
            permissionRequest.denied.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            finishWithResult();
        }
    }

    private void showRationaleDialog(DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener) {
        if (null == activity) return;
        int base = activity.getResources().getIdentifier("Base.V7.Theme.AppCompat.Light.Dialog", "style", activity.getPackageName());
        if (base != -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, base);
            builder.setTitle(getRationaleTitle());
            builder.setCancelable(permissionRequest.cancelable);
            // When cancelable is true, dismissing the dialog with back or an outside tap also
            // finishes, so the callback is still notified.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finishWithResult();
                }
            });
            builder.setMessage(getRationaleMessage());
            builder.setPositiveButton(getPositiveText(), positiveListener);
            builder.setNegativeButton(getNegativeText(), negativeListener);
            builder.show();
        }
    }

    /**
     * Returns false on any Throwable so that the caller can finish right away instead of waiting
     * for an onResume recheck.
     */
    private boolean openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * When settings opened, the activity stays alive and onResume completes the flow after the
     * user returns. When they did not open, it finishes immediately.
     */
    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            settingsOpened = openAppSettings(activity);
            if (!settingsOpened) {
                finishWithResult();
            }
        }
    };

    private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finishWithResult();
        }
    };


    private String getRationaleMessage() {
        if (!Ut.isStringEmpty(permissionRequest.message)) {
            return permissionRequest.dialogTitle;
        }
        return "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
    }

    private String getRationaleTitle() {
        if (!Ut.isStringEmpty(permissionRequest.dialogMessage)) {
            return permissionRequest.dialogMessage;
        }
        return "权限申请";
    }

    /**
     * Uses the builder's neutralText for the negative button when it is non-empty, and the fixed
     * label otherwise.
     */
    private String getNegativeText() {
        if (!Ut.isStringEmpty(permissionRequest.neutralText)) {
            return permissionRequest.neutralText;
        }
        return "取消";
    }

    /**
     * Uses the builder's deniedTip for the button that opens settings when it is non-empty, and
     * the fixed label otherwise.
     */
    private String getPositiveText() {
        if (!Ut.isStringEmpty(permissionRequest.deniedTip)) {
            return permissionRequest.deniedTip;
        }
        return "去设置";
    }

    /**
     * Clears only the builder and the activity. requestCode, callback and settingsOpened keep
     * their static values until the next launch replaces them.
     */
    public void release() {
        // 回收.
        permissionRequest = null;
        activity = null;
    }

}

/*
 * Runs a runtime permission request inside SdkActivity: requestPermissions builds an intent with
 * the base origin and "request_permission" action and hands it to PermissionGrantDelegate.launch,
 * and on the SdkActivity side this handler creates a PermissionGrantDelegate in onCreate, forwards
 * new intents, resume and permission results to it, and releases it on destroy. The delegate is
 * set only in onCreate, so each other callback needs onCreate to have run first.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.activity.PermissionGrantDelegate;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

import java.util.Set;

public class PermissionActivityHandler extends BaseActivityHandler {
    private PermissionGrantDelegate permissionHelper;

    public PermissionActivityHandler(Activity activity) {
        super(activity);
    }
    public static void requestPermissions(final Activity activity, int requestCode,
                                   PermissionTask pt,
                                   Set<String> permissionsFailed,
                                   PermissionRequest.RequestBuilder requestBuilder){
        // A null activity ends the call silently, with no callback notified.
        if(activity == null) return;
        try {
            Intent it = new Intent();
            it.putExtra("_ssjj_from_", "base");
            it.putExtra("_ssjj_action_", "request_permission");
            it.setClassName(activity, "com.welvaren.sdk.SdkActivity");
            PermissionGrantDelegate.launch(activity, it, requestCode, pt, permissionsFailed, requestBuilder);
        } catch (Exception e){
            Ut.logBaseException("启动权限activity失败," + pt.getDescription() , e);
            PermissionRequest.notifyCallback(false, requestBuilder);
        } catch (Throwable ee){
            Ut.logBaseException("启动权限activity失败，找不到activity"  + pt.getDescription() , ee);
            PermissionRequest.notifyCallback(false, requestBuilder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionGrantDelegate();
        permissionHelper.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        permissionHelper.handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        permissionHelper.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onDestroy() {
        // Does not call super; the base onDestroy is empty, so nothing is skipped.
        permissionHelper.release();
    }
}

package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.common.permission.PermissionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Permission requests of the SDK's own features, through PermissionExtension's dialogs. */
public class PermissionRequester {

    public static void requestPermissions(Activity activity, String reason, PermissionType[] types, SsjjHaiWaiListener listener) {
        List<String> permissions = new ArrayList<>();
        for (PermissionType type : types) {
            Collections.addAll(permissions, type.getPermissions());
        }
        request(activity, reason, permissions.toArray(new String[0]), listener);
    }

    public static void requestCameraPermission(Activity activity, SsjjHaiWaiListener listener) {
        request(activity, BaseLanguageUtils.getValue("拍照功能需要授予相機許可權"),
                new String[]{Manifest.permission.CAMERA}, listener);
    }

    /**
     * The permission asked at init when the app's "ssjj_req_init_permission" says so: notifications
     * from Android 13, storage (the device id file) before.
     */
    public static void request(Context context, SsjjHaiWaiListener listener) {
        if (!WelvarenLocalConfig.sIsReqInitPermission || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onCallback(1, "init permission not requested", null);
            }
            return;
        }
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.POST_NOTIFICATIONS
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        request(context, null, new String[]{permission}, listener);
    }

    private static void request(Context context, String reason, String[] permissions, SsjjHaiWaiListener listener) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.addObj("permissions", permissions);
        if (reason != null) {
            params.add("msg", reason);
        }
        PermissionExtension.requestPermissions(context, params, listener);
    }
}

/*
 * Runs first in the permission chain: it asks PermissionUtil which requested permissions the
 * activity already holds and fills the builder's granted, denied, pending and rationale lists,
 * which later tasks read. It ends the chain when nothing is denied and otherwise hands control to
 * the next task.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.Manifest;
import android.os.Build;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionUtil;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

/**
 * Sorts the requested permissions: held ones into granted; the rest into denied and pending,
 * except background location on Android 11+, which goes into denied and rationale to be asked
 * for on its own later.
 */
public class PermissionCheckTask extends PermissionTask {

    public PermissionCheckTask(PermissionRequest.RequestBuilder params) {
        super(params);
    }

    @Override
    public void run(PermissionRequest.RequestBuilder params) {
        super.run(params);
        // A missing builder or activity ends the chain at once and leaves every list as it was.
        if (params == null || params.activity == null) {
            Ut.logCommonE("传入参数错误...");
            finish();
            return;
        }
        for (String p : params.permissions) {
            if (PermissionUtil.hasPermission(params.activity, p)) {
                params.granted.add(p);
            } else {
                params.denied.add(p);
                if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    params.rationale.add(p);
                } else {
                    params.pending.add(p);
                }
            }
        }
        // Example: on Android 11 with CAMERA held and ACCESS_BACKGROUND_LOCATION missing, granted
        // gets CAMERA and denied and rationale get the location permission. Pending stays empty,
        // and because denied is not empty the next task runs.
        if (params.denied.isEmpty()) {
            finish();
        } else {
            dispatchNext();
        }
    }

    @Override
    public String taskName() {
        return "PermissionCheckTask";
    }
}

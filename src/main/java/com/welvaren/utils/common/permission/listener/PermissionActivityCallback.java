/*
 * Receives the activity, request code, running task, permission set and builder, so the system
 * prompt can be shown from the caller's own activity.
 */
package com.welvaren.utils.common.permission.listener;

import android.app.Activity;

import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

import java.util.Set;

/**
 * Hosts the system permission prompt in the caller's own activity instead of FNGrantActivity.
 */
public interface PermissionActivityCallback {
    void launch(Activity activity, int reqCode, PermissionTask permissionTask, Set<String> permissions,
                PermissionRequest.RequestBuilder builder);
}

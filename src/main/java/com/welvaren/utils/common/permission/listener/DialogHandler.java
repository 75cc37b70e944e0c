/*
 * The permission flow hands the request builder, the two click listeners and the permission list
 * to this callback, so the caller can build and show its own dialog.
 */
package com.welvaren.utils.common.permission.listener;

import android.content.DialogInterface;

import com.welvaren.utils.common.permission.core.PermissionRequest;

import java.util.List;

/**
 * Shows the caller's own request-reason dialog.
 */
public interface DialogHandler {
    void showRequestDialog(PermissionRequest.RequestBuilder info, DialogInterface.OnClickListener positive,
                           DialogInterface.OnClickListener negative, List<String> permissions);
}

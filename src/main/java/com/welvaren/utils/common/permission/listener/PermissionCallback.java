/*
 * Final outcome of a permission request: a success flag and the granted and denied lists.
 */
package com.welvaren.utils.common.permission.listener;

import java.util.List;

public interface PermissionCallback {
    void onResult(boolean success, List<String> grantedPermissions, List<String> deniedPermissions);
}

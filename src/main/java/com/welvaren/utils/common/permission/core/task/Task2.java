/*
 * One step of a permission request, run on the shared builder.
 */
package com.welvaren.utils.common.permission.core.task;

import com.welvaren.utils.common.permission.core.PermissionRequest;

public interface Task2 {
    void run(PermissionRequest.RequestBuilder params);

    String taskName();
}

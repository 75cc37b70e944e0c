/*
 * A later step of the permission chain. When the builder still lists denied permissions, it passes
 * the activity, request code 1005, itself, the denied set and the builder to
 * PermissionGrantDelegate.launch. Otherwise it hands control straight to the next task.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.activity.PermissionGrantDelegate;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

/**
 * With permissions still denied, shows the guide to the app settings (request code 1005).
 */
public class SettingsRequestTask extends PermissionTask {

    public SettingsRequestTask(PermissionRequest.RequestBuilder params) {
        super(params);
    }

    @Override
    public void run(PermissionRequest.RequestBuilder params) {
        super.run(params);
        // Bad input ends the chain instead of moving on to the next task.
        if (params == null || params.activity == null) {
            Ut.logCommonE("传入参数错误...");
            finish();
            return;
        }
        if (params.denied.isEmpty()) {
            dispatchNext();
        } else {
            PermissionGrantDelegate.launch(params.activity, null, 1005, this, params.denied, params);
        }
    }

    @Override
    public String taskName() {
        return "SettingsRequestTask";
    }
}

/*
 * Requests background location as its own step on Android 11 and above. run skips straight to the
 * next task unless the rationale set contains ACCESS_BACKGROUND_LOCATION, fine or coarse location
 * is already granted, and background location is not. Only then does it show an explanation, from
 * the caller's DialogHandler or a default AlertDialog. Agreeing opens the grant page with request
 * code 1002 and the rationale set, passing this task along; declining or dismissing moves on to
 * the next task without asking.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.device.AndroidSystemInfo;
import com.welvaren.utils.common.permission.PermissionGroup;
import com.welvaren.utils.common.permission.PermissionUtil;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;
import com.welvaren.utils.common.permission.core.activity.PermissionGrantDelegate;

import java.util.ArrayList;

public class BackgroundPermissionTask extends PermissionTask {


    public BackgroundPermissionTask(PermissionRequest.RequestBuilder params) {
        super(params);
    }

    @Override
    public void run(PermissionRequest.RequestBuilder params) {
        super.run(params);

        // Without an activity no dialog or grant page can be shown, so the chain ends here with
        // the current result.
        if(params==null || params.activity==null){
            Ut.logCommonE("传入参数错误...");
            finish();
            return;
        }
        final PermissionRequest.RequestBuilder builder = params;
        final Activity activity = params.activity;
        if(AndroidSystemInfo.getSdkVersion(activity)<Build.VERSION_CODES.R){
            //低于Android 11的版本，不需要单独申请后台权限
            dispatchNext();
            return;
        }
        if(params.rationale.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

            boolean hasFineLo = PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean hasCoarsePermission = PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Background location can only be granted once foreground location is held, so without
            // fine or coarse location there is nothing to ask for in this step.
            if(!hasFineLo && !hasCoarsePermission){
                Ut.logCommonI("不需要进行单独的后台权限申请");
                dispatchNext();
                return;
            }
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A caller-supplied launcher replaces the built-in grant page; both
                        // receive the same request code, this task, the rationale set and the
                        // builder.
                        if(builder.requestLauncher!=null){
                            builder.requestLauncher.launch(activity,1002, BackgroundPermissionTask.this,builder.rationale, builder);
                        }else{
                            PermissionGrantDelegate.launch(activity,null,1002,BackgroundPermissionTask.this,builder.rationale, builder);
                        }
                    }
                };
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackgroundPermissionTask.this.dispatchNext();
                    }
                };
                if(builder.dialogHandler!=null){
                    // The custom dialog receives a copy of the denied set, not the rationale set.
                    builder.dialogHandler.showRequestDialog(builder, positiveListener, negativeListener, new ArrayList<>(builder.denied));
                }else{
                    showDialog(builder, positiveListener, negativeListener);
                }
            } else {
                //如果用户已经授权，直接进入下一步
                dispatchNext();
            }
        }else{
            Ut.logCommonI("不需要进行单独的后台权限申请");
            dispatchNext();
        }
    }



    /**
     * With no backgroundReason the message is a fixed lead-in followed by the name and description
     * of the permission group for background location, when PermissionGroup returns one; a
     * non-empty backgroundReason is used as it is, with nothing appended.
     */
    private void showDialog(PermissionRequest.RequestBuilder builder, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(builder.activity);
        String title = builder.title;
        String message = "";
        if(StringUtils2.isEmpty(title)){
            title = "权限申请";
        }
        if(StringUtils2.isEmpty(builder.backgroundReason)) {
            message = "为了保证您能正常游戏请同意使用以下功能::\n";
        }else{
            message = builder.backgroundReason;
        }
        if(StringUtils2.isEmpty(builder.backgroundReason)){
            StringBuilder sb = new StringBuilder();
            sb.append(message);
            PermissionGroup group = PermissionGroup.fromPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (group != null) {
                sb.append(group.name).append(":");
                sb.append(group.description);
            }

            message = sb.toString();
        }
        String positiveText = builder.positiveText;
        if(StringUtils2.isEmpty(positiveText))
            positiveText = "同意";
        String negativeText = builder.negativeText;
        if(StringUtils2.isEmpty(negativeText))
            negativeText="拒绝";

        builder1.setTitle(title);
        builder1.setMessage(message);
        // With cancelable false the user cannot dismiss the dialog without choosing a button.
        builder1.setCancelable(builder.cancelable);
        builder1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog is treated like declining.
                BackgroundPermissionTask.this.dispatchNext();
            }
        });
        builder1.setPositiveButton(positiveText, positiveListener);
        builder1.setNegativeButton(negativeText, negativeListener);
        android.app.AlertDialog ad = builder1.create();
        ad.show();
    }

    @Override
    public String taskName() {
        return "RequestBackgroundPermission";
    }
}

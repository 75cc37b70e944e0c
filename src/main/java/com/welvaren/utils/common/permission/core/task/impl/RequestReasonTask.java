/*
 * Shows an explanation before permissions are requested and decides whether the chain continues.
 * When the pending set is non-empty and useDialog is on, it shows the caller's DialogHandler
 * dialog with the pending list, or a default AlertDialog. Agreeing dispatches to the next task,
 * while declining or dismissing ends the whole chain through finish. With useDialog off it moves
 * on silently, and with nothing pending it moves on only if the rationale set still needs the
 * background step.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionGroup;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;

import java.util.ArrayList;
import java.util.List;

public class RequestReasonTask extends PermissionTask{

    public RequestReasonTask(PermissionRequest.RequestBuilder params) {
        super(params);
    }

    @Override
    public void run(PermissionRequest.RequestBuilder params) {
        super.run(params);
        if(params
                == null || params.activity==null){
            Ut.logCommonE("传入参数错误...");
            finish();
            return;
        }

        // Both listeners are built before either dialog, so the custom and default dialogs lead to
        // the same outcomes.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ut.logCommonI("点击了同意");
                RequestReasonTask.this.dispatchNext();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ut.logCommonI("点击了拒绝");
                // Refusal skips every later task, the background step included, and reports the
                // current granted and denied sets.
                RequestReasonTask.this.finish();
            }
        };
        if(!params.pending.isEmpty()){
            //显示对话框
            if(params.useDialog) {
                if (params.dialogHandler != null) {
                    List<String> pendingList = new ArrayList<>(params.pending);
                    params.dialogHandler.showRequestDialog(params, positiveListener, negativeListener, pendingList);
                    Ut.logCommonI("使用自定义dialog");
                } else {
                    //默认对话框
                    Ut.logCommonI("使用默认dialog");
                    showDefaultDialog(params, positiveListener, negativeListener);
                }
            }else{
                dispatchNext();
            }
        }else {
            //没有待申请的权限，不需要对话框
            if(params.rationale.isEmpty()) {
                finish();
            }else{
                dispatchNext();
            }
        }
    }

    protected void showDefaultDialog(PermissionRequest.RequestBuilder params, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity);

        String title = getTitle(params);
        String message = getMessage(params);
        String positiveText = getPositiveText(params);
        String negativeText = getNegativeText(params);

        builder.setTitle(title);
        builder.setMessage(message);
        // With cancelable false the user must pick a button; when true, dismissing is handled like
        // the negative button.
        builder.setCancelable(params.cancelable);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestReasonTask.this.finish();
            }
        });
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        AlertDialog ad = builder.create();
        ad.show();
    }

    private String getTitle(PermissionRequest.RequestBuilder params) {
        if(params ==null || Ut.isStringEmpty(params.title))
            return "权限申请";
        else
            return params.title;
    }

    /**
     * A caller message takes priority; otherwise the text is a fixed lead-in plus one
     * name-colon-description line for each group PermissionGroup.fromPermissions returns for the
     * denied set, and a null or empty result leaves only the lead-in.
     */
    private String getMessage(PermissionRequest.RequestBuilder params) {
        if(params != null && !Ut.isStringEmpty(params.message))
            return params.message;
        if(params==null){
            return "";
        }
        //拼接提示语句
        StringBuilder sb = new StringBuilder();
        sb.append("为了保证您能正常游戏请同意使用以下功能:\n");
        List<PermissionGroup> needPermissions = PermissionGroup.fromPermissions(params.denied);
        if(needPermissions!=null && needPermissions.size()>0){
            for (PermissionGroup permission : needPermissions) {
                if(permission!=null){
                    sb.append(permission.name).append(":");
                    sb.append(permission.description).append("\n");
                }else{
                    sb.append(permission).append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Like getTitle and getNegativeText, a null builder or empty caller text falls back to a
     * built-in default.
     */
    private String getPositiveText(PermissionRequest.RequestBuilder params) {
        if(params == null || Ut.isStringEmpty(params.positiveText))
            return "同意";
        else
            return params.positiveText;
    }

    private String getNegativeText(PermissionRequest.RequestBuilder params) {
        if(params == null || Ut.isStringEmpty(params.negativeText))
            return "拒绝";
        else
            return params.negativeText;
    }

    @Override
    public String taskName() {
        return "RequestReasonTask";
    }
}

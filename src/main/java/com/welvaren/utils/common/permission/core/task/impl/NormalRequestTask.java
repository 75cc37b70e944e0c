/*
 * Asks the system for every permission in the pending set through a grant page with request code
 * 1001, using the caller's launcher if one is set and PermissionGrantDelegate otherwise. run never
 * advances the chain itself; it passes this task to the launcher, and the chain continues only
 * when something calls back into it, such as onFinish.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.app.Activity;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.PermissionTask;
import com.welvaren.utils.common.permission.core.activity.PermissionGrantDelegate;

public class NormalRequestTask extends PermissionTask{

    public NormalRequestTask(PermissionRequest.RequestBuilder params) {
        super(params);
    }

    @Override
    public void run(PermissionRequest.RequestBuilder params) {
        super.run(params);
        if(params!=null){
            Activity activity = params.activity;
            // A null activity ends the chain with the result so far.
            if(activity==null){
                Ut.logCommonE("请求权限参数非参,activity为空，任务名："+this.taskName());
                finish();
                return;
            }
            if(params.requestLauncher!=null){
                params.requestLauncher.launch(activity,1001,this,params.pending, params);

            }else{
                PermissionGrantDelegate.launch(activity,null,1001,this,params.pending, params);
            }
        }else{
            Ut.logCommonE("传入参数错误");
            // finish reports from the builder given to the constructor, so a callback can still
            // fire even though run received null.
            finish();
        }
    }

    @Override
    public String taskName() {
        return "NormalRequestTask";
    }
}

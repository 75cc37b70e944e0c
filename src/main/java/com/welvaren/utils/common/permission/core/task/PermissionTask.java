/*
 * Base class for one step of the request chain: each task holds the shared builder and a link to
 * its successor, and either hands control on with dispatchNext or stops the flow with finish, with
 * the caller's callback receiving the outcome at the end.
 */
package com.welvaren.utils.common.permission.core.task;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;

public abstract class PermissionTask implements Task2 {

    public Task2 nextTask;
    private PermissionRequest.RequestBuilder params;

    public PermissionTask(PermissionRequest.RequestBuilder params) {
        this.params = params;
    }

    @Override
    public void run(PermissionRequest.RequestBuilder params) {
        Ut.logCommonI("执行"+this.taskName()+"任务");
    }

    /**
     * Passes the builder captured at construction, not the one given to run; with no successor
     * this task is last, so the result is reported instead.
     */
    public void dispatchNext(){
        if(nextTask!=null){
            Ut.logCommonI("执行"+nextTask.taskName()+"任务");
            nextTask.run(this.params);
        }else{
            notifyResult();
        }
    }

    /**
     * Clearing params afterwards makes a second finish, or a dispatchNext after it, report
     * nothing.
     */
    public void finish(){
        notifyResult();
        this.params = null;
        this.nextTask = null;
    }

    public String getDescription() {
        return taskName();
    }

    /**
     * The grant page closed after a request: go on with the chain.
     */
    public void onFinish() {
        dispatchNext();
    }

    /**
     * The settings guide closed: the flow ends with what is granted now.
     */
    public void onRationaleFinish() {
        finish();
    }

    /**
     * Success means the denied set is empty: granted {CAMERA} with denied {} reports true, while a
     * single denied entry reports false whatever else was granted.
     */
    private void notifyResult(){
        if(this.params!=null) {
            if(this.params.callback!=null) {
                if (this.params.denied.size() == 0) {
                    PermissionRequest.notifyCallback(true, this.params);
                } else {
                    PermissionRequest.notifyCallback(false, this.params);
                }
            }
        }
    }

}

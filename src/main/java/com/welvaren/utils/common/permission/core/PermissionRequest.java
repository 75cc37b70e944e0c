/*
 * Builds a permission request and runs it as a chain of tasks. createRequest makes a
 * RequestBuilder bound to this object and keeps it, the caller configures it through its setters,
 * and start queues a check task, a reason dialog task, any extra tasks, a normal grant request and
 * a background-location step before starting the chain with the builder. Every task shares that
 * one builder, so its granted, denied, pending and rationale sets carry state from task to task.
 * notifyCallback hands the final split to the caller's callback, and start without a prior
 * createRequest only logs.
 */
package com.welvaren.utils.common.permission.core;

import android.app.Activity;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.listener.PermissionActivityCallback;
import com.welvaren.utils.common.permission.listener.PermissionCallback;
import com.welvaren.utils.common.permission.listener.DialogHandler;
import com.welvaren.utils.common.permission.listener.PermissionExplainDialogListener;
import com.welvaren.utils.common.permission.core.task.PermissionTask;
import com.welvaren.utils.common.permission.core.task.impl.BackgroundPermissionTask;
import com.welvaren.utils.common.permission.core.task.impl.NormalRequestTask;
import com.welvaren.utils.common.permission.core.task.impl.PermissionCheckTask;
import com.welvaren.utils.common.permission.core.task.impl.RequestReasonTask;
import com.welvaren.utils.common.permission.core.task.impl.SettingsRequestTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequest {

    /**
     * Holds the builder from the latest createRequest; a second createRequest replaces it, so
     * start always runs the most recent request.
     */
    private RequestBuilder builder;

    public RequestBuilder createRequest(Activity activity, String... permissions){
        builder = new RequestBuilder(this).setPermissions(permissions).setActivity(activity);
        return builder;
    }

    /**
     * Copies the granted and denied sets into fresh lists before calling back, so the callback
     * gets its own lists rather than the builder's sets; a null builder or a missing callback
     * makes this a no-op.
     */
    public static void notifyCallback(boolean success, RequestBuilder builder){
            if(builder!=null && builder.callback!=null){
                List<String> granted = new ArrayList<>(builder.granted);
                List<String> denied = new ArrayList<>(builder.denied);
                builder.callback.onResult(success, granted, denied);
            }
    }

    public void start(){
        if(builder!=null){
            PermissionCheckTask checkTask = new PermissionCheckTask(builder);
            RequestReasonTask reasonTask = new RequestReasonTask(builder);
            NormalRequestTask normalRequestTask = new NormalRequestTask(builder);
            BackgroundPermissionTask backgroundTask = new BackgroundPermissionTask(builder);
            SettingsRequestTask settingsRequestTask = new SettingsRequestTask(builder);

            // Order matters: the check runs first, the explanation comes before any system prompt,
            // and the background step is last, after the normal request has had its chance to
            // grant fine or coarse location.
            TaskChain chain = new TaskChain();
            chain.addTask(checkTask);
            chain.addTask(reasonTask);
            // Extra tasks keep the order they were added in and sit between the reason dialog and
            // the normal request.
            if(builder.extraTasks!=null && !builder.extraTasks.isEmpty()) {
                for (PermissionTask extraTask : builder.extraTasks) {
                    chain.addTask(extraTask);
                }
            }
            chain.addTask(normalRequestTask);
            chain.addTask(backgroundTask);
            chain.start(builder);
        }else{
            Ut.logCommonI("权限申请参数非法...");
        }
    }



    /**
     * Holds both the request's settings and its running state; tasks read and change the public
     * sets directly, so these fields are shared mutable state for the whole chain.
     */
    public static class RequestBuilder{


        public Activity activity;
        /**
         * notifyCallback reports granted and denied, NormalRequestTask asks the system for
         * pending, and RequestReasonTask uses pending and rationale to decide whether the chain
         * goes on.
         */
        public Set<String> permissions = new HashSet<>();
        public Set<String> granted = new HashSet<>();
        public Set<String> denied = new HashSet<>();
        public Set<String> pending = new HashSet<>();

        /**
         * 需要提示是否打开后台运行权限的权限集合
         */
        public Set<String> rationale = new HashSet<>();


        private List<PermissionTask> extraTasks = new ArrayList<>();



        public PermissionCallback callback;
        public PermissionExplainDialogListener ruleHandler;
        public DialogHandler dialogHandler;
        public PermissionActivityCallback requestLauncher;



        /**
         * An empty title, positiveText or negativeText falls back to a built-in default in the
         * default dialogs, and an empty message or backgroundReason is replaced by text built from
         * permission groups.
         */
        public String title;
        public String message;
        public boolean useDialog = false;
        public boolean forceRequest = false;
        public String backgroundReason;
        public String positiveText;
        /**
         * Dismissing a cancelable default dialog ends the chain in RequestReasonTask but only
         * skips ahead in BackgroundPermissionTask.
         */
        public boolean cancelable = false;
        public String negativeText;
        public String neutralText;
        public String deniedTip;
        public String dialogTitle;
        public String dialogMessage;

        private PermissionRequest owner;


        public RequestBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public RequestBuilder setDialogMessage(String dialogMessage) {
            this.dialogMessage = dialogMessage;
            return this;
        }

        public RequestBuilder setDeniedTip(String deniedTip) {
            this.deniedTip = deniedTip;
            return this;
        }

        public RequestBuilder setNeutralText(String neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public RequestBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public RequestBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public RequestBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public RequestBuilder(PermissionRequest owner) {
            this.owner = owner;
        }

        /**
         * A null or empty array leaves the current set untouched, which is empty for a fresh
         * builder; otherwise the set is replaced, not merged, and duplicates collapse.
         */
        public RequestBuilder setPermissions(final String... permissions) {
            if(permissions!=null && permissions.length>0)
            this.permissions = new HashSet<>(Arrays.asList(permissions));
            return this;
        }

        public RequestBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RequestBuilder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setRuleHandler(PermissionExplainDialogListener ruleHandler) {
            this.ruleHandler = ruleHandler;
            return this;
        }

        public RequestBuilder setDialogHandler(DialogHandler dialogHandler) {
            this.dialogHandler = dialogHandler;
            return this;
        }

        public RequestBuilder setRequestLauncher(PermissionActivityCallback requestLauncher) {
            this.requestLauncher = requestLauncher;
            return this;
        }

        public RequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RequestBuilder setUseDialog(boolean useDialog) {
            this.useDialog = useDialog;
            return this;
        }

        public PermissionRequest getOwner() {
            return this.owner;
        }

        public RequestBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public RequestBuilder setForceRequest(boolean forceRequest) {
            this.forceRequest = forceRequest;
            return this;
        }
    }



}

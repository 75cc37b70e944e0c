/*
 * Gates login on a one-time user agreement. checkAgreement reads a persisted flag and either
 * reports agreement at once or shows the protocol dialog. The dialog's outcome is logged, stored
 * through saveAgreementState and passed on to the caller's listener. A refusal stores false, so
 * the dialog comes back on the next check.
 */
package com.welvaren.base.plugin.base.login.agreement;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.view.protocol.ProtocolView;
import com.welvaren.utils.Ut;

public class AgreementHelper {
    /**
     * Created on the first request made with an Activity and reused afterwards, even for a later
     * Activity; only its listener is replaced on each call.
     */
    private static ProtocolView protocolView;

    /**
     * 执行用户协议检测逻辑
     * @param context 插件context
     * @param listener 检测结果监听
     */
    public static void checkAgreement(Context context, ProtocolListener listener) {
        if (!hasShownProtocol(context)) {
            //未拉取过协议，拉起协议Dialog
            showProtocolDialog(context, new ProtocolListener() {
                @Override
                public void onAgree() {
                    Ut.logBaseI("同意协议...");
                    //记录协议同意
                    SdkManager.getInstance().logAgreeUserProtocol(context);
                    saveAgreementState(context, true);
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    saveAgreementState(context, false);
                    if (listener != null) {
                        listener.onDisAgree();
                    }
                }
            });
        } else {
            // The listener is told before the state is saved again, so anything it reads from the
            // stored flags still sees the values from before this call.
            if (listener != null) {
                listener.onAgree();
            }
            saveAgreementState(context, true);
        }
    }

    /**
     * 构建协议弹窗
     * @param context 插件context，需要是Activity
     */
    public static void showProtocolDialog(Context context, ProtocolListener listener) {
        // A non-Activity context cannot host the dialog, so it is reported as a refusal right
        // away; when called from checkAgreement, that also stores false.
        if (context instanceof Activity) {
            if (protocolView == null)  {
                protocolView = new ProtocolView(context);
            }
            protocolView.setListener(listener);
            protocolView.show((Activity) context);
        }else{
            if (listener!=null){
                listener.onDisAgree();
            }
        }
    }

    /**
     * 查询当前协议是否已经拉起过Dialog
     */
    private static boolean hasShownProtocol(Context context) {
        return Ut.getBooleanParam(context, "ssjj_protocol", "has_show", false);
    }

    /**
     * 保存当前已拉起过协议弹窗，防止重复弹出
     */
    public static void saveAgreementState(Context context, boolean result) {
        Ut.setBooleanParam(context, "ssjj_protocol", "has_show", result);
        // Only an agreement sets the separate login-view key; a refusal leaves that key as it was.
        if(result){ //存储同意协议
            Ut.setBooleanParam(context,"sp_file_login_view","sp_key_protocol_check",true);
        }
    }
}

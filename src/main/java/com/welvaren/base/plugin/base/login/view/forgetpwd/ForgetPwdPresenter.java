/*
 * Handles clicks on the forgot-password view: back, send and resend. Send reads "loginType" from
 * params. Type 7 asks the adapter to send an email with the caller's listener. Type 8 opens a web
 * dialog on a mailbox page chosen from the email's domain. Resend always sends with type 8.
 * getResult returns null.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.MailInfoManager;
import com.welvaren.base.plugin.base.utils.WebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPwdPresenter extends BasePresenter<ViewForgetPwd> {

    public ForgetPwdPresenter(Context context, ViewForgetPwd view) {
        super(context, view);
    }

    @Override
    public void onClick(int viewId, int clickId, boolean hasError, SsjjHaiWaiParams params) {
        if (viewId == ViewEnum.getViewForgetPwd()) {
            if (clickId == ViewEnum.getComponentIvBack()) {
                BaseLoginAdapterImpl.getInstance().showBack();
            } else if (clickId == ViewEnum.getComponentBtnSend()) {
                if (params == null) {
                    return;
                }
                // Only types 7 and 8 act; any other value makes the send click do nothing.
                int loginType = (Integer) params.getObj("loginType");
                if(loginType == 7){
                    String email = params.get("userName");
                    SsjjHaiWaiListener ssjjHaiWaiListener = (SsjjHaiWaiListener) params.getObj("listener");
                    BaseLoginAdapterImpl.getInstance().sendEmail(mContext,loginType,email,ssjjHaiWaiListener);
                }else if(loginType == 8){
                    String email = params.get("userName");
                    openMailbox(email);
                }
            } else if (clickId == ViewEnum.getComponentBtnSendRepeat()) {
                if (params == null) {
                    return;
                }
                String email = params.get("userName");
                SsjjHaiWaiListener ssjjHaiWaiListener = (SsjjHaiWaiListener) params.getObj("listener");
                // Resend ignores the params loginType and always passes 8 to sendEmail.
                BaseLoginAdapterImpl.getInstance().sendEmail(mContext,8,email,ssjjHaiWaiListener);
            }
        }
    }

    /**
     * Picks a mailbox URL for the address's domain and shows it in a WebDialog. The hard-coded URL
     * is kept when a JSON step fails.
     */
    private void openMailbox(String email) {
        String url = "http://www.126.com/";
        MailInfoManager manager = new MailInfoManager(mContext);
        String mailInfo = manager.getMailInfo(mContext, "config_mailinfo");
        try {
            JSONObject mailJsonObj = new JSONObject(mailInfo);
            String suffix = "";
            if (!"".equals(email) && email != null) {
                suffix = email.split("@")[1];
            }
            // A domain listed in "config_mailinfo" maps straight to its own URL. Otherwise the
            // first entry of "config_global" serves as a template.
            if (mailJsonObj.has(suffix)) {
                url = mailJsonObj.getString(suffix);
            } else {
                String globalStr = manager.getMailInfo(mContext, "config_global");
                JSONObject globalObj = new JSONObject(globalStr);
                String key = globalObj.keys().next();
                url = globalObj.getString(key);
                // The domain is put into the template. For example, a template "…?q=${query_word}"
                // with domain "b.com" becomes "…?q=b.com".
                url = url.replace("${query_word}", suffix);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog opens even after a JSONException, using whatever URL was set before the
        // error.
        WebDialog webdialog = new WebDialog(mContext, url, null);
        webdialog.show(BaseLanguageUtils.getValue("信箱登錄"));
    }

    @Override
    public Object getResult(int viewId, int clickId, SsjjHaiWaiParams params) {
        return null;
    }

}

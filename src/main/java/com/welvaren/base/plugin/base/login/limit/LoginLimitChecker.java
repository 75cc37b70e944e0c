package com.welvaren.base.plugin.base.login.limit;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * Asks the back end (api/user/check_user_pay) whether an account is limited for refunds: the
 * (encrypted) content's status is "normal", "warn" or "limit" (with a tip). Any failure counts as
 * normal, so login and pay go on.
 */
public class LoginLimitChecker {

    public enum LoginScene {
        LOGIN, PAY
    }

    public static class LimitedAccount {
        public String uid;
        public String status;
        public String tips;
    }

    public interface LoginLimitListener {
        void onNormal();

        void onWarm();

        void onLimit(LimitedAccount account, String limitTipText);
    }

    /** The last account the back end reported as limited; it stays limited until the next init. */
    private static LimitedAccount sLimitedAccount;

    public static void init() {
        sLimitedAccount = null;
    }

    /** Checks the logged-in user. */
    public static void checkLimit(Context context, LoginScene scene, LoginLimitListener listener) {
        check(context, BaseLoginAdapterImpl.getInstance().getUserInfo().suid, scene, listener);
    }

    public static void check(Context context, final String suid, LoginScene scene, final LoginLimitListener listener) {
        if (sLimitedAccount != null && sLimitedAccount.uid != null && sLimitedAccount.uid.equals(suid)) {
            if (listener != null) {
                listener.onLimit(sLimitedAccount, sLimitedAccount.tips);
            }
            return;
        }
        HttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(NetUrls.sLoginLimitUrl)
                .headers(info.getHeaders())
                .params(info.getParams())
                .param("uid", suid)
                .param("scene", scene == LoginScene.PAY ? "pay" : "login")
                .build();
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        String status = Ut.getJsonString(json, "status", "normal");
                        if ("limit".equals(status)) {
                            LimitedAccount account = new LimitedAccount();
                            account.uid = suid;
                            account.status = status;
                            account.tips = Ut.getJsonString(json, "tips", "");
                            sLimitedAccount = account;
                            if (listener != null) {
                                listener.onLimit(account, account.tips);
                            }
                        } else if ("warn".equals(status)) {
                            if (listener != null) {
                                listener.onWarm();
                            }
                        } else if (listener != null) {
                            listener.onNormal();
                        }
                    }

                    @Override
                    public void onFailed(String content, JSONObject json) {
                        if (listener != null) {
                            listener.onNormal();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (listener != null) {
                            listener.onNormal();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                if (listener != null) {
                    listener.onNormal();
                }
            }
        });
    }
}

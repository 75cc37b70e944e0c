/*
 * Builds the platform's account login and register POST requests, sets the loading spinner image
 * and shows the forgot-password view. Both requests carry the common headers and body params from
 * mAppInfo, a redirect_uri URL param, an "_a" action ("login" or "reg"), user_name and user_pwd.
 * Register requests of type 6 also get tmp_user_name.
 */
package com.welvaren.plugin.base.login;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdDispatcher;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.plugin.base.login.channel.PlatformHelper;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.request2.HttpRequest;

/**
 * @brief 登录适配器实现类
 */
public class PlatLoginAdapter extends BaseLoginAdapterImpl {
    private static final String TAG = "PlatLoginAdapter";

    @Override
    protected void updateViewLoadingDrawable() {
        // On basic platforms (4399, WattGames) this picks base_login_loading_circle.png, and on
        // all others the _blue variant.
        mViewLoading.setSpinnerDrawable(PlatformHelper.getDrawableByPlatform("base_login_loading_circle.png", "base_login_loading_circle_blue.png"));
    }

    @Override
    protected HttpRequest createAccountLoginParams(String object1Str, String object2Str) {
        // Common request info is requested with an empty first argument and both flags false, the
        // same as for registration.
        HttpRequestInfo requestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest.Builder builder = new HttpRequest.Builder();
        return builder.setMethod(HttpRequest.Method.POST)
            .setUrl(NetUrls.sAccountLoginUrl)
            .addUrlParam("redirect_uri", SiteConfig.sRedireceSite)
            .addHeaders(requestInfo.getHeaders())
            .addBodyParams(requestInfo.getParams())
            .addBodyParam("_a", "login")
            .addBodyParam("user_name", object1Str)
            .addBodyParam("user_pwd", object2Str)
            .build();
    }

    @Override
    protected HttpRequest createAccountRegisterParams(int type, String object1Str, String object2Str, String objectParam3Str, String objectParam1Str, String objectParam2Str) {
        // objectParam2Str is used only for type 6. objectParam1Str and objectParam3Str are not
        // added to the request.
        HttpRequestInfo requestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest.Builder builder = new HttpRequest.Builder();
        HttpRequest request = builder.setMethod(HttpRequest.Method.POST)
            .setUrl(NetUrls.sAccountRegisterUrl)
            .addUrlParam("redirect_uri", SiteConfig.sRedireceSite)
            .addHeaders(requestInfo.getHeaders())
            .addBodyParams(requestInfo.getParams())
            .addBodyParam("_a", "reg")
            .addBodyParam("user_name", object1Str)
            .addBodyParam("user_pwd", object2Str)
            .build();
        // tmp_user_name is put into the built request's body params map rather than through the
        // builder.
        if (type == 6) {
            // type 6 also carries the temporary user name
            request.getBodyParams().put("tmp_user_name", objectParam2Str);
        }

        return request;
    }

    @Override
    public void showForgotPwdView() {
        // The view and presenter are created once and reused, and the listener is attached only at
        // creation.
        if (mViewforgotPwd == null) {
            mViewforgotPwd = new ViewForgetPwd(mContext);
            mForgetPwdPresenter = new ForgetPwdDispatcher(mContext, mViewforgotPwd);

            mViewforgotPwd.setOnViewListener(mViewListener);
        }
        // The type is set to 7 on every call, including reuse, before the view is animated in.
        mViewforgotPwd.setType(7);
        showNextViewAnim(mViewforgotPwd.getViewForgetPwd());
    }
}

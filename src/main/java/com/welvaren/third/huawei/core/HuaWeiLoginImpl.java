/*
 * Starts a Huawei account login through the FN third-party SDK factory and turns the answer into a
 * ResultCallback call. On SDK code 0 the auth code is passed on with code 0 under the key
 * huaWeiToken. Any other SDK code, or an error while reading the result, gives code 1 and an error
 * report. The other ILogin methods do nothing or return false.
 */
package com.welvaren.third.huawei.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

/**
 * <p>Desc: 华为登录实现类</p>
 */
public class HuaWeiLoginImpl implements ILogin  {
    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean hasLib() {
        return false;
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
    }
    @Override
    public void login(Activity activity, EventParams params, final ResultCallback callback) {
        try {
            Ut.logCommonI("进行华为登录");
            FNThirdSdkParams sparams = new FNThirdSdkParams();
            // The SDK gets an empty params object. The result arrives later in onCallback, so the
            // log after this call only marks that the request was sent.
            FNThirdSdkFactory.getInstance().login(activity, FNThirdSdkType.HUAWEI, sparams, new FNThirdSdkCallback() {
                @Override
                public void onCallback(int i, String s, FNThirdSdkParams fnThirdSdkParams) {
                    if (i == 0) {
                        try {
                            // fnThirdSdkParams is read only on code 0. An exception while reading
                            // it, for example when it is null, is handled in the catch below like
                            // an SDK failure.
                            String token = fnThirdSdkParams.get("authCode");
                            Ut.logCommonI("华为登录成功");
                            EventParams params = new EventParams();
                            params.putString("huaWeiToken", token);
                            if (callback != null) {
                                callback.onCallback(0, "huawei login success", params);
                            }
                        } catch (Exception e) {
                            Ut.logCommonException(e);
                            if (callback != null) {
                                callback.onCallback(1, "huawei login failed", new EventParams());
                            }
                            // Both failure paths report under the same error code, with the
                            // exception message or the SDK message as the detail.
                            ReportManager.getInstance().reportError(203019, e.getMessage());
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(1, "huawei login failed", new EventParams());
                        }
                        ReportManager.getInstance().reportError(203019, s);
                    }

                }
            });
            Ut.logCommonI("执行华为登录结束");
        } catch (Throwable throwable) {
            Ut.logCommonException(throwable);
            if (callback != null) {
                callback.onCallback(1, "huawei login failed", null);
            }
        }
    }

    @Override
    public void logout() {

    }

    public boolean invoke(String s, EventParams params, ResultCallback callback) {
        return false;
    }
}

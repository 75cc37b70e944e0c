/*
 * Exposes the Twitter login implementation through a lazily created singleton, offering only a
 * token lookup and the isUseLogin gate. init merely logs an error when sdkInfo has not been set,
 * and the other lifecycle methods do nothing.
 */
package com.welvaren.third.twitter;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.twitter.core.TwitterLoginImpl;
import com.welvaren.utils.Ut;

/**
 * Tw 第三方sdk入口类
 * 委托 TwitterLoginImpl实现
 */
public class TwitterEntry extends ThirdSdkEntry {

    private static TwitterEntry instance;

    public static TwitterEntry getInstance() {
        if (instance == null) {
            synchronized (TwitterEntry.class) {
                if (instance == null) {
                    instance = new TwitterEntry();
                }
            }
        }
        return instance;
    }


    private final ILogin loginImpl = new TwitterLoginImpl();

    private TwitterEntry() {
    }

    @Override
    public void init(Context context) {
        if (sdkInfo == null) {
            Ut.logCommonE("TwitterEntry", "请检查第三方SDK清单是否有加入Twitter SDK");
        }
    }

    @Override
    public boolean hasLibs() {
        // Returns true unconditionally, with no class lookup.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    @Override
    public void release() {

    }

    /**
     * 获取网页登录的tokens
     *
     * @param key 唯一标识
     * @return tokens 参数
     */
    public EventParams getTokens(String key) {
        // Casts the ILogin field to TwitterLoginImpl to reach getTokens. isUseLogin is not
        // consulted on this path.
        return ((TwitterLoginImpl) loginImpl).getTokens(key);
    }

    public boolean isUseLogin() {
        // False when sdkInfo is null or disabled; otherwise the TwitterProvider useLogin flag
        // decides.
        return sdkInfo != null && sdkInfo.enabled && ((TwitterProvider) sdkInfo).useLogin;
    }
}

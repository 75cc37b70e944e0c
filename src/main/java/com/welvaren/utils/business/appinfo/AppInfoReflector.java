/*
 * Looks up a class by name at runtime, gets its shared object through that class's getInstance
 * method, and then calls its request-info and client-key methods by reflection. loadAppInfo must
 * run first. Until it does, appInfoClass is null, and the getters fall back to an empty
 * HttpRequestInfo or "".
 */
package com.welvaren.utils.business.appinfo;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;

import java.lang.reflect.Method;

public class AppInfoReflector {
    private static AppInfoReflector instance;
    private Class<?> appInfoClass;
    private Object appInfo;

    private AppInfoReflector() {
    }

    /**
     * Creates the single instance lazily. The second check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static AppInfoReflector getInstance() {
        if (instance == null) {
            synchronized (AppInfoReflector.class) {
                if (instance == null) {
                    instance = new AppInfoReflector();
                }
            }
        }
        return instance;
    }

    public void loadAppInfo() {
        try {
            final String appInfoClass = "com.welvaren.base.plugin.base.init.data.AppInfo";
            this.appInfoClass = Class.forName(appInfoClass);
            // A fresh object serves as the receiver for getInstance. Method.invoke ignores the
            // receiver when that method is static.
            Object o = this.appInfoClass.newInstance();
            Method getInstance = this.appInfoClass.getMethod("getInstance");
            appInfo = getInstance.invoke(o);
        } catch (Exception e) {
            // Any failure here leaves appInfo and possibly appInfoClass unset, and it is only
            // logged. Examples are a missing class, no public no-arg constructor, or no
            // getInstance method.
            Ut.logCommonException(e);
        }
    }

    public HttpRequestInfo getDefaultRequestInfo() {
        return getRequestInfo("");
    }

    /**
     * Any reflection failure, including a null appInfoClass, is caught, and the freshly built
     * empty request is returned in its place.
     */
    public HttpRequestInfo getRequestInfo(String url) {
        HttpRequestInfo request = new HttpRequestInfo();
        try {
            Method getCommonHttpRequestInfo = appInfoClass.getMethod("getCommonHttpRequestInfo", String.class);
            request = (HttpRequestInfo) getCommonHttpRequestInfo.invoke(appInfo, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Any failure, including a call before loadAppInfo, is swallowed silently and yields "".
     */
    public String getClientKey() {
        String clientKey = "";
        try {
            Method getClientKey = appInfoClass.getMethod("getClientKey");
            clientKey = (String) getClientKey.invoke(appInfo);
        } catch (Exception ignored) {
        }
        return clientKey;
    }
}

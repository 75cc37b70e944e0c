/*
 * Turns game milestones into FN log events and fetches order ids. Each log method flattens its
 * arguments into alternating key and value strings, and log packs these into SsjjFNParams for
 * FNLog2Manager. getOrderId posts the order form through FNHttp and turns the answer into either
 * an order id bundle or an exception for the listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * FN statistics (sent as FN log events) and the FN order id, asked from the FN api server
 * (SsjjFNLang.URL_FNAPI), whose answer carries "orderId".
 */
public class SsjjFNLogManager {
    private static SsjjFNLogManager sInstance;

    public static synchronized SsjjFNLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNLogManager();
        }
        return sInstance;
    }

    private void log(String event, String... keyValues) {
        SsjjFNParams params = new SsjjFNParams();
        // Pairs are read two at a time; an odd trailing key has no value and is skipped, so ("a",
        // "1", "b") sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        FNLog2Manager.getInstance().logCustomEvent(event, params);
    }

    public void logAppOpen(Activity activity) {
        log("app_open", "pkg", activity.getPackageName());
    }

    public void logBeforeLogin() {
        log("before_login");
    }

    public void logLoginFinish(String uid) {
        log("login_finish", "uid", uid);
    }

    public void logSelectServer(String roleLevel, String uid, String roleName, String serverId) {
        log("select_server", "level", roleLevel, "uid", uid, "role_name", roleName, "server_id", serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        log("create_role", "role_name", roleName, "uid", uid, "server_id", serverId);
    }

    public void logRoleLevel(String roleLevel, String uid, String serverId) {
        log("role_level", "level", roleLevel, "uid", uid, "server_id", serverId);
    }

    public void getOrderId(String uid, String serverId, String price, String callbackInfo, final SsjjFNOrderListener listener) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", uid);
        form.put("server_id", serverId);
        form.put("money", price);
        form.put("callback_info", callbackInfo);
        form.put("fnpid", ChannelEnv.fnpid);
        form.put("fngid", ChannelEnv.fngid);
        // The listener runs on FNHttp's worker thread, or at once on this thread when the URL is
        // empty.
        FNHttp.post(SsjjFNLang.URL_FNAPI, form, new FNIHttpListener() {
            @Override
            public void onResult(int code, String response) {
                String orderId = null;
                // code is 0 only when a 200 body came back; -1 leaves response holding the error
                // text.
                if (code == 0) {
                    try {
                        // A JSON body without "orderId" gives "", which the emptiness check below
                        // treats as a failure, with the raw body in the message.
                        orderId = new JSONObject(response).optString("orderId");
                    } catch (Exception e) {
                        response = "bad order answer: " + response;
                    }
                }
                // The request still runs when there is no listener; its result is simply dropped.
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(orderId)) {
                    Bundle data = new Bundle();
                    data.putString("orderId", orderId);
                    listener.onCompleted(data);
                } else {
                    listener.onException(new SsjjFNException("get order id failed: " + response));
                }
            }
        });
    }
}

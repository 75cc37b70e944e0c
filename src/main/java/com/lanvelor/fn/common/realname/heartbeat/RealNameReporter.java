/*
 * Every public send method hands its action name to send, which reads the uid from
 * RealNameManager, the package and the time in seconds, and posts them through RealNameHttp with
 * the action name as req_id; for example, sendHeartbeat sends req_id "heartbeat". Whatever
 * happens, the caller's callback receives exactly one RealNameResult: either the server's code and
 * msg or -100 on any failure.
 */
package com.lanvelor.fn.common.realname.heartbeat;

import android.content.Context;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.RealNameConfigManager;
import com.lanvelor.fn.common.realname.util.RealNameHttp;
import com.lanvelor.fn.common.realname.util.RealNameLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Posts each lifecycle report (form: req_id, uid, pkg, time) to the config's reportUrl. */
public class RealNameReporter {
    private final String mPkg;

    public RealNameReporter(Context context) {
        mPkg = context.getPackageName();
    }

    /**
     * callback is called on every path without a check, so it must not be null; it runs on the
     * worker thread, or on the calling thread when no report URL is set.
     */
    private void send(final String action, final RealNameCallback callback) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", RealNameManager.getInstance().getUid());
        form.put("pkg", mPkg);
        form.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        RealNameConfigManager.RealNameConfig config = RealNameConfigManager.getInstance().getConfig();
        // A missing config gives a null URL, which RealNameHttp fails at once; it arrives here as
        // -100 "no report url".
        RealNameHttp.post(config == null ? null : config.reportUrl, action, form, new IRealResultCallback() {
            @Override
            public void onSuccess(int method, String url, String reqId, Object msg) {
                RealNameResult result;
                try {
                    JSONObject obj = new JSONObject((String) msg);
                    result = new RealNameResult(obj.getInt("code"), obj.optString("msg"));
                } catch (Exception e) {
                    // A non-JSON body, a missing or non-integer "code" and a null body all land
                    // here, so -100 covers unreadable answers as well as network errors.
                    result = new RealNameResult(-100, "bad answer: " + msg);
                }
                RealNameLog.log(action, "code " + result.code);
                callback.onResult(result);
            }

            @Override
            public void onFail(int code, String msg) {
                RealNameLog.logError(action, code + " " + msg);
                callback.onResult(new RealNameResult(-100, msg));
            }
        });
    }

    public void sendOpenApp(RealNameCallback callback) {
        send("open_app", callback);
    }

    public void sendHeartbeat(RealNameCallback callback) {
        send("heartbeat", callback);
    }

    public void sendEnterBackground(RealNameCallback callback) {
        send("enter_background", callback);
    }

    public void sendEnterForeground(RealNameCallback callback) {
        send("enter_foreground", callback);
    }

    public void sendLoginComplete(RealNameCallback callback) {
        send("login_complete", callback);
    }

    public void sendRealNameComplete(RealNameCallback callback) {
        send("realname_complete", callback);
    }

    public void sendEnterGame(RealNameCallback callback) {
        send("enter_game", callback);
    }

    public void sendRealNameUpdate(RealNameCallback callback) {
        send("realname_update", callback);
    }
}

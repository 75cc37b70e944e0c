/*
 * Singleton that turns a custom event into a flat string form, posts it, and then hands the same
 * form to TLogManager for an optional second copy. buildForm layers the ChannelEnv fields, a
 * timestamp, the shared ext data and the caller's params, with each later layer overriding earlier
 * keys. logCustomEvent then sets the event name last. Ext data stays in place across calls once it
 * is put, and its own lock keeps puts and form building from interleaving.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.tLog.TLogManager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.HashMap;
import java.util.Map;

/**
 * FN custom-event log ("log2"). Each event is posted to the FN stat server (SsjjFNLang.URL_FNSS)
 * with the params, the ext data put so far and the channel fields.
 */
public class FNLog2Manager {
    private static FNLog2Manager sInstance;
    /**
     * Keys added here go into every later event's form until they are overwritten; null values are
     * stored as empty strings.
     */
    private final Map<String, String> mExtData = new HashMap<String, String>();
    /**
     * Set to true by initStart and only read back through isEnableLog2.
     */
    private boolean mEnable;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized FNLog2Manager getInstance() {
        if (sInstance == null) {
            sInstance = new FNLog2Manager();
        }
        return sInstance;
    }

    public void initStart(Context context) {
        mEnable = true;
    }

    public boolean isEnableLog2() {
        return mEnable;
    }

    public void putExtData(String key, String value) {
        synchronized (mExtData) {
            mExtData.put(key, value == null ? "" : value);
        }
    }

    public void logCustomEvent(String event, SsjjFNParams params) {
        logCustomEvent(event, params, null);
    }

    public void logCustomEvent(String event, SsjjFNParams params, FNIHttpListener listener) {
        // Example: if ext data holds pkg=x and the params hold pkg=y, the form sends pkg=y. Any
        // "event" key coming from the params is replaced by the event name.
        Map<String, String> form = buildForm(params);
        form.put("event", event);
        LogUtil.i("log2 " + event + ": " + form);
        // The listener may be null. TLogManager copies the form before adding its own keys, so the
        // posted map is not changed afterwards.
        FNHttp.post(SsjjFNLang.URL_FNSS, form, listener);
        TLogManager.getInstance().log(event, form);
    }

    /** The params are sent as they are, under the given event. */
    public void logCustomEventAdv(String event, SsjjFNParams params) {
        logCustomEvent(event, params, null);
    }

    private Map<String, String> buildForm(SsjjFNParams params) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("fnpid", ChannelEnv.fnpid);
        form.put("fngid", ChannelEnv.fngid);
        form.put("fnptag", ChannelEnv.fnptag);
        form.put("fnchannel", ChannelEnv.fnchannel);
        form.put("pkg", ChannelEnv.pkg);
        form.put("projectid", ChannelEnv.projectId);
        form.put("appver", ChannelEnv.appVer);
        form.put("sdkver", ChannelEnv.sdkVer);
        form.put("osver", ChannelEnv.osVer);
        form.put("device", ChannelEnv.deviceName);
        form.put("brand", ChannelEnv.phoneBrand);
        form.put("screen", ChannelEnv.screen);
        form.put("rid", ChannelEnv.rid);
        form.put("initdid", ChannelEnv.initDeviceId);
        // Client time in milliseconds since the epoch, taken when the form is built rather than
        // when it is sent.
        form.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (mExtData) {
            form.putAll(mExtData);
        }
        if (params != null) {
            // Params go last, so a caller can override any channel or ext field for a single
            // event.
            form.putAll(params.map());
        }
        return form;
    }
}

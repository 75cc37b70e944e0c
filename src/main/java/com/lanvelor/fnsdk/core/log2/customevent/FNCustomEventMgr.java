/*
 * Collects launch-stage custom events and forwards them through FNLog2Manager. A lazily created
 * singleton is set up once with a Context, either by calling init directly or, for the shorter
 * logEvent overloads, from FNSDK's current activity. Setup records the launch time, fills
 * ChannelEnv from manifest meta-data and device data, loads or creates a stored random device id,
 * and creates the event timing map and CustomLogControl. Each event's values are joined into one
 * string. When a _succ, _fail or _cancel event closes a recorded _start event, the elapsed time is
 * appended, and the event is sent under GAME_LAUNCH.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.BgpMgr;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.tLog.TLogManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.PhoneUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.HashMap;

public class FNCustomEventMgr {
   /**
    * Cached device id, filled by getRandDid from shared preferences or built fresh, then kept for
    * the life of the instance.
    */
   private String randDid;
   private static FNCustomEventMgr instance = null;
   private boolean initialized = false;
   /**
    * Launch timestamp in ms, -1 until setLauncherStartTime runs; any value <= 0 counts as unset.
    */
   private long launcherStartTime = -1;
   /**
    * Maps a *_start event name to the time it was logged. It stays null until init, so no timing
    * happens before then.
    */
   private HashMap<String, Long> eventStartTimes;
   private CustomLogControl customLogControl;

   /**
    * Returns the manifest meta-data entry as text, or an empty string when the name is empty, the
    * entry is absent, or the lookup throws. Values that are not strings come back through
    * toString.
    */
   private String getMetaDataValue(Context context, String name) {
       String metaDataValue = "";
       if (!TextUtils.isEmpty(name)) {
           try {
               ApplicationInfo appInfo = context.getPackageManager()
                       .getApplicationInfo(context.getPackageName(),
                               PackageManager.GET_META_DATA);
               if (appInfo != null && appInfo.metaData != null) {
                   Object value = appInfo.metaData.get(name);
                   if(value != null) {
                       metaDataValue = value.toString();
                   }
                   if (TextUtils.isEmpty(metaDataValue)) {
                       metaDataValue = "";
                   }
               }


           } catch (Exception e) {
               e.printStackTrace();
           }
       }
       return metaDataValue;
   }

    /**
     * Stores the time of a *_start event. For a matching *_succ, *_fail or *_cancel it removes
     * that entry and returns an invoke_time element with the elapsed ms, so a second close of the
     * same start yields nothing. Example: login_start at 1000 and login_succ at 1750 give
     * invoke_time 750.
     */
    private String buildInvokeTimeValue(CustomEventName logEventName) {
        String ret = "";
        long invokeTime;
        if (logEventName.value().endsWith("_start")) {
            if(eventStartTimes != null) {
                eventStartTimes.put(logEventName.value(), System.currentTimeMillis());
            }
        } else if (logEventName.value().endsWith("_succ")
                || logEventName.value().endsWith("_fail")
                || logEventName.value().endsWith("_cancel")) {
            // Cutting at the last underscore keeps the earlier ones, so a_b_fail maps to
            // a_b_start.
            int lastIndex = logEventName.value().lastIndexOf("_");
            String startEventName = logEventName.value().substring(0, lastIndex) + "_start";
            if (eventStartTimes != null && eventStartTimes.containsKey(startEventName)) {
                Long prevTime = eventStartTimes.get(startEventName);
                eventStartTimes.remove(startEventName);
                invokeTime = System.currentTimeMillis() - prevTime;
                ret = CustomEventValueUtils.getElementValue("invoke_time", invokeTime + "");
            }
        }
        return ret;
    }

    /**
     * Lets logging start before an explicit init by using the current activity. Any failure is
     * swallowed and the caller goes on uninitialized.
     */
    private void initIfNeeded() {
        if (!initialized) {
            try {
                Activity activity = FNSDK.getActivity();
                if (activity != null) {
                    init(activity);
                } else {
                    LogUtil.e("还未调用蜂鸟初始化接口，context is null");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Fills static ChannelEnv fields, and each meta-data read falls back to an empty string. The
     * tlog tags change only when the manifest supplies them. rid is set once, as current ms plus 7
     * random characters.
     */
    private void initChannelEnv(Context context) {
        ChannelEnv.fnpid = getMetaDataValue(context, "com.lanvelor.fnsdk.FNPID");
        ChannelEnv.fnptag = getMetaDataValue(context, "com.lanvelor.fnsdk.EXTEND");
        ChannelEnv.fngid = getMetaDataValue(context, "com.lanvelor.fnsdk.FNGID");
        ChannelEnv.pkg = context.getPackageName();
        ChannelEnv.projectId = getMetaDataValue(context, "fnweb_projectid");
        ChannelEnv.fngtag  = getMetaDataValue(context, "com.lanvelor.fnsdk.FNGTAG");
        ChannelEnv.fnchannel = getMetaDataValue(context, "com.lanvelor.fnsdk.PLAT_CHANNEL");
        ChannelEnv.buildTime = getMetaDataValue(context, "com.lanvelor.fnsdk.FNBUILDID");
        ChannelEnv.appVer = ApkUtil.getAppVersion(context);
        ChannelEnv.screen = PhoneUtils.getPhonePixels(context);
        ChannelEnv.deviceName = (Build.MODEL == null) ? "" : Build.MODEL;
        ChannelEnv.appName = ApkUtil.getAppName(context);
        ChannelEnv.sdkVer = "3.1.8.74.0";
        ChannelEnv.osVer = (Build.VERSION.RELEASE != null) ? Build.VERSION.RELEASE : "";
        ChannelEnv.phoneBrand = ApkUtil.getPhoneBrand();
        // 初始化tlog的游戏标识和游戏平台
        String tlogGameTag = getMetaDataValue(context, "com.lanvelor.fnsdk.TLOGGAMETAG");
        if(!TextUtils.isEmpty(tlogGameTag)) {
            ChannelEnv.tlogGameTag = tlogGameTag;
        }
        String tlogGamePlat = getMetaDataValue(context, "com.lanvelor.fnsdk.TLOGGAMEPLAT");
        if(!TextUtils.isEmpty(tlogGamePlat)) {
            ChannelEnv.tlogGamePlat = tlogGamePlat;
        }
        if(TextUtils.isEmpty(ChannelEnv.rid)) {
            ChannelEnv.rid = System.currentTimeMillis() + StringUtil.getRandomString(7);
        }

    }

    /**
     * Sends the event only when Log2 is enabled; otherwise it is dropped with an info log. Any
     * throwable is caught, so callers never see a failure.
     */
    private void sendCustomEvent(CustomEvent event, CustomEventName eventName, String eventValue, FNIHttpListener listener) {
        try {
            SsjjFNParams fnParams = new SsjjFNParams();
            fnParams.put("event", event.value());
            fnParams.put("eventname", eventName.value());
            fnParams.put("eventvalue", eventValue);
            if (FNLog2Manager.getInstance().isEnableLog2()) {
                FNLog2Manager.getInstance().logCustomEvent(event.value(), fnParams, listener);
            } else {
                LogUtil.i("Is not support log custom event");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ms since launch, or -1 when the launch time is unset or the clock is not past it.
     */
    private long getOnlineDuration() {
        long onlineTime = -1;
        if(launcherStartTime <= 0 || System.currentTimeMillis() <= launcherStartTime) {
            return onlineTime;
        }
        return System.currentTimeMillis() - launcherStartTime;
    }


    /**
     * Lazy singleton, created under the class lock after a second null check.
     */
    public static FNCustomEventMgr getInstance() {
        if (instance == null) {
            synchronized(FNCustomEventMgr.class) {
                if (instance == null) {
                    instance = new FNCustomEventMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Before init there is no CustomLogControl, so every event is allowed.
     */
    public boolean checkNeedPostEvent(String projId, String eventName) {
        if(customLogControl != null) {
            return customLogControl.checkNeedPost(projId, eventName);
        }
        return true;
    }

   /**
    * Picks the unit by a two-unit threshold: over 2 days it uses days, over 2 hours hours, over 2
    * minutes minutes, and seconds otherwise. Example: 9,000,000 ms is over 7,200,000 and gives
    * 2.50hour. A non-positive duration gives -1.
    */
   public String getOnlineTime(){
        long duration = getOnlineDuration();
        if (duration > 0) {
            if (duration > 24 * 3600 * 1000 * 2) {
                return String.format("%.2fday", duration / (24 * 3600 * 1000.0f));
            } else if (duration > 3600 * 1000 * 2 ) {
                return String.format("%.2fhour", duration / (3600.0f * 1000.0f));
            } else if (duration > 60 * 1000 * 2) {
                return String.format("%.2fmin", duration / (60.0f * 1000.0f));
            } else {
                return String.format("%.2fs", duration / (1000.0f));
            }
        } else {
            return "-1";
        }
   }

    /**
     * Builds the id once per instance and stores it under fn_before_init/fn_random_did, so later
     * launches reuse it. Its form is I + current ms + 8 characters + 10 random characters. The 8
     * characters are the first and last four of the md5 of brand+model+screen when any of those is
     * non-empty, and random otherwise.
     */
    public String getRandDid(Context context) {
        if(TextUtils.isEmpty(randDid)) {
            randDid = SharePrefGet.getStringParam(context, "fn_before_init", "fn_random_did", "");
            if(TextUtils.isEmpty(randDid)){
                String str = "";
                if(!TextUtils.isEmpty(ChannelEnv.phoneBrand) || !TextUtils.isEmpty(ChannelEnv.deviceName) || !TextUtils.isEmpty(ChannelEnv.screen)) {
                    String tempStr = ChannelEnv.phoneBrand  + ChannelEnv.deviceName + ChannelEnv.screen;
                    String md5 = SsjjFNUtility.md5(tempStr);
                    str = md5.substring(0, 4) + md5.substring(md5.length() - 4);
                } else {
                    str = StringUtil.getRandomString(8);
                }
                randDid = "I" + System.currentTimeMillis() + str + StringUtil.getRandomString(10);
                SharePrefSet.setStringParam(context, "fn_before_init", "fn_random_did", randDid);
            }
            // Also published as ChannelEnv.initDeviceId, but only on the call that loads or builds
            // the id.
            ChannelEnv.initDeviceId = randDid;
        }
        return randDid;
    }

    /**
     * Runs once, and later calls do nothing. initChannelEnv must come before getRandDid, because
     * the id is derived from ChannelEnv's brand, model and screen.
     */
    public void init(Context context) {
        if(!initialized) {
            setLauncherStartTime();
            LogUtil.init(context);
            BgpMgr.init(context);
            SsjjFNLang.checkNeedHideUrl();
            initChannelEnv(context);
            getRandDid(context);
            FNLog2Manager.getInstance().initStart(context);
            FNInfo.initBeforeFnInit();
            customLogControl = new CustomLogControl(context);
            initialized = true;
            eventStartTimes = new HashMap<>();
            TLogManager.getInstance().init(context);
        }
    }

    /**
     * Replaces the manifest tlog tags with values from the params and passes tlogUrl to
     * TLogManager. A null params object changes nothing.
     */
    public void initLogCustomEvent(Activity activity, SsjjFNParams fnParams) {
       if(fnParams != null) {
           ChannelEnv.tlogGamePlat = fnParams.get("tlogGamePlat");
           ChannelEnv.tlogGameTag = fnParams.get("tlogGameTag");
           TLogManager.getInstance().setTLogUrl(fnParams.get("tlogUrl"));
       }
    }

    /**
     * Has no effect before init, because customLogControl is created there.
     */
    public void loadCustomConfig(String data) {
       if(customLogControl != null) {
           customLogControl.parseSerConfig(data);
       }
    }

    public void logEvent(CustomEventName eventNameEnum) {
        initIfNeeded();
        logEvent(eventNameEnum, "");
    }

    public void logEvent(CustomEventName eventNameEnum, FNIHttpListener listener) {
        initIfNeeded();
        logEvent(eventNameEnum, listener, "");
    }

    public void logEvent(CustomEventName eventNameEnum, String... eventValue) {
        initIfNeeded();
        logEvent(eventNameEnum, null, eventValue);
    }

    /**
     * This overload does not call initIfNeeded itself. When a start time matched, "|" plus the
     * invoke_time element is appended to the joined values.
     */
    public void logEvent(CustomEventName eventNameEnum, FNIHttpListener listener, String... eventValue) {
        String retString = CustomEventValueUtils.getEventValue(eventValue);
        String invokeTimeString = buildInvokeTimeValue(eventNameEnum);
        if(!TextUtils.isEmpty(invokeTimeString)) {
            retString = retString + "|" + invokeTimeString;
        }
        sendCustomEvent(CustomEvent.GAME_LAUNCH, eventNameEnum, retString, listener);
    }

    /**
     * Keeps the first stamp, so repeated calls do not reset it and online time counts from the
     * earliest call.
     */
    public void setLauncherStartTime() {
        if(launcherStartTime <= 0) {
            launcherStartTime = System.currentTimeMillis();
        }
    }


}

/*
 * Wraps Firebase for the app as one shared instance: it starts the default FirebaseApp, holds the
 * FirebaseAnalytics handle that logging, consent and the remote-config listener all use, and
 * fetches the push token and app instance id. initAnalytics has to run first, because until then
 * the analytics field is null: logEvent does nothing, setConsentMode fails inside its catch and
 * fetchFirebaseData gets no app instance id. Event names pass through startsWithDigit and
 * sanitizeEventName, and parameters through toBundle, before they reach Firebase. initRemoteConfig
 * fetches remote values and hands them to PredictListener, which logs an extra event for each key
 * that reads as true.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseManager {
    /**
     * Set only by initAnalytics; while it is null, logEvent returns early, setConsentMode fails
     * inside its catch and PredictListener skips its events.
     */
    private FirebaseAnalytics analytics;
    /**
     * Guards initialize so that FirebaseApp.initializeApp runs once per process after a success; a
     * failed attempt leaves it false, so a later call tries again.
     */
    private boolean initialized = false;

    private String sessionId = "";
    /**
     * Both start empty and are overwritten only by successful tasks in fetchFirebaseData; the
     * callback there sends whatever they hold when the wait ends, so an empty string means no
     * value has arrived yet in any call.
     */
    private String appInstanceId = "";
    private String firebaseToken = "";

    /**
     * Enum holder for the single instance: the JVM builds INSTANCE once, the first time the enum
     * is used, so getInstance needs no locking.
     */
    private enum Singleton {
        INSTANCE;
        private FirebaseManager manager;

        Singleton() {
            manager = new FirebaseManager();
        }

        public FirebaseManager getInstance() {
            return manager;
        }
    }

    public static FirebaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    private FirebaseManager() {
    }

    /**
     * 初始化FirebaseManager
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    public boolean initialize(Context context) {
        // A second call after a success returns true at once without touching Firebase again.
        if (initialized) {
            Ut.logCommonI("FirebaseManager", "FirebaseManager has been init...");
            return true;
        }

        try {
            FirebaseApp.initializeApp(context);
            Ut.logCommonI("FirebaseManager", "firebase init successful...");
            initialized = true;
            return true;
        } catch (Exception e) {
            Ut.logBaseE("FirebaseManager", "FirebaseManager init failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * 初始化FirebaseAnalytics
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    public boolean initAnalytics(Context context) {
        // Looks up the analytics instance only on the first call. The method returns true in every
        // case, so a failed lookup shows only in the log and leaves analytics null.
        try {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context);
            }
        } catch (Exception e) {
            Ut.logBaseE("FirebaseManager", "FirebaseManager initFirebaseAnalytics failed: " + e.getMessage());
        }
        return true;
    }

    /**
     * 记录Firebase事件
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public void logEvent(Context context, String eventName, EventParams params) {
        // A null name or missing analytics drops the event without any log.
        if (eventName == null || analytics == null)
            return;

        // Names that start with a digit get a prefix before cleaning; for example "7day" becomes
        // "sy_7day" and then, after sanitizeEventName removes underscores, "sy7day".
        if (startsWithDigit(eventName)) {
            eventName = "sy_" + eventName;
        }

        // Underscores, hyphens and whitespace are stripped, so "level-up done" is logged as
        // "levelupdone".
        eventName = sanitizeEventName(eventName);
        Bundle bundle = toBundle(params);
        analytics.logEvent(eventName, bundle);
        Ut.logCommonI("FirebaseManager", "Firebase 事件名称：" + eventName);
    }

    /**
     * 初始化FirebaseRemoteConfig
     *
     * @param activity 激活Activity
     */
    public void initRemoteConfig(Activity activity) {
        try {
            // Throws ClassNotFoundException when the remote-config library is absent, which the
            // catch turns into a logged failure instead of a crash.
            Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Ut.logCommonI("FirebaseManager", "初始化google预测");
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // 3600 seconds is one hour; within that time fetchAndActivate uses the cached values
            // instead of fetching again.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600) // 设置获取配置的最小时间间隔
                    .build();

            remoteConfig.setConfigSettingsAsync(configSettings); // 应用配置设置
            Task<Boolean> fetchTask = remoteConfig.fetchAndActivate(); // 获取并激活配置
            // Registering with the activity ties the listener to its lifecycle, so the result may
            // never reach PredictListener if the activity stops first.
            fetchTask.addOnCompleteListener(activity, new PredictListener(remoteConfig)); // 添加完成监听器
            Ut.logCommonI("FirebaseManager", "初始化remote config 成功");
        } catch (Exception e) {
            Ut.logCommonE("FirebaseManager", "初始化remote config 失败");
            Ut.logCommonException(e);
        }
    }

    /**
     * 设置Firebase数据收集模式
     *
     * @param enable 是否启用数据收集
     */
    public void setConsentMode(boolean enable) {
        try {
            // Checks that the consent API exists in the linked analytics library; if it does not,
            // the catch logs a failure and consent is left as it was.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics$ConsentType");
            // All four consent types are set together, either all granted or all denied.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
                    new EnumMap<>(FirebaseAnalytics.ConsentType.class);

            if (enable) {
                Ut.logBaseI("设置打开收集");
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                Ut.logBaseI("设置关闭收集");
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            }

            // analytics must already exist; if initAnalytics has not run, this throws and only the
            // failure log appears.
            analytics.setConsent(consentSettings);
        } catch (Exception e) {
            Ut.logCommonE("FirebaseManager", "设置firebase收集失败");
        }
    }

    /**
     * 获取Firebase推送token
     *
     * @param callback 结果回调
     */
    public void fetchFirebaseToken(final ResultCallback callback) {
        // Reports through the callback with code 0 and the token on success, 1 on failure and 2 on
        // cancel.
        FirebaseMessaging.getInstance().getToken()
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        if (callback != null) {
                            callback.onCallback(2, "get firebase token cancel", null);
                        }
                        Ut.logCommonI("FirebaseManager", "get firebase token cancel");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onCallback(1, "get firebase token failed", null);
                        }
                        Ut.logCommonI("FirebaseManager", "get firebase token failed: " + e.getMessage());
                    }
                }).addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The complete listener also runs after a failure or a cancel, so it acts
                        // only on success; that way each outcome reaches the callback once.
                        if (task != null && task.isSuccessful()) {
                            Ut.logCommonI("FirebaseManager", "getFirebaseToken result = " + task.getResult());
                            if (callback != null) {
                                EventParams params = new EventParams();
                                params.putString("firebaseToken", task.getResult());
                                callback.onCallback(0, "successful", params);
                            }
                        }
                    }
                });
    }

    /**
     * 获取Firebase推送token与appInstanceId，最多等待3秒后回调
     *
     * @param callback 结果回调
     */
    public void fetchFirebaseData(final ResultCallback callback) {
        // One count per task, the token and the app instance id; each task counts down once
        // whichever way it ends, and a task that throws while being started counts down in its
        // catch.
        final CountDownLatch latch = new CountDownLatch(2);
        // Runs on a new thread because latch.await blocks; the callback is therefore invoked on
        // that thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCanceledListener(new OnCanceledListener() {
                                    @Override
                                    public void onCanceled() {
                                        latch.countDown();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        latch.countDown();
                                    }
                                })
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (task != null && task.isSuccessful()) {
                                            firebaseToken = task.getResult();
                                            Ut.logCommonI("FirebaseManager", "fireBase token "
                                                    + firebaseToken);
                                            latch.countDown();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        latch.countDown();
                        Ut.logCommonException("FirebaseManager", e);
                    }

                    try {
                        // Throws when analytics is null, which the catch turns into a count-down
                        // so the wait can end on the token task alone.
                        analytics.getAppInstanceId()
                                .addOnCanceledListener(new OnCanceledListener() {
                                    @Override
                                    public void onCanceled() {
                                        if (callback != null) {
                                            callback.onCallback(1, "get " +
                                                    "firebase data cancel", null);
                                        }
                                        Ut.logCommonI("FirebaseManager", "get firebase data cancel");
                                        latch.countDown();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        latch.countDown();
                                    }
                                })
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (task != null && task.isSuccessful()) {
                                            appInstanceId = task.getResult();
                                            Ut.logCommonI("FirebaseManager", "fireBase appId=" +
                                                    appInstanceId);
                                            latch.countDown();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        latch.countDown();
                        Ut.logCommonException("FirebaseManager", e);
                    }

                    try {
                        // Waits at most 3 seconds; on timeout the callback still runs with
                        // whichever fields have been filled, possibly empty strings.
                        latch.await(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Ut.logCommonException("FirebaseManager", e);
                    }

                    // The callback reports code 0 even when neither value arrived in time.
                    if (callback != null) {
                        Ut.logCommonI("FirebaseManager", "get firebase data successful");

                        EventParams params = new EventParams();
                        // The app instance id is sent under two keys, appInstanceId and
                        // firebaseAppId, with the same value.
                        params.putString("appInstanceId", appInstanceId);
                        params.putString("firebaseAppId", appInstanceId);
                        params.putString("firebaseToken", firebaseToken);
                        callback.onCallback(0, "successful", params);
                    }
                }
            }
        }).start();
    }

    /**
     * Matches the first character alone against [0-9]*, so true means it is a digit 0 to 9; null
     * or empty names give false.
     */
    private static boolean startsWithDigit(String name) {
        if (name != null && name.length() > 0) {
            String first = "" + name.charAt(0);
            Pattern pattern = Pattern.compile("[0-9]*");

            Matcher isNum = pattern.matcher(first);
            if (isNum.matches()) {
                return true;
            }
        }
        return false;
    }

    private static String sanitizeEventName(String name) {
        if (name == null)
            return "";
        // Removes every underscore, hyphen and whitespace character; \s* also matches empty
        // positions, where replacing with nothing leaves the text unchanged.
        Pattern pattern = Pattern.compile("_|-|\\s*|\t|\r|\n");
        Matcher matcher = pattern.matcher(name);
        return matcher.replaceAll("");
    }

    /**
     * Copies EventParams into a Bundle: string-map entries first, then object-map entries, so an
     * object value replaces a string value under the same key. Null values are skipped, Float is
     * widened to double, and object values that are not String, Double, Float or Boolean are not
     * copied.
     */
    private Bundle toBundle(EventParams params) {
        Bundle result = new Bundle();
        // A null params gives an empty bundle, and the event is still logged with it.
        if (params == null) return result;

        try {
            Iterator<Map.Entry<String, String>> iterator = params.getStringMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> it = iterator.next();
                if (it.getValue() != null) {
                    result.putString(it.getKey(), String.valueOf(it.getValue()));
                }
            }

            Iterator<Map.Entry<String, Object>> objtIt = params.getObjectMap().entrySet().iterator();
            while (objtIt.hasNext()) {
                Map.Entry<String, Object> obj = objtIt.next();
                if (obj.getValue() != null) {
                    if (obj.getValue() instanceof String) {
                        result.putString(obj.getKey(), (String) obj.getValue());
                    }
                    if (obj.getValue() instanceof Double) {
                        result.putDouble(obj.getKey(), (Double) obj.getValue());
                    }
                    if (obj.getValue() instanceof Float) {
                        result.putDouble(obj.getKey(), (Float) obj.getValue());
                    }
                    if (obj.getValue() instanceof Boolean) {
                        result.putBoolean(obj.getKey(), (Boolean) obj.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway keeps the entries already copied into the bundle.
            Ut.logCommonException(e);
        }
        return result;
    }

    /**
     * Handles the remote-config fetch result: after a successful fetch it walks every activated
     * key and, for each whose value reads as true, logs an event named after the key plus
     * "_result" with no parameters. For example, a key "pay_high" set to true produces the event
     * "pay_high_result". These events go straight to analytics and skip the name cleaning in
     * logEvent, so the underscore stays. Failed or cancelled fetches do nothing.
     */
    private class PredictListener implements OnCompleteListener<Boolean> {
        FirebaseRemoteConfig remoteConfig;

        PredictListener(FirebaseRemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        @Override
        public void onComplete(Task<Boolean> task) {
            if (task.isSuccessful()) {
                // True when this call activated newly fetched values, false when the active values
                // were already current; the keys are read either way.
                boolean updated = task.getResult();
                Ut.logCommonI("FirebaseManager", "Firebase Remote Config update:" + updated);
                try {
                    //获取远程预测的时间值
                    if (remoteConfig != null) {
                        Map<String, FirebaseRemoteConfigValue> allMap = remoteConfig.getAll();
                        if (allMap != null && allMap.size() > 0) {
                            for (Iterator<String> iterator = allMap.keySet().iterator(); iterator.hasNext(); ) {
                                // A try for each key, so one value that cannot be read does not
                                // stop the remaining keys.
                                try {
                                    Object key = iterator.next();
                                    if (key != null && key instanceof String) {
                                        String listenEventName = (String) key;
                                        FirebaseRemoteConfigValue remoteValue = allMap.get(key);
                                        Ut.logCommonI("FirebaseManager", "预测事件名：" + listenEventName);
                                        if (remoteValue != null) {
                                            // Strings such as "true" or "1" read as true; text
                                            // that is not a boolean throws and is caught below.
                                            boolean value = remoteValue.asBoolean();
                                            Ut.logCommonI("FirebaseManager", "result:" + value);
                                            if (value) {
                                                //预测成功，请求发送预测成功的事件
                                                Bundle bundle = new Bundle();
                                                String sendEventName = listenEventName + "_result";
                                                if (analytics != null) {
                                                    analytics.logEvent(sendEventName, bundle);
                                                    Ut.logCommonI("FirebaseManager", "用户预测成功,发送预测成功事件：" + sendEventName);
                                                }
                                            }
                                        } else {
                                            Ut.logCommonI("FirebaseManager", "预测时间值为空");
                                        }
                                    }
                                } catch (Exception e) {
                                    Ut.logCommonException(e);
                                }
                            }
                        }
                    } else {
                        Ut.logBaseE("FirebaseManager", "Firebase Remote Config Failed");
                    }
                } catch (Exception e) {
                    Ut.logCommonException(e);
                }
            }
        }
    }
}

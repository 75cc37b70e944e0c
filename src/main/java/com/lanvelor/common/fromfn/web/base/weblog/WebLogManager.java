/*
 * Reports custom web events to a logging manager that is looked up by reflection, so this module
 * builds and runs without a direct dependency on it. The eagerly created singleton resolves the
 * manager class, the parameter class and the manager instance once, in its constructor.
 * logCustomEvent then builds a parameter object through reflection and invokes the manager's
 * logCustomEvent with the event value and that object. Events and names come from the two enums,
 * and their string values are what gets sent.
 */
package com.lanvelor.common.fromfn.web.base.weblog;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Web日志打点，依赖core
 *
 */
public class WebLogManager {
    private static WebLogManager instance = new WebLogManager();

    private Class<?> eventClass;
    private Class<?> paramsClass;
    private Context context;
    private Object logManagerInstance;

    private WebLogManager() {
        // Lookup failures are swallowed and leave the fields null; later calls then throw
        // NullPointerException inside their own catch blocks, so logging does nothing except print
        // a stack trace.
        try {
            eventClass = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
            paramsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            logManagerInstance = eventClass.getMethod("getInstance").invoke(null);
        } catch (Throwable e) {
        }
    }

    /**
     * 调用：WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB,
     * WebLogManager.EventName.TIME_OUT, "加载失败暂无详细原因");
     *
     * @param event
     * @param eventName
     * @param eventValue
     */
    public void logCustomEvent(Event event, EventName eventName, String eventValue) {
        // Calls with a null event or name, or one whose value is empty, are dropped; eventValue
        // itself is not checked.
        if (event == null || TextUtils.isEmpty(event.value()) ||
                eventName == null || TextUtils.isEmpty(eventName.value()))
        {
            return;
        }
        // The event value is sent twice: as the first argument and as the "event" entry in the
        // parameters.
        Object params = buildParams(event.value(), eventName.value(), eventValue);
        try {
            eventClass.getMethod("logCustomEvent", String.class, paramsClass).invoke(logManagerInstance,
                    event.value(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object buildParams(String event, String eventName, String eventValue) {
        Object ssjjFNParams = null;
        try {
            // This step needs a public no-argument constructor and a put(String, String) method on
            // the parameter class; if any step fails, the partly filled or null object is still
            // returned.
            ssjjFNParams = paramsClass.newInstance();
            Method method = paramsClass.getMethod("put", String.class, String.class);
            method.invoke(ssjjFNParams, "event", event);
            method.invoke(ssjjFNParams, "eventname", eventName);
            method.invoke(ssjjFNParams, "eventvalue", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssjjFNParams;
    }

    public static WebLogManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Web日志打点事件
     */
    public enum Event {
        FN_WEB("captcha"),
        //扫码支付
        SY_QRCODE_PAY("qrcodepay");

        private String value;

        Event(String v) {
            this.value = v;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Web日志打点事件Name
     */
    public enum EventName {

        //超时
        TIME_OUT("time_out"),
        //onError
        ON_ERR("on_err"),
        //加载出错
        LOAD_ERR("load_err"),
        //服务端接口返回错误
        SER_BREAKDOWN("ser_breakdown"),
        //验证失败
        VERIFY_ERR("verify_err"),

        //验证输入框展示后用户行为数据日志
        ACTION_DATA("cad"),

        //扫码支付===start===
        QRC_CREATE_ORDER("qrc_create_order"),
        QRC_CLOSE("qrc_close"),
        QRC_PAY_RESULT("qrc_pay_result"),
        //扫码支付===end===
        ;

        private String value;

        EventName(String v) {
            this.value = v;
        }

        public String value() {
            return this.value;
        }
    }
}

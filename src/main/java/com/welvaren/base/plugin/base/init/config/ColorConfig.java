/*
 * Holds the SDK's theme colors as public static strings and overwrites them at startup from a UI
 * config JSON. applyUiConfig picks a config class: the first loadable name from
 * ViewClassNames.classNames, otherwise a fixed platform class. It instantiates that class and
 * hands it to applyConfigClass, which narrows the JSON from BaseResourceUtils by
 * WelvarenLocalConfig.sDepartment and Region.getRegion(). applyConfigValues then copies each
 * matching key onto the same-named public static String field of that class. If sDepartment has
 * not been loaded yet it is empty, and the top-level JSON object is used.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class ColorConfig {

    /**
     * Defaults in #AARRGGBB form stay in effect unless a JSON key overrides them. Each field's
     * name is the JSON key that replaces it, so renaming a field breaks its override.
     */
    public static String sPrimaryThemeColor = "#FFDCA973";
    public static String sSecondaryThemeColor = "#FFE6CB96";
    public static String sThemeTextColor = "#FF333333";
    public static String sRegularBgColor = "#FFFFFFFF";
    public static String sSpecialBgColor = "#FFF5F5F5";
    public static String sSpecialTextColor = "#FFDDAB75";
    public static String sPrimaryTextColor = "#FF333333";
    public static String sSecondaryTextColor = "#FF888888";
    public static String sProtocolTextColor = "#FF333333";
    public static String sPrimaryDividerColor = "#FFE9E9E9";
    public static String sPrimaryBtnTextColor = "#FFFFFFFF";
    public static String sPrimaryBtnMainBgColor = "#FFDCA973";
    public static String sPrimaryBtnSubBgColor = "#FFE6CB96";
    public static String sPrimaryBtnStrokeColor = "#00000000";
    /**
     * Same RGB as sPrimaryBtnMainBgColor, but with alpha 4D instead of FF, so this color is drawn
     * partly transparent.
     */
    public static String sPrimaryBtnMainBgTranslucentColor = "#4DDCA973";
    public static String sRegularBtnBgColor = "#FFFFFFFF";
    public static String sSecondaryBtnMainBgColor = "#FFFFFFFF";
    public static String sSecondaryBtnSubBgColor = "#FFFFFFFF";
    public static String sSecondaryBtnTextColor = "#FF696969";
    public static String sInputBarTextColor = "#FF333333";
    public static String sInputBarBgColor = "#FFFFFFFF";
    public static String sInputBarStrokeColor = "#FFE9E9E9";
    public static String sLoginWayBtnBgColor = "#FFFFFFFF";
    public static String sLoginWayBtnTextColor = "#FF333333";
    public static String sLoginWayBtnStrokeColor = "#FFC4C4C4";
    public static String sAutoLoginTextColor = "#FFCDA16D";

    public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";
    public static String sDialogPositiveBtnColorDeep = "#FFDCA973";
    public static String sDialogPositiveBtnColorLight = "#FFE6CB96";
    public static String sDialogPositiveBtnStrokeColor = "#00000000";

    public static String sDialogNegativeBtnTextColor = "#FF696969";
    public static String sDialogNegativeBtnColorDeep = "#FFFFFFFF";
    public static String sDialogNegativeBtnColorLight = "#FFFFFFFF";
    public static String sDialogNegativeBtnStrokeColor = "#FFE9E9E9";

    public static String sRealNameBgColor = "#FFF8FBFE";
    public static String sRealNameTitleBgColor = "#FFE6E6E6";
    public static String sRealNameThemeColor = "#FF267EEA";
    public static String sRealNameThemeTranslucentColor = "#4D267EEA";

    public static String sRealNameRegularTextColor = "#FF515151";
    public static String sRealNameErrorTextColor = "#FFFF493C";
    public static String sRealNameInputBarHintColor = "#FF707070";
    public static String sRealNameInputBarBgColor = "#FFFFFFFF";
    public static String sRealNameInputBarStrokeColor = "#FF8E8E8E";
    public static String sRealNameBtnTextColor = "#FFFFFFFF";

    /**
     * 主题颜色初始化（优先定制UI配置，其次平台UI配置，再应用UI配置文件）
     */
    public static void applyUiConfig(Context context) {

        // Declared outside the try so that a class that already loaded still reaches
        // applyConfigClass when the constructor lookup or instantiation throws afterwards.
        Class clazz = null;
        try {
            clazz = findCustomConfigClass();
            if (clazz == null) {
                clazz = Class.forName("com.welvaren.plugin.base.init.config.PlatColorConfig");
                Ut.logBaseI("ColorConfig", "使用平台配置");

            } else {
                Ut.logBaseI("ColorConfig", "使用定制UI配置");
            }
            // getConstructor needs a public no-argument constructor; without one,
            // NoSuchMethodException goes to the catch, which only logs.
            final Constructor<?> constructor = clazz.getConstructor();
            constructor.newInstance();
        } catch (Exception e) {
            Ut.logBaseI("ColorConfig", "使用默认配置");
        }

        // Runs on every path. clazz is null only when neither a custom class nor the platform
        // class loaded, and applyConfigClass then falls back to ColorConfig itself.
        applyConfigClass(clazz, context);
    }

    /**
     * 根据配置应用
     */
    private static void applyConfigClass(Class<?> clazz, Context context) {

        Class configClass = clazz;

        if (configClass == null) {
            configClass = ColorConfig.class;
        }

        JSONObject uiConfigJson = BaseResourceUtils.getUIConfigJson(context);

        if (uiConfigJson != null) {
            try {
                Ut.logBaseI("ColorConfig", "存在UI配置文件");
                Ut.logBaseI("ColorConfig", "config class：" + configClass.getName());
                // The most specific section found wins. Example: with sDepartment "hw1", region R
                // and JSON {"hw1":{"R":{...}}}, the inner R object is applied. If R is absent, the
                // whole "hw1" object is applied; if "hw1" is absent, the top-level object is
                // applied.
                if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
                    final JSONObject depObject = Ut.getJsonObject(uiConfigJson, WelvarenLocalConfig.sDepartment);
                    if (depObject != null) {
                        Ut.logBaseI("ColorConfig", "UI配置文件存在部门配置");

                        final JSONObject regionObj = Ut.getJsonObject(depObject, Region.getRegion());

                        if (regionObj != null) {
                            Ut.logBaseI("ColorConfig", "UI配置文件存在地区配置");

                            applyConfigValues(configClass, regionObj);
                        } else {
                            Ut.logBaseI("ColorConfig", "UI配置文件地区配置异常，使用默认配置");
                            applyConfigValues(configClass, depObject);
                        }
                    } else {
                        Ut.logBaseI("ColorConfig", "UI配置文件部门配置异常，使用默认配置");
                        applyConfigValues(configClass, uiConfigJson);
                    }
                } else {
                    Ut.logBaseI("ColorConfig", "UI配置文件没有部门配置，使用默认配置");
                    applyConfigValues(configClass, uiConfigJson);
                }
            } catch (Exception e) {
                // Any exception in the nested lookup falls back to applying the top-level object.
                Ut.logBaseE("ColorConfig", "UI配置文件解析报错，使用默认配置");
                applyConfigValues(configClass, uiConfigJson);
            }
        } else {
            // Without a JSON file, every color keeps its current value.
            Ut.logBaseI("ColorConfig", "不存在UI配置文件");
        }
    }


    /**
     * getFields returns public fields, inherited ones included, and only the static String ones
     * are written; set(null, ...) works because static fields need no instance. Example:
     * {"sThemeTextColor":"#FF000000"} sets that field, and keys without a matching field are
     * ignored. A null class or null data does nothing, and an exception ends the loop but keeps
     * the fields already written.
     */
    private static void applyConfigValues(Class configClass, JSONObject data) {

        if (configClass != null && data != null) {
            try {
                Field[] fields = configClass.getFields();
                for (Field field : fields) {
                    int flag = field.getModifiers();
                    if (Modifier.isPublic(flag) && Modifier.isStatic(flag)) {
                        if (field.getType().equals(String.class)) {
                            //找出定义的字段
                            String key = field.getName();
                            if (data.has(key)) {
                                field.set(null, data.getString(key));
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the first name in ViewClassNames.classNames that Class.forName can load, skipping
     * names it cannot find. Returns null when none loads, which sends applyUiConfig to the
     * platform class.
     */
    private static Class<?> findCustomConfigClass() {

        Class clazz = null;

        for (String name : ViewClassNames.classNames) {
            try {
                clazz = Class.forName(name);
                break;
            } catch (ClassNotFoundException e) {

            }
        }
        return clazz;
    }
}

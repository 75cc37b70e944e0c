/*
 * Classifies the current platform using WelvarenPlatLocalConfig.sPlatformType and picks drawables
 * to match. A single helper instance comes from the Holder enum. The checks read the static type
 * each time, so they reflect the value loaded by loadPlatformFields.
 */
package com.welvaren.plugin.base.login.channel;

import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.utils.Ut;

import java.util.Locale;

/**
 * 平台工具类
 */
public class PlatformHelper {
    public static PlatformHelper getInstance() {
        return Holder.INSTANCE.getHelper();
    }

    /**
     * Basic platforms load customKey and all others load originKey, both through the no-cache
     * loader.
     */
    public static Drawable getDrawableByPlatform(String customKey, String originKey) {
        if (getInstance().isBasicPlatform()) {
            return BaseResourceUtils.getDrawableWithNoCache(customKey);
        }

        return BaseResourceUtils.getDrawableWithNoCache(originKey);
    }

    /**
     * An empty type loads customKey unchanged. "4399" appends only ".png", and any other type
     * appends "_" plus the lowercased type, e.g. "btn" with "Rhinos" gives "btn_rhinos.png".
     */
    public static Drawable getPlatformDrawable(String customKey) {

        String platFormType = getInstance().getPlatformType().toLowerCase(Locale.ROOT);
        if (Ut.isStringEmpty(platFormType)) {
            return BaseResourceUtils.getDrawable(customKey);
        }
        String newCustomKey;
        if ("4399".equalsIgnoreCase(platFormType)) {
            newCustomKey = customKey + ".png";
        } else {
            newCustomKey = customKey + "_" + platFormType + ".png";
        }

        Ut.logBaseI("getCustomDrawableByPlatformType:" + newCustomKey);

        return BaseResourceUtils.getDrawable(newCustomKey);
    }

    /**
     * 获取平台渠道值
     *
     * @return java.lang.String
     */
    public String getPlatformType() {
        return WelvarenPlatLocalConfig.sPlatformType;
    }

    /**
     * 特殊平台
     *
     * @return java.lang.Boolean
     */
    public boolean isSpecialPlatform() {
        // Special platforms include the basic ones: 4399 and WattGames are both special and basic,
        // while JoyNetGames and Rhinos are only special.
        if ("4399".equalsIgnoreCase(getPlatformType())
                || "WattGames".equalsIgnoreCase(getPlatformType())
                || "JoyNetGames".equalsIgnoreCase(getPlatformType()) || "Rhinos".equalsIgnoreCase(getPlatformType())) {
            return true;
        }
        return false;
    }

    /**
     * 基础平台
     *
     * @return java.lang.Boolean
     */
    public boolean isBasicPlatform() {
        if ("4399".equalsIgnoreCase(getPlatformType())
                || "WattGames".equalsIgnoreCase(getPlatformType())) {
            return true;
        }
        return false;
    }

    /**
     * The JVM creates INSTANCE once when Holder is first initialized, so getInstance always
     * returns the same helper.
     */
    public enum Holder {
        INSTANCE;

        private PlatformHelper helper;

        Holder() {
            helper = new PlatformHelper();
        }

        public PlatformHelper getHelper() {
            return helper;
        }
    }
}

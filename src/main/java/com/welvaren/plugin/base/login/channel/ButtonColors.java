package com.welvaren.plugin.base.login.channel;

import android.graphics.Color;

import com.welvaren.base.plugin.base.init.config.ColorConfig;

/**
 * Main-button colours of the login screens, taken from the colour config: the deep theme colour
 * when pressed, the light one otherwise.
 */
public class ButtonColors {

    public static int getColorStart() {
        return Color.parseColor(ColorConfig.sPrimaryBtnMainBgColor);
    }

    public static int getColorEnd() {
        return Color.parseColor(ColorConfig.sPrimaryBtnSubBgColor);
    }

    public static int getNormalColor() {
        return Color.parseColor(ColorConfig.sPrimaryBtnSubBgColor);
    }

    public static int getPressedColor() {
        return Color.parseColor(ColorConfig.sPrimaryBtnMainBgColor);
    }
}

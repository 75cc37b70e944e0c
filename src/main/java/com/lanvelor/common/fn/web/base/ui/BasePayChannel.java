/*
 * Static aliases over Config: dp forwards to dpiToPx and drawable forwards to getDrawable, adding
 * no logic.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.graphics.drawable.Drawable;

import com.lanvelor.common.fromfn.web.base.ui.Config;

/** The older name of the web library's screen config (init, screenWidth, screenHeight). */
public class BasePayChannel extends Config {

    public static int dp(float dp) {
        return dpiToPx(dp);
    }

    public static Drawable drawable(String name) {
        return getDrawable(name);
    }
}

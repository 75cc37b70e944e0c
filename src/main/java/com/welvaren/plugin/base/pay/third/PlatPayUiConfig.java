/*
 * Replaces the inherited pay UI colours and selected-item drawable with a single blue scheme when
 * the platform type matches either of two names, ignoring case; for any other platform the
 * constructor changes nothing.
 */
package com.welvaren.plugin.base.pay.third;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.plugin.base.login.channel.PlatformHelper;

public class PlatPayUiConfig extends PayUiConfig {

    public PlatPayUiConfig() {
        if ("JoyNetGames".equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())
                || "Rhinos".equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())) {
            COLOR_THEME = "#FF00BBFF";
            COLOR_THEME2 = "#FF00BBFF";
            COLOR_BTN_UNABLE = "#4D00BBFF";
            COLOR_ORANGE = "#FF00BBFF";
            COLOR_LESS_ORANGE = "#FF00BBFF";
            DRAWABLE_NAME_SELECTED = "ic_selected_blue.png";
        }
    }
}

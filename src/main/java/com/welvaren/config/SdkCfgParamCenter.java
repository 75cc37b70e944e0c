/*
 * Returns the examine-mode flag held in a static field of WelvarenLocalConfig, as it stands at the
 * time of the call.
 */
package com.welvaren.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

public class SdkCfgParamCenter {

    /**
     * 审核模式 (meta-data com.welvaren.examine.mode.enable, read by WelvarenLocalConfig)
     */
    public static boolean isOpenExamineMode() {
        return WelvarenLocalConfig.sIsOpenExamineMode;
    }
}

/*
 * Holds the mutable state of the login screen's protocol control and welback view as one shared
 * instance reached through getInstance. The protocol control's visibility and checked state start
 * from WelvarenLocalConfig flags. The welback flags start true and the other flags start false or
 * empty; all of them change only through the setters.
 */
package com.welvaren.base.plugin.base.init.config;

/**
 * Description 封装协议展示控件相关配置
 */

public class ProtocolViewConfig {

    private boolean welbackEnabled;
    private boolean welbackVisible;
    private boolean protocolViewVisible;//协议展示控件是否显示标识
    private boolean protocolChecked;//协议控件是否被选中标识
    private boolean verified;
    private String tip;
    private boolean dismissed;

    /**
     * Reads the WelvarenLocalConfig statics once, at construction; for the shared instance that
     * happens on the first getInstance call, so later changes to those statics are not seen. The
     * constructor is public, so other instances with their own state can exist beside the shared
     * one.
     */
    public ProtocolViewConfig() {
        welbackEnabled = true;
        welbackVisible = true;
        protocolViewVisible = WelvarenLocalConfig.sIsShowProtocolView;
        protocolChecked = WelvarenLocalConfig.sDefaultProtocolChecked;
        tip = "";
        dismissed = false;
        verified = false;
    }

    /**
     * The enum holder creates the instance lazily and thread-safely the first time it is used, so
     * WelvarenLocalConfig.init should run before then.
     */
    public static ProtocolViewConfig getInstance() {
        return SingletonHolder.INSTANCE.getInstance();
    }

    private enum SingletonHolder {
        INSTANCE;

        /**
         * This initializer runs once, during the enum's class initialization, which the JVM
         * serializes.
         */
        private ProtocolViewConfig instance = new ProtocolViewConfig();

        public ProtocolViewConfig getInstance() {
            return instance;
        }
    }

    public void setWelbackEnabled(boolean welbackEnabled) {
        this.welbackEnabled = welbackEnabled;
    }

    public boolean getWelbackEnabled() {
        return welbackEnabled;
    }

    public void setWelbackVisible(boolean welbackShow) {
        this.welbackVisible = welbackShow;
    }

    public boolean getWelbackVisible() {
        return welbackVisible;
    }

    public void setProtocolViewVisible(boolean protocolViewVisible) {
        this.protocolViewVisible = protocolViewVisible;
    }

    public boolean getProtocolViewVisible() {
        return protocolViewVisible;
    }


    public boolean getProtocolChecked() {
        return protocolChecked;
    }

    public void setProtocolChecked(boolean protocolChecked) {
        this.protocolChecked = protocolChecked;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean getVerified() {
        return verified;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean getDismissed() {
        return dismissed;
    }
}

/*
 * Settings of one showCaptcha call, read by CaptchaManager for the whole round. captchaId keys the
 * touch data, and url is the page the dialog loads.
 */
package com.lanvelor.common.fromfn.web.captcha;

public class CaptchaParam {
    public String captchaId;
    public String url;
    /**
     * Handed to the dialog's setCloseBtnVisibility.
     */
    public boolean showCloseBtn = true;
    /** Close the dialog once the captcha is passed. */
    public boolean autoClose = true;
    /** Wait (ms) before loading again after a failed load. */
    public long reLoadTime = 5000;
    /** Loads tried in all before onLoadErr. */
    public int allLoadCount = 3;
}

/*
 * CaptchaManager calls at most one of onLoadErr, onVerifySucc or onVerifyCancel per round, but
 * onVerifyFail possibly several times.
 */
package com.lanvelor.common.fromfn.web.captcha;

public interface CaptchaResultListener {
    void onLoadErr();

    void onVerifySucc(int code, String verifyTimes, String validyCodeParamsJson, String tokenJson, String captchaUrl);

    void onVerifyFail(int code, String verifyTimes, String validyCodeParamsJson);

    void onVerifyCancel();
}

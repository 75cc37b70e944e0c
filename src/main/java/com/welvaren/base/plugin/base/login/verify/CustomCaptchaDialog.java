/*
 * Subclass of the lanvelor CaptchaDialog that replaces the loading view's text with the localized
 * string once the base init has run. The text is left as is when mLoadingView is null.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

/**
 * The captcha dialog as the SDK shows it: the lanvelor dialog with its loading text in the SDK
 * language.
 */
public class CustomCaptchaDialog extends CaptchaDialog {

    @Override
    public void init(Context context, String url, long loadingTime) {
        super.init(context, url, loadingTime);
        if (mLoadingView != null) {
            mLoadingView.setText(BaseLanguageUtils.getValue("努力加載中，請稍等……"));
        }
    }
}

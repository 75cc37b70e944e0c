/*
 * Builds a rounded card for binding an email: a title with a close icon, an email field, a code
 * field whose trailing text acts as the send button, and a confirm button. Tapping the send text
 * runs a captcha through CaptchaCenter. requestEmailVerify then asks BaseLoginAdapterImpl to mail
 * a code and, on success, starts a countdown of about 60 seconds shown in that trailing text. The
 * codeEnabled flag ties the click handler, the send result and the timer together. Close and
 * confirm are only forwarded to the CollectEmailListener, which must be set for them to do
 * anything.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.utils.Ut;

public class CollectEmailView extends RelativeLayout {
    private MultiEditText emailInput;
    private MultiEditText codeInput;
    private RelativeLayout.LayoutParams layoutParams;
    private CollectEmailListener listener;
    /**
     * Cleared only when sendEmailVerify accepts a request, and set again when that send fails or
     * the countdown finishes; captcha failures leave it untouched.
     */
    private boolean codeEnabled = true; //验证码发送按钮状态(是否可点击)

    /**
     * Runs 60.3 s with one-second ticks. The extra 300 ms makes the first tick read 60300 / 1000 =
     * 60, so the label starts at 60s rather than 59s. The cast happens before the division, so the
     * seconds are truncated.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60300, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeInput.setExpandText((int) millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the 取得 label before re-enabling, so the send text reads and acts as a
            // button again once the countdown ends.
            resetCodeButton();
            codeEnabled = true;
        }
    };

    public CollectEmailView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260), LayoutParams.WRAP_CONTENT));
        UiUtils.setRadiusRectangle(this, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));

        //主标题
        TextView title = new TextView(context);
        // The fixed IDs 10001 to 10003 are there so later siblings can anchor to them with
        // RelativeLayout rules.
        title.setId(10001);
        title.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        title.setText(BaseLanguageUtils.getValue("綁定電子郵件"));
        UiUtils.setTextBold(title);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        addView(title, layoutParams);

        //右上角关闭按钮
        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(closeBtn, layoutParams);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        emailInput = new MultiEditText(context);
        emailInput.setId(10002);
        emailInput.setCleanBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
        emailInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        emailInput.setHint(BaseLanguageUtils.getValue("電子郵件"));
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 22);
        addView(emailInput, layoutParams);

        codeInput = new MultiEditText(context);
        codeInput.setId(10003);
        codeInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_TEXT);
        codeInput.setHint(BaseLanguageUtils.getValue("驗證碼"));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        codeInput.setExpandText(BaseLanguageUtils.getValue("取得"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a countdown runs, codeEnabled is false and taps are ignored; during the
                // captcha itself the flag is still true.
                if (codeEnabled) {
                    // The label switches to the sending text before the captcha opens; the error,
                    // failure and cancel callbacks below put the 取得 label back.
                    showSendingState();
                    // The trimmed email and an empty string go to the captcha, and the outcome
                    // comes back through the callbacks below.
                    CaptchaCenter.getInstance().showHWCaptcha(context, emailInput.getText().trim(), "", new CaptchaCenter.IHWCaptchaResultListener() {
                        @Override
                        public void onLoadErr(String msg) {
                            Ut.logBaseI("onLoadErr:" + msg);
                            resetCodeButton();
                        }

                        @Override
                        public void onVerifyFail(String scene, String secretid, String bizResultJson) {
                            Ut.logBaseI("onVerifyFail:" + scene + ",json:" + bizResultJson);
                            resetCodeButton();
                        }

                        @Override
                        public void onVerifyCancel(String secretid) {
                            Ut.logBaseI("onVerifyCancel:" + secretid);
                            resetCodeButton();
                        }

                        @Override
                        public void onVerifySuc(String receipt, String sceneId, String bundle1, String bundle2, String bundle3, String secretId) {
                            Ut.logBaseI("onVerifySuc:" + receipt);
                            // A passed captcha hands its receipt and bundle values on to the send
                            // request.
                            requestEmailVerify(context, bundle1, bundle2, sceneId, receipt);
                        }

                        @Override
                        public void onNoVerify(String receipt) {
                            Ut.logBaseI("onNoVerify:" + receipt);
                            // When no captcha is needed, only the receipt is forwarded and the
                            // other arguments are empty.
                            requestEmailVerify(context, "", "", "", receipt);
                        }
                    });
                }

            }
        });
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10002);
        layoutParams.topMargin = DensityUtil.dp2px(context, 8);
        addView(codeInput, layoutParams);

        IconTextButton confirmBtn = new IconTextButton(context);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        confirmBtn.setIconLeftMargin(0);
        confirmBtn.setTextLeftMargin(0);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextBold();
        confirmBtn.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        confirmBtn.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DensityUtil.dp2px(context, 16));
        confirmBtn.setText(BaseLanguageUtils.getValue("確認"));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both values are trimmed but not checked here; validating the email and code
                    // is left to the listener.
                    listener.onCollect(emailInput.getText().trim(), codeInput.getText().trim());
                }
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        layoutParams.topMargin = DensityUtil.dp2px(context, 12);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 16);
        addView(confirmBtn, layoutParams);
    }

    /**
     * 请求邮箱验证码
     */
    public void requestEmailVerify(Context context, String receipt, String sceneId, String bundle1, String secretId) {
        // Sends the bind-email code request with the trimmed email and the captcha values in the
        // order given. The boolean result decides the button state at once, while the callback
        // handles the outcome of the send itself.
        boolean canSend = BaseLoginAdapterImpl.getInstance().sendEmailVerify(context, emailInput.getText().trim(), receipt, sceneId, bundle1, secretId, EMailVerify.EmailSendType.BIND_EMAIL, new EMailVerify.ISendEmailCallback() {
            @Override
            public void onSuccess(String msg) {
                Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("驗證碼已發送"));
                // From here the label shows the remaining seconds until onFinish restores it.
                countDownTimer.start();
            }

            @Override
            public void onFailed(String msg) {
                Ut.toastCenterRoundRectMsg(context, msg);
                resetCodeButton();
                codeEnabled = true;
            }
        });
        if (canSend) {
            codeEnabled = false;
        } else {
            // A refused request only restores the label; codeEnabled was not cleared on this path.
            resetCodeButton();
        }
    }

    /**
     * Greys out the trailing text while the captcha and send are in progress; it does not block
     * clicks by itself.
     */
    private void showSendingState() {
        codeInput.setExpandText(BaseLanguageUtils.getValue("發送中..."));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
    }

    /**
     * Puts back the 取得 label and accent colour without touching codeEnabled, so callers set that
     * flag themselves where needed.
     */
    private void resetCodeButton() {
        codeInput.setExpandText(BaseLanguageUtils.getValue("取得"));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
    }

    /**
     * onClose comes from the top-right icon, and onCollect comes from the confirm button with the
     * trimmed email and code.
     */
    public interface CollectEmailListener {
        void onClose();

        void onCollect(String email, String code);
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null silences close and
     * confirm.
     */
    public void setOnCollectEmailListener(CollectEmailListener listener) {
        this.listener = listener;
    }

}

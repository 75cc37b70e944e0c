package com.welvaren.plugin.base.login.channel.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.channel.ButtonColors;
import com.welvaren.utils.Ut;

/**
 * Native forget-password screen. Type 7: the user enters the account email and sends the reset
 * mail. Type 8 (mail sent): the button opens the mailbox and a link sends the mail again.
 */
public class ForgetPwdView extends BaseViewForgetPwd {

    private EditText emailInput;
    private TextView tipText;
    private Button sendButton;
    private TextView resendText;

    public ForgetPwdView(Context context) {
        super(context);
    }

    @Override
    public void initView(final Context context) {
        setViewSize(DensityUtil.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dp2px(context, 16);
        content.setPadding(pad, pad / 2, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtil.dp2px(context, 3));
        content.setBackground(bg);
        parentLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewListener != null) {
                    mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentIvBack(), false, null);
                }
            }
        });
        titleBar.addView(back);
        TextView title = new TextView(context);
        title.setText(BaseLanguageUtils.getValue("找回密碼"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
        titleBar.addView(title);
        content.addView(titleBar);

        tipText = new TextView(context);
        tipText.setTextColor(Color.DKGRAY);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 13));
        content.addView(tipText);

        emailInput = new EditText(context);
        emailInput.setSingleLine(true);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
        content.addView(emailInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 45)));

        sendButton = new Button(context);
        sendButton.setTextColor(Color.WHITE);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(ButtonColors.getColorEnd());
        btnBg.setCornerRadius(DensityUtil.dp2px(context, 3));
        sendButton.setBackground(btnBg);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                if (!Ut.isEmail(email)) {
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
                    return;
                }
                click(ViewEnum.getComponentBtnSend(), email);
            }
        });
        LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 40));
        lpBtn.topMargin = DensityUtil.dp2px(context, 10);
        content.addView(sendButton, lpBtn);

        resendText = new TextView(context);
        resendText.setText(BaseLanguageUtils.getValue("重新發送"));
        resendText.setTextColor(ButtonColors.getColorStart());
        resendText.setGravity(Gravity.CENTER);
        resendText.setPadding(0, pad / 2, 0, 0);
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ViewEnum.getComponentBtnSendRepeat(), emailInput.getText().toString().trim());
            }
        });
        content.addView(resendText);
        onTypeChanged(mType);
    }

    private void click(int clickId, String email) {
        if (mViewListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", email);
            mViewListener.onClick(ViewEnum.getViewForgetPwd(), clickId, false, params);
        }
    }

    @Override
    protected void onTypeChanged(int type) {
        if (sendButton == null) {
            return;
        }
        if (type == 8) {
            tipText.setText(BaseLanguageUtils.getValue("重設密碼的信件已發送到您的信箱，請查收。"));
            sendButton.setText(BaseLanguageUtils.getValue("登入信箱"));
            resendText.setVisibility(View.VISIBLE);
        } else {
            tipText.setText(BaseLanguageUtils.getValue("請輸入帳號綁定的email信箱，我們將發送重設密碼的信件。"));
            sendButton.setText(BaseLanguageUtils.getValue("發送信件"));
            resendText.setVisibility(View.GONE);
        }
    }
}

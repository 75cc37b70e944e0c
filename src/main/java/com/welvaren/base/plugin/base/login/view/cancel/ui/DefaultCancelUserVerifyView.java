/*
 * Builds an account-cancellation identity check panel in code: a 260dp-wide rounded card holding a
 * title, a close icon, a label with the current username, a password field and a confirm button.
 * Children are positioned with RelativeLayout rules that point at each other by fixed ids, so the
 * title (10001), account label (10002) and password field (10004) must keep those ids for the
 * views below them to stack. Apart from an empty-password check, the panel only forwards user
 * actions to the inherited mListener: onClose from the icon, onCancelUser with the entered
 * password from the button.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class DefaultCancelUserVerifyView extends BaseCancelUserVerifyView {

    /**
     * Kept as a field because the button's click handler reads its text after construction.
     */
    private MultiEditText passwordInput;
    private TextView accountLabel;
    /**
     * Reassigned to a new object before every addView, so each child keeps its own parameters;
     * changing a previous instance instead of creating one would alter the view already added with
     * it.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public DefaultCancelUserVerifyView(final Context context) {
        super(context);
        // Height wraps content, so the card grows to fit its children and the button's bottom
        // margin becomes the space at the card's lower edge.
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        UiUtils.setRadiusRectangle(this, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10.0F));
        //标题
        TextView title = new TextView(context);
        // Anchor id for the close icon and the account label below.
        title.setId(10001);
        title.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        // Size is given in pixels converted from dp, so it follows screen density but not the
        // user's font-scale setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        title.setText(BaseLanguageUtils.getValue("身份驗證"));
        UiUtils.setTextBold(title);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16.0F);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22.0F);
        addView(title, layoutParams);
        //关闭
        ImageView mClose = new ImageView(context);
        mClose.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 12.0F), DensityUtil.dp2px(context, 12.0F));
        // Pinning both the top and bottom edges to the title's keeps the icon vertically level
        // with the title row.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
        addView(mClose, layoutParams);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, tapping the icon does nothing.
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        //當前帳號
        accountLabel = new TextView(context);
        accountLabel.setId(10002);
        accountLabel.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 11.0F));
        // The username is read once from the login adapter singleton, so the label shows the
        // account logged in when this view is created; the localized pattern must contain one %s.
        accountLabel.setText(String.format(BaseLanguageUtils.getValue("帳號：%s"), BaseLoginAdapterImpl.getInstance().getUserInfo().username));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Left and right parent alignment with 22dp margins lets long usernames wrap inside the
        // card instead of overflowing.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 14.0F);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22.0F);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 22.0F);
        addView(accountLabel, layoutParams);

        //密碼輸入框
        passwordInput = new MultiEditText(context);
        passwordInput.setId(10004);
        passwordInput.setType(MultiEditText.EditTextType.TYPE_PASSWORD);
        passwordInput.setHint(BaseLanguageUtils.getValue("密碼"));
        // Full width minus margins and a fixed 36dp height; the button below copies this width.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36.0F));
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        layoutParams.topMargin = DensityUtil.dp2px(context, 8.0F);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22.0F);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 22.0F);
        addView(passwordInput, layoutParams);

        //驗證按鈕
        IconTextButton verifyButton = new IconTextButton(context);
        verifyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        verifyButton.setIconLeftMargin(0);
        verifyButton.setTextLeftMargin(0);
        verifyButton.setGravity(Gravity.CENTER);
        verifyButton.setTextBold();
        verifyButton.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        verifyButton.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DensityUtil.dp2px(context, 16.0F));
        verifyButton.setText(BaseLanguageUtils.getValue("確認"));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and shows a centred toast instead of
                // reaching the listener.
                if (Ut.isStringEmpty(passwordInput.getText().trim())) {
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請輸入密碼"));
                } else if (mListener != null) {
                    final SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    // The trimmed value is sent under the key "password"; for example, "  abc " is
                    // sent as "abc".
                    params.add("password", passwordInput.getText().trim());
                    mListener.onCancelUser(params);
                }
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36.0F));
        // Aligning its left and right edges to the password field gives the button the same width
        // and horizontal inset.
        layoutParams.addRule(RelativeLayout.BELOW, 10004);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10004);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10004);
        layoutParams.topMargin = DensityUtil.dp2px(context, 12.0F);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 16.0F);
        addView(verifyButton, layoutParams);
    }

}

/*
 * Builds the confirm step in code as a rounded card 260 dp wide whose height wraps its content. A
 * title sits top-left, a close icon is pinned top-right, a message below shows the current account
 * name and a warning, and a full-width button sits under the message. The icon calls onClose and
 * the button calls onContinue on the inherited listener. Every size goes from dp to pixels through
 * DensityUtil, and all text passes through BaseLanguageUtils.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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

/**
 * Confirm step of account cancellation, built like DefaultCancelUserVerifyView: title, close
 * icon, the account and the terms, and a button that continues.
 */
public class DefaultCancelUserView extends BaseCancelUserView {

    public DefaultCancelUserView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        UiUtils.setRadiusRectangle(this, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10.0F));
        // Shared left and right inset of 22 dp, so the title, message and button line up on the
        // same edges.
        int side = DensityUtil.dp2px(context, 22.0F);

        TextView title = new TextView(context);
        // Fixed ids let later siblings anchor to this view with RelativeLayout rules: 10001 is the
        // title and 10002 the message, and each must stay unique within this layout.
        title.setId(10001);
        title.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        // The size is set in pixels from a dp value, so it follows screen density but ignores the
        // user's font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        title.setText(BaseLanguageUtils.getValue("註銷帳號"));
        UiUtils.setTextBold(title);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dp2px(context, 16.0F);
        lp.leftMargin = side;
        addView(title, lp);

        ImageView close = new ImageView(context);
        close.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 12.0F), DensityUtil.dp2px(context, 12.0F));
        // ALIGN_TOP puts the icon's top edge level with the title's top, 16 dp down, rather than
        // at the card's top edge.
        lp.addRule(RelativeLayout.ALIGN_TOP, 10001);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = DensityUtil.dp2px(context, 12.0F);
        addView(close, lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached after construction, so a click before that point is
                // ignored instead of failing.
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        TextView message = new TextView(context);
        message.setId(10002);
        message.setTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 11.0F));
        // The username is read once, when the view is built, and fills the %s of the first line,
        // so a later change of user does not update this text.
        message.setText(String.format(BaseLanguageUtils.getValue("帳號：%s"), BaseLoginAdapterImpl.getInstance().getUserInfo().username)
                + "\n" + BaseLanguageUtils.getValue("註銷後，該帳號的所有資料將被刪除且無法恢復。"));
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, 10001);
        lp.topMargin = DensityUtil.dp2px(context, 14.0F);
        lp.leftMargin = side;
        lp.rightMargin = side;
        addView(message, lp);

        TextView confirm = new TextView(context);
        confirm.setGravity(android.view.Gravity.CENTER);
        confirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        confirm.setText(BaseLanguageUtils.getValue("繼續註銷"));
        UiUtils.setRadiusRectangle(confirm, ColorConfig.sPrimaryBtnMainBgColor, DensityUtil.dp2px(context, 16.0F));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinue();
                }
            }
        });
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36.0F));
        // Anchoring below the message rather than the title lets the button move down when the
        // message wraps onto more lines.
        lp.addRule(RelativeLayout.BELOW, 10002);
        lp.topMargin = DensityUtil.dp2px(context, 12.0F);
        // The card's height wraps its content, so this bottom margin is what gives the card its
        // bottom padding.
        lp.bottomMargin = DensityUtil.dp2px(context, 16.0F);
        lp.leftMargin = side;
        lp.rightMargin = side;
        addView(confirm, lp);
    }
}

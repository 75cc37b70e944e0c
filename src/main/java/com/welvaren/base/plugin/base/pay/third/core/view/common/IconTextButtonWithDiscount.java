/*
 * Composes a call-to-action from two children in one RelativeLayout: a full-width rounded
 * IconTextButton and a small badge TextView pinned to the top-right corner. initViews builds and
 * styles both once, from the constructor, and adds the button first and the badge second so the
 * badge draws on top. Callers can then change the button's text and colour, replace either child's
 * layout params, or set the badge text, which also decides whether the badge shows.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

public class IconTextButtonWithDiscount extends RelativeLayout {
    private IconTextButton mButton;
    private TextView mDiscount;

    public IconTextButtonWithDiscount(Context context) {
        super(context);
        initViews(context);
    }

    public void setButtonText(String text){
        mButton.setText(text);
    }

    public void setButtonTextColor(int color){
        mButton.setTextColor(color);
    }

    /**
     * Null or empty text hides the badge with GONE so it takes no space, and the old text is kept
     * but not shown. Any other text is set and the badge is made visible.
     */
    public void setDiscountText(String text){
        if(!Ut.isStringEmpty(text)){
            mDiscount.setText(text);
            mDiscount.setVisibility(ViewGroup.VISIBLE);
        }else{
            mDiscount.setVisibility(ViewGroup.GONE);
        }
    }

    /**
     * Null params are ignored, so the child keeps its current params. setDiscountLayoutParams
     * below follows the same rule.
     */
    public void setButtonLayoutParams(LayoutParams params){
        if(null != mButton && null != params){
            mButton.setLayoutParams(params);
        }
    }

    public void setDiscountLayoutParams(LayoutParams params){
        if(null != mDiscount && null != params){
            mDiscount.setLayoutParams(params);
        }
    }

    /**
     * Press feedback is applied to the whole composite. The inner button's own press effect is
     * turned off in initViews, so only this one shows.
     */
    public void setPressEffect(boolean open){
        PressUtil.setPressChange(getContext(), open, this);
    }

    private void initViews(Context context){
        mButton = new IconTextButton(context);
        // The 12dp size is converted to pixels and set as COMPLEX_UNIT_PX, so it follows screen
        // density but not the user's font scale.
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context, 12));
        mButton.setTextColor(Color.parseColor("#FFFFFF"));
        mButton.setIconLeftMargin(0);
        mButton.setTextLeftMargin(0);
        mButton.setGravity(Gravity.CENTER);
        mButton.openPressedEffect(false);
        mButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
            PayUiConfig.COLOR_V2_THEME,PayUiConfig.COLOR_V2_THEME,PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_STOKE,
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        // The button is 36dp tall and pushed 10dp down, while the badge is aligned to the parent's
        // top. The badge's upper 10dp therefore sits above the button and the rest overlaps the
        // button's top edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        params.topMargin = DensityUtil.dp2px(context, 10);
        setButtonLayoutParams(params);

        mDiscount = new TextView(context);
        mDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context, 10));
        mDiscount.setGravity(Gravity.CENTER);
        mDiscount.setBackground(BaseResourceUtils.getDrawable("pay_guider_discount_num.png"));
        mDiscount.setTextColor(Color.WHITE);
        mDiscount.setPadding(
            DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 4),
            DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 4));
        // Elevation is given in pixels. Together with the add order, it keeps the badge drawn
        // above the button.
        mDiscount.setElevation(4f);
        // discount badge sits in the top right corner over the button
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(ALIGN_PARENT_TOP);
        params1.addRule(ALIGN_PARENT_RIGHT);
        setDiscountLayoutParams(params1);

        this.addView(mButton);
        this.addView(mDiscount);
    }
}

/*
 * Builds a full-width gradient button with a small badge pinned to its top-right corner that can
 * show discount text. The constructor creates both views once in initView, and the public setters
 * then change label, colors, layout and badge text on those same instances. The badge is hidden
 * whenever its text is empty.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DisplayUtils;
import com.welvaren.base.plugin.base.utils.ViewStateHelper;
import com.welvaren.base.plugin.base.utils.DrawableUtils;
import com.welvaren.utils.Ut;

public class IconTextButtonWithDiscount extends RelativeLayout{

    private TextButton button;
    private TextView discountView;

    public IconTextButtonWithDiscount(Context context) {
        super(context);
        initView(context);
    }

    public void setButtonText(String text){
        button.setLabel(text);
    }

    public void setButtonTextColor(int color){
        button.setLabelColor(color);
    }

    /**
     * Empty text uses GONE rather than INVISIBLE, so the badge leaves no padded background behind.
     * Non-empty text also re-shows a badge that an earlier empty call hid.
     */
    public void setDiscountText(String text){
        if(!Ut.isStringEmpty(text)){
            discountView.setText(text);
            discountView.setVisibility(VISIBLE);
        }else{
            discountView.setVisibility(GONE);
        }
    }

    /**
     * A null argument is ignored, so the button keeps the layout it already has.
     */
    public void setButtonLayoutParams(LayoutParams layoutParams){
        if(button != null && layoutParams != null){
            button.setLayoutParams(layoutParams);
        }
    }

    public void setDiscountLayoutParams(LayoutParams layoutParams){
        if(discountView != null && layoutParams != null){
            discountView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The whole container is passed to the helper, not only the inner button.
     */
    public void setButtonEnabled(boolean enabled){
        ViewStateHelper.applyEnabled(getContext(),enabled,this);
    }

    private void initView(Context context) {
        button = new TextButton(context);
        button.setLabelSize(0, DisplayUtils.dpToPx(context, 12));
        button.setLabelColor(Color.parseColor("#FFFFFF"));
        button.setIconWidth(0);
        button.setIconHeight(0);
        button.setContentGravity(Gravity.CENTER);
        button.setIconVisible(false);
        button.setBackground(DrawableUtils.createGradient(ColorConfig.sDialogPositiveBtnColorDeep,ColorConfig.sDialogPositiveBtnColorLight,DisplayUtils.dpToPx(context,16)));
        // The button is 36dp tall and pushed 10dp down. The badge is aligned to the parent's top
        // edge, so it sits above the button and overlaps its upper-right corner. Removing the
        // margin would draw the badge fully inside the button.
        LayoutParams buttonLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(context,36));
        buttonLayoutParams.topMargin = DisplayUtils.dpToPx(context,10);
        setButtonLayoutParams(buttonLayoutParams);

        // discount badge shown at the top right corner of the button
        discountView = new TextView(context);
        // Sizes are converted to pixels first, so the text size is given in raw pixel units to
        // match.
        discountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(context,10));
        discountView.setGravity(Gravity.CENTER);
        discountView.setBackground(ResourceLoader.getDrawable("pay_guider_discount_num.png"));
        discountView.setTextColor(Color.WHITE);
        discountView.setPadding(DisplayUtils.dpToPx(context,8),DisplayUtils.dpToPx(context,4),DisplayUtils.dpToPx(context,8),DisplayUtils.dpToPx(context,4));
        // setElevation only exists from API 21. Older devices rely on the badge being added last
        // to draw it above the button.
        if(Build.VERSION.SDK_INT >= 21){
            discountView.setElevation(4);
        }
        LayoutParams discountViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        discountViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        discountViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setDiscountLayoutParams(discountViewLayoutParams);

        // Children draw in the order they are added. The badge must come after the button to
        // appear on top of it.
        addView(button);
        addView(discountView);
    }

}

/*
 * A card-style button with an icon on the left and text to its right, both inside a horizontal
 * LinearLayout that fills the card. The constructor turns on the shadow elevation and, through
 * PressUtil, the press effect. The other setters reach into the icon, the text or the container,
 * or replace the card background with drawables from UiUtils. The layoutParams field is a scratch
 * reference reused by the constructor and by the size and margin setters.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;

/**
 * 左图 右字
 */
public class IconTextButton extends CardView {
    private final ImageView iconView;
    private final TextView textView;
    /**
     * Kept for the later PressUtil and UiUtils calls, which need a Context.
     */
    private Context context;
    private final LinearLayout container;
    private int iconLeftMargin;
    private int textLeftMargin;
    private LinearLayout.LayoutParams layoutParams;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The container fills the card in both directions, so its gravity positions the icon and
        // text within the whole card.
        addView(container, layoutParams);

        this.openShadowEffect(true);

        iconLeftMargin = DensityUtil.dp2px(context,4);
        textLeftMargin = DensityUtil.dp2px(context,2);
        //图片
        iconView = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(context,iconLeftMargin);
        container.addView(iconView, layoutParams);
        //字
        textView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(context,textLeftMargin);
        container.addView(textView, layoutParams);

        // 开启 点击 效果
        this.openPressedEffect(true);
    }
    /**
     * 是否开启点击效果
     */
    public void openPressedEffect(boolean isOpen) {
        // Whether the press effect is on is decided entirely by PressUtil; the flag and this card
        // are passed through unchanged.
        PressUtil.setPressChange(context, isOpen, this);
    }

    /**
     * Gravity goes to the inner container rather than the card, so the icon and text move together
     * as one row.
     */
    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    /**
     * 是否支持阴影效果
     */
    public void openShadowEffect(boolean isOpen) {
        if (isOpen) {
            // setElevation takes pixels, so 4 here means 4px, not 4dp.
            this.setElevation(4);
        } else {
            this.setElevation(0);
        }
    }

    /**
     * 设置字体
     */
    public void setTextFont(String fontName){
        if (textView != null) {
            UiUtils.setTextViewFont(context, textView,fontName);
        }
    }

    public void setBackgroundColorWithRadius(String solidColor, int radius) {
        // Replaces the whole card background with the drawable UiUtils builds from the color
        // string and radius.
        setBackground(UiUtils.getRadiusDrawable(solidColor, radius));
    }
    public void setBackgroundColorWithStrokeAndRadius(String solidColor,String strokeColor,int width,int radius) {
        setBackground(UiUtils.getRadiusDrawableWithStroke(solidColor,strokeColor,width, radius));
    }
    /**
     * 渐变色
     */
    public void setBackgroundColorWithRadius(String start, String end, int radius) {
        // The overload with two color strings asks UiUtils for a gradient from start to end
        // instead of a solid fill.
        setBackground(UiUtils.getGradientRadiusDrawable(start, end, radius));
    }
    /**
     * 左图
     */
    public void setIcon(Drawable icon){
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }


    public void setIconSize(int width,int height){
        if (iconView != null) {
            // Sizes are in pixels and replace the WRAP_CONTENT sizes set in the constructor. The
            // cast holds because the icon's parent is the LinearLayout container.
            layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            iconView.setLayoutParams(layoutParams);
        }
    }
    public void setIconLeftMargin(int leftMargin){
        // The field and the live margin both take the given pixel value as is, replacing the
        // margin set in the constructor.
        this.iconLeftMargin = leftMargin;
        if (iconView != null) {
            layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.leftMargin = iconLeftMargin;
            iconView.setLayoutParams(layoutParams);
        }
    }

    public void setTextLeftMargin(int leftMargin){
        // Same as the icon margin: the pixel value is stored and applied to the text's current
        // params.
        this.textLeftMargin = leftMargin;
        if (textView != null) {
            layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = textLeftMargin;
            textView.setLayoutParams(layoutParams);
        }
    }
    public void setText(String text){
        if (textView != null) {
            textView.setText(text);
        }
    }
    public void setTextBold(){
        if (textView != null) {
            UiUtils.setTextBold(textView);
        }
    }
    public void setTextSize(int size){
        if (textView != null) {
            // The one-argument TextView.setTextSize reads the size as sp; use the two-argument
            // overload for other units.
            textView.setTextSize(size);
        }
    }
    public void setTextSize(int unit, float size) {
        if (textView != null) {
            // The unit is one of the TypedValue COMPLEX_UNIT constants, for example
            // COMPLEX_UNIT_PX for raw pixels.
            textView.setTextSize(unit,size);
        }
    }
    public void setTextColor(int textColor){
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

}

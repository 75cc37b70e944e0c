/*
 * A checkbox built from an ImageView and a TextView inside this LinearLayout. A click anywhere
 * toggles the checked flag, which swaps the image between the checked and unchecked drawables and
 * notifies the listener only when the state really changes. setImagePosition rebuilds the child
 * order, orientation and spacing margin from the stored size and spacing fields. The size, text
 * size and spacing setters update those fields and, where they can, the current layout params.
 * Defaults are a 20dp image, 12dp text applied as pixels, and 8dp spacing.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;

public class CustomCheckBox extends LinearLayout {

    public enum ImagePosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private ImageView imageView;
    private TextView textView;
    /**
     * Starts false, so the constructor's final updateImage shows the unchecked drawable.
     */
    private boolean checked = false;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    
    private OnCheckedChangeListener onCheckedChangeListener;
    
    // 配置属性
    private int imageWidth;
    /**
     * Pixel values. setImagePosition reads imageWidth, imageHeight and spacing whenever it builds
     * fresh layout params, so values set earlier carry over into a later repositioning.
     */
    private int imageHeight;
    private int textSize;
    private int spacing;
    
    public CustomCheckBox(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // 初始化默认值
        imageWidth = DensityUtil.dp2px(context,20);
        imageHeight = DensityUtil.dp2px(context,20);
        textSize = DensityUtil.dp2px(context,12);
        spacing = DensityUtil.dp2px(context,8);
        
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        
        // 创建图片视图
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // 创建文本视图
        textView = new TextView(context);
        // textSize is already in pixels after dp2px, so the PX unit keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        
        // 加载默认图片
        loadDrawables();
        
        // 设置默认位置
        setImagePosition(ImagePosition.LEFT);
        
        // 设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through toggle and setChecked, so a tap updates the image and fires
                // the listener the same way a code call does.
                toggle();
            }
        });
        
        // Runs after loadDrawables, so the image starts with the drawable that matches the current
        // checked flag.
        updateImage();
    }
    
    /**
     * 加载选中和未选中的图片
     */
    private void loadDrawables() {
        String checkedPath = "ic_rn_checked.png";
        String uncheckedPath = "ic_rn_unchecked.png";
        // Both drawables are looked up by file name through BaseResourceUtils; setButtonDrawable
        // can replace them later.
        checkedDrawable = BaseResourceUtils.getDrawable(checkedPath);
        uncheckedDrawable = BaseResourceUtils.getDrawable(uncheckedPath);

    }
    
    /**
     * 设置图片位置
     */
    public void setImagePosition(ImagePosition position) {
        // Both children are removed first so each case can add them in its own order. LinearLayout
        // places children in the order they are added, so order plus orientation decides which
        // side the image sits on. The spacing becomes a margin on whichever child comes second;
        // for example, RIGHT adds the text first and puts the 8dp left margin on the image.
        removeAllViews();
        
        LayoutParams imageParams = new LayoutParams(imageWidth, imageHeight);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        switch (position) {
            case LEFT:
                setOrientation(HORIZONTAL);
                textParams.leftMargin = spacing;
                addView(imageView, imageParams);
                addView(textView, textParams);
                break;
            case RIGHT:
                setOrientation(HORIZONTAL);
                imageParams.leftMargin = spacing;
                addView(textView, textParams);
                addView(imageView, imageParams);
                break;
            case TOP:
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                textParams.topMargin = spacing;
                addView(imageView, imageParams);
                addView(textView, textParams);
                break;
            case BOTTOM:
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                imageParams.topMargin = spacing;
                addView(textView, textParams);
                addView(imageView, imageParams);
                break;
        }
    }
    
    /**
     * 设置图片大小
     */
    public void setImageSize(int width, int height) {
        // Sizes are in pixels. The fields also feed the next setImagePosition call, which discards
        // these params and builds new ones.
        this.imageWidth = width;
        this.imageHeight = height;
        
        // 更新ImageView的LayoutParams
        LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
        if (imageParams != null) {
            imageParams.width = width;
            imageParams.height = height;
            imageView.setLayoutParams(imageParams);
        }
    }
    
    /**
     * 设置文本大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Same pixel unit as the constructor uses, so the stored field and the shown size agree.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }
    
    /**
     * 设置图片与文本的间距
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        
        // 更新图片和文本的margin（确保只有一个边有间距）
        LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
        LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
        
        // Margins left over from an earlier position are cleared first, so only one edge holds the
        // gap. indexOfChild then tells which child comes second, and that child gets the spacing
        // on its leading edge, matching what setImagePosition would produce.
        if (textParams != null && imageParams != null) {
            // 重置所有边距
            textParams.leftMargin = 0;
            textParams.topMargin = 0;
            imageParams.leftMargin = 0;
            imageParams.topMargin = 0;
            
            // 根据布局设置正确的间距
            if (getOrientation() == HORIZONTAL) {
                if (indexOfChild(imageView) < indexOfChild(textView)) {
                    // 图片在左，文本在右
                    textParams.leftMargin = spacing;
                } else {
                    // 图片在右，文本在左
                    imageParams.leftMargin = spacing;
                }
            } else {
                if (indexOfChild(imageView) < indexOfChild(textView)) {
                    // 图片在上，文本在下
                    textParams.topMargin = spacing;
                } else {
                    // 图片在下，文本在上
                    imageParams.topMargin = spacing;
                }
            }
            
            textView.setLayoutParams(textParams);
            imageView.setLayoutParams(imageParams);
        }
    }
    
    /**
     * 设置文本内容
     */
    public void setText(String text) {
        textView.setText(text);
    }
    
    /**
     * 设置文本颜色
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
    
    /**
     * 设置自定义图片资源
     */
    public void setButtonDrawable(Drawable checkedDrawable, Drawable uncheckedDrawable) {
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;
        // Redraws with the new drawables for the current state without notifying the listener,
        // because the checked flag does not change.
        updateImage();
    }
    
    /**
     * 设置选中状态
     */
    public void setChecked(boolean checked) {
        // Equal values do nothing, so calling setChecked(true) twice fires the listener only once.
        if (this.checked != checked) {
            this.checked = checked;
            updateImage();
            
            // The listener runs after updateImage, so it already sees the new image and the new
            // flag.
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, this.checked);
            }
        }
    }
    

    public void toggle() {
        // The same path a click takes, including the listener call.
        setChecked(!checked);
    }
    

    private void updateImage() {
        if (checked) {
            imageView.setImageDrawable(checkedDrawable);
        } else {
            imageView.setImageDrawable(uncheckedDrawable);
        }
    }
    

    public ImageView getImageView() {
        return imageView;
    }
    

    public TextView getTextView() {
        return textView;
    }
    

    public boolean isChecked() {
        return checked;
    }
    

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }
    

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

}

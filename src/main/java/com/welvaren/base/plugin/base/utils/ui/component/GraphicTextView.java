/*
 * Draws the text twice per frame to get an outlined look. The first pass uses the outer color,
 * stroke width and shadow. The second pass uses the inner color and stroke width with no shadow,
 * on top of the first. Colors are applied through TextView's current text color field, because
 * TextView's own onDraw takes the paint color from that field. The setters only change fields and
 * do not request a redraw.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.lang.reflect.Field;

public class GraphicTextView extends TextView {

    /**
     * When false, onDraw skips the outer pass and draws once with the paint as it currently
     * stands.
     */
    private boolean drawSideLine = true;

    private int outSideUserColor = 0xff2c0a03;
    private int outSideStrokeWidth = 5;
    private Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;
    private int outSideShadowColor = 0xb52c0a03;

    private int inSideUserColor = 0xfff2b36e;
    private int inSideStrokeWidth = 0;
    private int inSideShadowColor = 0;

    public GraphicTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawSideLine) {
            //  >>>>>>>>>>>>>>>>>>>>>>>> 绘制外边 <<<<<<<<<<<<<<<<<<<<<<<
            this.applyTextColor(outSideUserColor);
            // With FILL_AND_STROKE, the stroke widens every glyph. The default 5px outer stroke
            // against a 0px inner stroke is what leaves a border visible around the second pass.
            getPaint().setStrokeWidth(outSideStrokeWidth);// 描边宽度  
            getPaint().setStyle(paintStyle); // 画完后描边  
            getPaint().setFakeBoldText(false); // 外层text不采用粗体
            // 阴影设置  
            getPaint().setShadowLayer(2, 1, 1, outSideShadowColor);
            // First draw: the widened, shadowed outline layer.
            super.onDraw(canvas);

            //  >>>>>>>>>>>>>>>>>>>>>>>> 绘制内边 <<<<<<<<<<<<<<<<<<<<<<<<
            this.applyTextColor(inSideUserColor);
            // Inner pass settings. A shadow radius of 0 clears the shadow layer, so only the outer
            // pass casts a shadow.
            getPaint().setStrokeWidth(inSideStrokeWidth); // 描边宽度  
            getPaint().setStyle(paintStyle);
            getPaint().setFakeBoldText(false);
            // 阴影设置  
            getPaint().setShadowLayer(0, 0, 0, inSideShadowColor);
        }
        // Second draw on top of the outline, or the only draw when drawSideLine is false.
        super.onDraw(canvas);
    }
    /**
     * 设置字体颜色
     */
    private void applyTextColor(int textColor) {
        // Writing the field directly changes the color that TextView.onDraw will use without going
        // through setTextColor, which would request another draw from inside onDraw. setTextColor
        // is used only when the field cannot be reached.
        try {
            Class<?> clazz = TextView.class;
            // 开启私有权限  
            Field field = clazz.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(GraphicTextView.this, textColor);
            field.setAccessible(false);
        } catch (Exception e) {
            this.setTextColor(textColor);
        }
        // The paint color is set directly as well, so the paint already holds the chosen color
        // whichever branch ran.
        getPaint().setColor(textColor);
    }

    public int getInSideShadowColor() {
        return inSideShadowColor;
    }

    public int getInSideStrokeWidth() {
        return inSideStrokeWidth;
    }
    public int getInSideUserColor() {
        return inSideUserColor;
    }

    public int getOutSideShadowColor() {
        return outSideShadowColor;
    }
    public int getOutSideStrokeWidth() {
        return outSideStrokeWidth;
    }
    public int getOutSideUserColor() {
        return outSideUserColor;
    }
    public Paint.Style getPaintStyle() {
        return paintStyle;
    }

    public boolean isDrawSideLine() {
        return drawSideLine;
    }

    public void setDrawSideLine(boolean drawSideLine) {
        this.drawSideLine = drawSideLine;
    }
    public void setInSideShadowColor(int inSideShadowColor) {
        this.inSideShadowColor = inSideShadowColor;
    }
    public void setInSideStrokeWidth(int inSideStrokeWidth) {
        this.inSideStrokeWidth = inSideStrokeWidth;
    }
    public void setInSideUserColor(int inSideUserColor) {
        this.inSideUserColor = inSideUserColor;
    }
    public void setOutSideShadowColor(int outSideShadowColor) {
        this.outSideShadowColor = outSideShadowColor;
    }
    public void setOutSideStrokeWidth(int outSideStrokeWidth) {
        this.outSideStrokeWidth = outSideStrokeWidth;
    }
    /**
     * outSideUserColor 0xff2c0a03<br>
     */
    public void setOutSideUserColor(int outSideUserColor) {
        this.outSideUserColor = outSideUserColor;
    }
    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }
}

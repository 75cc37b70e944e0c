/*
 * Text view that draws its text twice in onDraw to give outlined lettering: first as a
 * round-joined outline in the stroke colour and width, then filled in the view's own text colours
 * on top. The constructors only choose the width, 2dp by default, and the colour, black by
 * default.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

/**带描边的文字View**/
public class StrokeTextView extends TextView{

    private float strokeWidth;
    private int strokeColor;

    private TextPaint paint;

    public StrokeTextView(Context context) {
        super(context);
        strokeWidth = DensityUtil.dp2px(context, 2);
        strokeColor = Color.BLACK;
    }

    /**
     * With hasOutLine false both fields keep their default of 0, and a strokeColor of 0 is fully
     * transparent, so the outline pass draws nothing visible.
     */
    public StrokeTextView(Context context, boolean hasOutLine) {
        super(context);
        if(hasOutLine) {
            strokeWidth = DensityUtil.dp2px(context, 2);
            strokeColor = Color.BLACK;
        }
    }

    public StrokeTextView(Context context, float strokeWidth) {
        super(context);
        this.strokeWidth = strokeWidth;
        strokeColor = Color.BLACK;
    }

    public StrokeTextView(Context context, float strokeWidth, int strokeColor) {
        super(context);
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    /**
     * The text colours are read before setTextColor replaces them with the stroke colour, then
     * restored as a ColorStateList after the first pass, so state-dependent colours survive. Both
     * passes share the TextPaint from getPaint, so its style and width are set before each
     * super.onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 获取字体颜色
        ColorStateList color = getTextColors();
        // 设置画笔轮廓
        paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10f);
        // 设置轮廓颜色
        setTextColor(strokeColor);
        // 设置画笔宽度
        paint.setStrokeWidth(strokeWidth);
        // 绘制文字
        super.onDraw(canvas);
        // 设置画笔填充
        paint.setStyle(Paint.Style.FILL);
        // 设置画笔字体颜色
        setTextColor(color);
        // 再绘制一次文字，文字内部
        super.onDraw(canvas);
    }
}

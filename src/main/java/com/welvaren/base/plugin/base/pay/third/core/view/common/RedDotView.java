/*
 * Draws a red circle centred in the view's bounds, with a diameter equal to the shorter side.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 红点提示
 */
public class RedDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedDotView(Context context) {
        super(context);
        // The colour is given as #AARRGGBB; anti-aliasing is set in the Paint constructor.
        paint.setColor(Color.parseColor("#FFFF3B30"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 40×24 px view gives r = 12 centred at (20, 12), so the dot stays round in
        // a non-square view.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}

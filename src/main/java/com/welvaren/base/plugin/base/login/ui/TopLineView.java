/*
 * Draws a bar with rounded top corners across the view's full width: two upper half-circles at the
 * edges joined by a filled rectangle, all in one colour.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TopLineView extends View {
    private RectF arcRect;
    private Paint paint;
    private int cornerSize = 10;
    private int color = Color.RED;

    public TopLineView(Context context) {
        super(context);
        arcRect = new RectF();
        paint =  new Paint();
    }

    public TopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcRect = new RectF();
        paint =  new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(color);
        //画左右小圆角
        int w = this.getWidth();
        arcRect.left = 0;
        arcRect.top = 0;
        arcRect.right = cornerSize;
        arcRect.bottom = cornerSize;
        canvas.drawArc(arcRect, 180, 180, false, paint);
        arcRect.left = w - cornerSize;
        arcRect.right = w;
        canvas.drawArc(arcRect, 180, 180, false, paint);

        //画中间长线
        canvas.drawRect(cornerSize / 2 + 1, 0, w - cornerSize / 2 - 1, cornerSize, paint);
    }

    public void setColor(int color) {
        // Takes effect on the next onDraw; nothing here requests a redraw.
        this.color = color;
    }

    public void setConner(int conner) {
        // Stores the diameter. setConner(5) gives cornerSize 10, arcs in x 0 to 10 and w−10 to w,
        // and a middle rectangle from x 6 to w−6 that is 10 px tall.
        this.cornerSize = conner * 2;
    }
}

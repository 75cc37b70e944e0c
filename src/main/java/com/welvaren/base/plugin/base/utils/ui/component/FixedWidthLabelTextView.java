/*
 * A label that, once setFixedWidth is called, keeps a fixed pixel width on a single line. If its
 * text contains spaces, it draws the space-separated words itself, spread so the first word starts
 * at the left padding and the last ends at the right padding. setText keeps the full text in
 * plainText and, in that case, hands the superclass an empty string so the normal drawing does not
 * overlap the justified one. onDraw checks the same conditions to choose between drawJustified and
 * the normal drawing.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * 带有字符间距的小标题
 */
public class FixedWidthLabelTextView extends TextView {
    private int fixedWidth = 0;
    private boolean autoSpaceSpacing = true;
    private boolean fixedWidthEnabled = false;
    private String plainText;

    public FixedWidthLabelTextView(Context context) {
        super(context);
        applyFixedWidth(context, null);
    }

    public FixedWidthLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFixedWidth(context, attrs);
    }

    public FixedWidthLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFixedWidth(context, attrs);
    }

    private void applyFixedWidth(Context context, AttributeSet attrs) {
        // 如果启用了固定宽度,强制设置为位固定宽度并单行显示
        if (fixedWidthEnabled) {
            setWidth(fixedWidth);
            setGravity(Gravity.CENTER_VERTICAL);
            setSingleLine(true);
            setMaxLines(1);
            setLines(1);
            setEllipsize(null);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is stored as "", so the isEmpty and contains checks in onDraw always have a
        // string to work on.
        plainText = text != null ? text.toString() : "";

        if (fixedWidthEnabled && autoSpaceSpacing && plainText.contains(" ")) {
            super.setText("", type);
        } else {
            super.setText(text, type);
        }
        invalidate();
    }

    public void setFixedWidth(int widthDp) {
        // The argument is in dp and is converted to pixels here. The label is also forced onto one
        // line with no ellipsis, so drawJustified's single baseline covers the whole text.
        fixedWidth = DensityUtil.dp2px(getContext(), widthDp);
        fixedWidthEnabled = true;
        setWidth(fixedWidth);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setMaxLines(1);
        setLines(1);
        setEllipsize(null);
        setHorizontallyScrolling(false);
        invalidate();
    }

    public void setAutoSpaceSpacing(boolean enable) {
        autoSpaceSpacing = enable;
        if (!enable) {
            // Turning justification off hands the stored text straight to the superclass so it
            // draws normally. Turning it on goes through the overridden setText, which blanks the
            // superclass text again when spaces are present.
            super.setText(plainText, BufferType.NORMAL);
        } else {
            setText(plainText);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fixedWidthEnabled && autoSpaceSpacing && !plainText.isEmpty() && plainText.contains(" ")) {
            drawJustified(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawJustified(Canvas canvas) {
        Paint paint = getPaint();
        // The paint color is set by hand because this path bypasses TextView's own drawing, which
        // normally applies the current text color.
        paint.setColor(getCurrentTextColor());

        String text = plainText;
        int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft();
        // Uses TextView's baseline, so the justified words sit at the same height the normal
        // drawing would use.
        float y = getBaseline();

        // 按空格拆分，各段两端对齐绘制
        String[] words = text.split(" ");
        if (words.length <= 1) {
            super.onDraw(canvas);
            return;
        }

        float totalWordWidth = 0;
        for (String word : words) {
            totalWordWidth += paint.measureText(word);
        }
        // For "A B" in a 100px content width, where "A" measures 20 and "B" measures 30, the gap
        // is (100 - 50) / 1 = 50. "A" is drawn at the left padding and "B" at padding + 70.
        // Repeated spaces produce empty words, and each one adds another gap.
        float averageSpacing = (textWidth - totalWordWidth) / (words.length - 1);

        float currentX = startX;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            canvas.drawText(word, currentX, y, paint);
            currentX += paint.measureText(word);

            if (i < words.length - 1) {
                currentX += averageSpacing;
            }
        }
    }
}

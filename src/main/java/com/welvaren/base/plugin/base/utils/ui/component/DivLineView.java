/*
 * A horizontal divider with two states: a single line across the full width, or a title flanked by
 * two lines. All four children are created once in initView, and setText only switches which of
 * them are visible. The lines are 1dp tall with weight 1, so they share whatever width the title
 * leaves. The view starts in the single-line state.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.utils.Ut;

public class DivLineView extends LinearLayout {

    private View singleDivLine;
    private View leftDivLine;
    private TextView titleView;
    private View rightDivLine;
    private LayoutParams lineLayoutParams;

    public DivLineView(Context context) {
        super(context);
        initView(context);
    }

    public void setText(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // Ut.isStringEmpty(title) picks the state: true shows only the single line and hides
            // the title, false shows the title with its side lines. The title text is stored in
            // either case.
            if(Ut.isStringEmpty(title)){
                showSingleDivLine();
            }else{
                showTextDivLine();
            }
        }
    }

    public void setTextSize(int size) {
        if (titleView != null) {
            // The one-argument TextView.setTextSize reads the size as sp.
            titleView.setTextSize(size);
        }
    }
    public void setTextSize(int unit, float size) {
        if (titleView != null) {
            titleView.setTextSize(unit,size);
        }
    }

    public void setTitleColor(String color) {
        if (titleView != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
            // example one without a leading '#'.
            titleView.setTextColor(Color.parseColor(color));
        }
    }

    public void setLineColor(String color) {
        if (singleDivLine != null) {
            // All three lines get the same color, so switching between the two states keeps the
            // line color consistent.
            singleDivLine.setBackgroundColor(Color.parseColor(color));
        }
        if (leftDivLine != null) {
            leftDivLine.setBackgroundColor(Color.parseColor(color));
        }
        if (rightDivLine != null) {
            rightDivLine.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * initView
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        singleDivLine = new View(context);
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1));
        // Weight 1 lets each line take the remaining width. In the title state the left and right
        // lines split the space beside the title equally.
        lineLayoutParams.weight = 1;
        addView(singleDivLine, lineLayoutParams);

        leftDivLine = new View(context);
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1));
        // A 12dp gap separates the left line from the title; the right line mirrors it with a
        // leftMargin.
        lineLayoutParams.rightMargin = DensityUtil.dp2px(context,12);
        lineLayoutParams.weight = 1;
        addView(leftDivLine, lineLayoutParams);

        titleView = new TextView(context);
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, lineLayoutParams);

        rightDivLine = new View(context);
        lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1));
        lineLayoutParams.leftMargin = DensityUtil.dp2px(context,12);
        lineLayoutParams.weight = 1;
        addView(rightDivLine, lineLayoutParams);

        showSingleDivLine();
    }
    private void showTextDivLine() {
        // GONE rather than INVISIBLE, so hidden children take no space and the weighted lines
        // spread over the full width.
        singleDivLine.setVisibility(GONE);
        leftDivLine.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        rightDivLine.setVisibility(VISIBLE);
    }
    private void showSingleDivLine() {
        singleDivLine.setVisibility(VISIBLE);
        leftDivLine.setVisibility(GONE);
        titleView.setVisibility(GONE);
        rightDivLine.setVisibility(GONE);
    }

}

/*
 * Gives subclasses a RelativeLayout that wraps its content and sits inside the layoutAll container
 * inherited from ViewBase. Subclasses add their views to it, can empty it, and can resize it.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.ViewBase;

public class BaseViewFrame extends ViewBase {

    public final RelativeLayout parentLayout; // 这里使用该 relativeLayout 来添加视图。
    protected LinearLayout.LayoutParams mLinearParams;
    protected RelativeLayout.LayoutParams mRelativeParams;
    protected FrameLayout.LayoutParams mFrameParams;

    public BaseViewFrame(Context context) {
        super(context);
        parentLayout = new RelativeLayout(context);
        mFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The FrameLayout params given here become parentLayout's layout params, and setViewSize
        // later reads and edits that same object.
        layoutAll.addView(parentLayout, mFrameParams);
    }

    protected void clearAllViews() {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
    }

    /**
     * Width and height overwrite the params parentLayout already holds, so pass pixel sizes or
     * constants such as ViewGroup.LayoutParams.WRAP_CONTENT; calling setLayoutParams again applies
     * the change.
     */
    protected void setViewSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        parentLayout.setLayoutParams(layoutParams);
    }

}

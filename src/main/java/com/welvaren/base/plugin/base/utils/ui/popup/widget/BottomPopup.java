/*
 * Wraps pages in a FrameLayout root inside a focusable PopupWindow that spans the parent's width
 * and wraps its height. The root catches back and calls the listener instead of closing. showAt
 * swaps the page and then shows or updates the window. release detaches the listeners and the
 * content.
 */
package com.welvaren.base.plugin.base.utils.ui.popup.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.welvaren.base.plugin.base.utils.ui.popup.BottomPopupBuilder;

/** A PopupWindow that shows a page at the bottom (or another gravity) of a parent view. */
public class BottomPopup extends PopupWindow {
    private final FrameLayout mRoot;
    private BottomPopupBuilder.OnBackPressedListener mBackListener;

    public BottomPopup(PopupWindowBuilder builder) {
        super(builder.context);
        // The root is the content of the focusable window, so key events reach it. When a back
        // listener is set, back is consumed and the listener decides what happens.
        mRoot = new FrameLayout(builder.context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBackListener != null) {
                    // Back down and back up are both consumed, but the listener runs once, on up.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mBackListener.onBackPressed();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        if (builder.contentView != null) {
            mRoot.addView(builder.contentView);
        }
        setContentView(mRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the page's own background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the root gets key events. A touch outside dismisses the popup and fires the
        // dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnBackPressedListener(BottomPopupBuilder.OnBackPressedListener listener) {
        mBackListener = listener;
    }

    /** Shows the page in the popup over the parent view at the given gravity. */
    public void showAt(View page, View parent, int gravity) {
        // A view can have only one parent, so the page is removed from any other one. If it is
        // already in mRoot, removeAllViews below takes it out.
        if (page.getParent() instanceof ViewGroup && page.getParent() != mRoot) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        mRoot.removeAllViews();
        ViewGroup.LayoutParams lp = page.getLayoutParams();
        // Keeps the page's own width and height when it has layout params. Otherwise it is full
        // width with wrapped height.
        mRoot.addView(page, new FrameLayout.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        // Already showing: update lays out the new page instead of calling showAtLocation a second
        // time.
        if (isShowing()) {
            update();
        } else {
            // No offset, so the gravity alone places the window; for example, Gravity.BOTTOM puts
            // it at the bottom.
            showAtLocation(parent, gravity, 0, 0);
        }
    }

    /** Closes the popup and drops its page. */
    public void release() {
        mBackListener = null;
        // The listener is cleared before dismiss, so releasing does not fire the caller's dismiss
        // callback.
        setOnDismissListener(null);
        if (isShowing()) {
            dismiss();
        }
        mRoot.removeAllViews();
    }

    /**
     * Carries the context and an optional first page into the BottomPopup constructor.
     */
    public static class PopupWindowBuilder {
        final Context context;
        final View contentView;

        public PopupWindowBuilder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
        }
    }
}

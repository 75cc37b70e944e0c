/*
 * Collects a dismiss listener and a back listener and hands them to a new BottomPopup that starts
 * with no content. The page is given later through showAt. The builder's own dismiss interface is
 * adapted to PopupWindow's, so callers only implement OnDismissListener.
 */
package com.welvaren.base.plugin.base.utils.ui.popup;

import android.content.Context;
import android.widget.PopupWindow;

import com.welvaren.base.plugin.base.utils.ui.popup.widget.BottomPopup;

public class BottomPopupBuilder {
    private final Context mContext;
    private OnDismissListener mDismissListener;
    private OnBackPressedListener mBackListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private BottomPopupBuilder(Context context) {
        mContext = context;
    }

    public static BottomPopupBuilder create(Context context) {
        return new BottomPopupBuilder(context);
    }

    public BottomPopupBuilder setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    public BottomPopupBuilder setOnBackPressedListener(OnBackPressedListener listener) {
        mBackListener = listener;
        return this;
    }

    public BottomPopup build() {
        // With null content, BottomPopup starts with an empty root.
        BottomPopup popup = new BottomPopup(new BottomPopup.PopupWindowBuilder(mContext, null));
        popup.setOnBackPressedListener(mBackListener);
        // Copied to a final local so the anonymous class keeps the listener set at build time.
        // Later changes to the builder do not reach this popup.
        final OnDismissListener dismissListener = mDismissListener;
        if (dismissListener != null) {
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissListener.onDismiss();
                }
            });
        }
        return popup;
    }
}

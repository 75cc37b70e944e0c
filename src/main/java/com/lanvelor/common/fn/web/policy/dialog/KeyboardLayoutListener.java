/*
 * Resizes the policy dialog's content panel when the visible window height changes, which is how a
 * soft keyboard opening or closing shows up. On each global layout pass it compares the owner's
 * current usable height with the value it last stored on the owner, and acts only when they
 * differ. All the state it reads and writes lives on PolicyDialog: lastUsableHeight, contentLayout
 * and dialogHeight.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lanvelor.common.fn.web.base.ui.BasePayChannel;
import com.lanvelor.common.fn.web.utils.LogHelper;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FrameLayout.LayoutParams layoutParams;
    final PolicyDialog owner;

    KeyboardLayoutListener(PolicyDialog dialog, FrameLayout.LayoutParams frameLayoutParams) {
        this.owner = dialog;
        this.layoutParams = frameLayoutParams;
    }

    @Override
    public void onGlobalLayout() {
        int usableHeightNow = owner.getUsableHeight();
        LogHelper.log("==usableHeightNow==" + usableHeightNow + " ==usableHeightPrevious==" + owner.lastUsableHeight);
        if (usableHeightNow != owner.lastUsableHeight) {
            int usableHeightSansKeyboard = owner.contentLayout.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            LogHelper.log("==usableHeightSansKeyboard==" + usableHeightSansKeyboard + " ==heightDifference==" + heightDifference);
            // The keyboard counts as shown when more than a quarter of the root height is hidden;
            // e.g. root 2000, usable 1200, difference 800 > 500, so the panel height becomes 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
                LogHelper.log("==layoutParams.height0:==" + layoutParams.height);
            } else {
                // dialogHeight is -1 only when the dialog was built full screen (FILL_PARENT), so
                // that case goes back to match-parent and the other goes back to 80% of the screen
                // height.
                layoutParams.height = (owner.dialogHeight == -1) ? -1 : (int) (BasePayChannel.screenHeight * 0.8);
                LogHelper.log("==layoutParams.height1:==" + layoutParams.height);
            }
            owner.contentLayout.requestLayout();
            // Stored after requestLayout so that the layout pass this triggers sees an unchanged
            // height and does nothing.
            owner.lastUsableHeight = usableHeightNow;
        }

    }
}

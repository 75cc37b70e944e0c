/*
 * Builds a loading overlay inside the inherited layoutAll. The overlay is a centred frame sized
 * for portrait or landscape, holding a dark rounded box with an indeterminate spinner and a
 * message line along its bottom. The overlay starts hidden. showWithText sets the message and,
 * only when revealing the overlay, starts an endless rotation on the spinner; hide clears both.
 * setSpinnerDrawable swaps the spinner image at any time without changing visibility.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CenterTextView;

public final class LoadingDialogView extends ViewBase {
    /**
     * The dark rounded box, 150dp square and centred in layoutAll; the spinner and the message are
     * its children.
     */
    final ViewGroup container;
    final ProgressBar progressBar;
    final CenterTextView messageView;

    /**
     * Creates a new 'loading' frame.
     *
     * @param context the context to use.
     */
    public LoadingDialogView(Context context) {
        super(context);
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            // The frame size is fixed here from the orientation at construction. Only a screen
            // strictly wider than tall gets the landscape constants, so a square screen gets the
            // portrait sizes.
            if (DensityUtil.getScreenWidth(context) > DensityUtil.getScreenHeight(context)) {
                params.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_LANDSCAPE);
                params.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_LANDSCAPE);
            } else {
                params.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_PORTRAIL);
                params.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_PORTRAIL);
            }
            layoutAll.setLayoutParams(params);
            // Returning true consumes every touch on the frame, so taps on the overlay do not
            // reach views behind it while loading.
            layoutAll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        FrameLayout container = new FrameLayout(context);
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.width = DensityUtil.dp2px(context, 150);
            params.height = DensityUtil.dp2px(context, 150);
            container.setLayoutParams(params);
            // Both gradient stops are the same ARGB colour, giving a flat black fill at alpha 0xf2
            // (242 of 255, about 95% opaque).
            int[] colors = new int[]{0xf2000000, 0xf2000000};
            GradientDrawable bgdw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            bgdw.setCornerRadius(DensityUtil.dp2px(context, 5)); // 弧度
            container.setBackgroundDrawable(bgdw);
        }
        this.container = container;

        layoutAll.addView(this.container);
        this.progressBar = new ProgressBar(context);
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.width = DensityUtil.dp2px(context, 80);
            params.height = DensityUtil.dp2px(context, 80);
            // FrameLayout subtracts the bottom margin when centring vertically, so the 80dp
            // spinner sits 12dp above centre: top = (150 - 80) / 2 - 12 = 23dp. That leaves the
            // bottom strip free for the message.
            params.bottomMargin = DensityUtil.dp2px(context, 12);
            progressBar.setLayoutParams(params);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(BaseResourceUtils.getDrawableWithNoCache("base_login_loading_circle.png"));
        }
        container.addView(this.progressBar);

        CenterTextView messageView = new CenterTextView(context);
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = DensityUtil.dp2px(context, 12);
            messageView.setPadding(0, 0, 0, DensityUtil.dp2px(context, 0));
            messageView.setLayoutParams(params);
            // The size is already converted to pixels, so it is passed as COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
            messageView.setTextColor(0xffcccccc);
        }
        container.addView(messageView);
        this.messageView = messageView;
        // Starts hidden; showWithText is what makes it visible.
        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Sets the drawable to use as a 'spinner'.
     *
     * @param spinner to use.
     */
    public void setSpinnerDrawable(Drawable spinner) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(spinner);
        }
    }

    /**
     * Shows the loading view.
     *
     * @param text to show.
     */
    public void showWithText(String text) {
        // A null text is shown as empty rather than passed on.
        messageView.setText(text == null ? "" : text);
        // Only the hidden-to-visible transition starts the spin, so repeated calls while showing
        // just replace the text and do not restart the rotation.
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // One full turn about the view's own centre every 1000ms, repeated without end at
            // constant speed through the linear interpolator.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            // Clearing first drops any animation left on the bar before the new one is attached.
            progressBar.clearAnimation();
            progressBar.startAnimation(rotateAnimation);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading view.
     */
    public void hide() {
        // Hiding also clears the animation, so it does not keep running while gone, and the next
        // showWithText starts a fresh one. Calling hide twice is harmless.
        layoutAll.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }
}

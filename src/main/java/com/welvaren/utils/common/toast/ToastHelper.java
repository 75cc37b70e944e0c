/*
 * Shows toasts either as plain system toasts or as styled cards built by ToastBuilder. Each public
 * show method hands a Runnable to ThreadUtils.runOnUiThread, which builds and shows the toast.
 * ToastBuilder.create cancels the toast from the previous create, if the shared soft reference
 * still holds it. It then builds a new Toast whose view is a CardView wrapping a TextView from
 * createTextView, or a rounded FrameLayout if CardView construction throws. Sizes are given in dp
 * and converted to pixels with dpToPx before they reach the builder.
 */
package com.welvaren.utils.common.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.welvaren.utils.common.ThreadUtils;

import java.lang.ref.SoftReference;

public class ToastHelper {

    /**
     * Holds the last toast made by ToastBuilder.create so the next create can cancel it. Because
     * the reference is soft, the garbage collector may clear it under memory pressure, and that
     * toast can then no longer be cancelled. show3 never touches it.
     */
    private static SoftReference<Toast> toastRef;

    /**
     * Unlike the other two methods, this one does not skip empty text, and the string
     * concatenation turns a null text into the literal "null". A null context makes the runnable
     * do nothing. This toast bypasses the builder, so it neither cancels nor is cancelled by
     * builder toasts.
     */
    public static void show3(final Context context, final String text) {
        ThreadUtils.runOnUiThread(context, new Runnable() {

            @Override
            public void run() {
                if (context != null) {
                    {
                        Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 带有icon的基本Toast
     */
    public static void showWithIcon(final Context context, final String text , final Drawable icon) {
        // Empty or null text returns before anything is posted to the UI thread.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ThreadUtils.runOnUiThread(context, new Runnable() {

            @Override
            public void run() {
                // Draws near the top, offset 15dp down, with black text on a white card with 10dp
                // corners. The caller must already have set the icon's bounds, because
                // createTextView passes it to setCompoundDrawables, which draws it at its existing
                // bounds.
                new ToastBuilder(context)
                        .setDuration(Toast.LENGTH_SHORT)
                        .setCenterHorizontal(false)
                        .setGravity(Gravity.TOP)
                        .setYOffset(dpToPx(context, 15))
                        .setText(text)
                        .setTextSize(dpToPx(context, 11))
                        .setTextColor(Color.BLACK)
                        .setIcon(icon)
                        .setBackgroundColor(Color.WHITE)
                        .setCornerRadius(dpToPx(context, 10))
                        .setElevation(dpToPx(context, 1))
                        .create()
                        .show();

            }
        });
    }

    /**
     * 居中显示的基本Toast
     */
    public static void showCentered(final Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ThreadUtils.runOnUiThread(context, new Runnable() {

            @Override
            public void run() {
                // Uses the same pipeline as showWithIcon, but centered, with white text on black,
                // 14dp corners, no icon and no vertical offset.
                new ToastBuilder(context)
                        .setDuration(Toast.LENGTH_SHORT)
                        .setCenterHorizontal(false)
                        .setGravity(Gravity.CENTER)
                        .setText(text)
                        .setTextSize(dpToPx(context, 11))
                        .setTextColor(Color.WHITE)
                        .setBackgroundColor(Color.BLACK)
                        .setCornerRadius(dpToPx(context, 14))
                        .setElevation(dpToPx(context, 1))
                        .create()
                        .show();
            }
        });
    }

    /**
     * True both for a missing reference and for one the garbage collector has cleared.
     */
    public static boolean isReferenceEmpty(SoftReference reference) {
        return reference == null || reference.get() == null;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 15dp gives
     * 41.25 + 0.5 = 41.75, which truncates to 41.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects style options through chained setters that each return the same builder; nothing is
     * applied until create. By default the toast uses top gravity, short duration and white text
     * on black, with no offset, elevation or corner radius.
     */
    public static final class ToastBuilder {

        private Context context;

        private int gravity = Gravity.TOP;

        private String text;

        private boolean centerHorizontal;

        private int yOffset;

        private int duration = Toast.LENGTH_SHORT;

        private int textSize;

        private Drawable icon;

        private int textColor = Color.WHITE;

        private int elevation;

        private int backgroundColor = Color.BLACK;

        /**
         * Passed unchanged to CardView.setRadius or GradientDrawable.setCornerRadius, so the value
         * is in pixels.
         */
        private float cornerRadius;

        private View customView = null;

        public ToastBuilder(Context context) {
            this.context = context;
        }

        public ToastBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ToastBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ToastBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ToastBuilder setCenterHorizontal(boolean centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            return this;
        }

        public ToastBuilder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public ToastBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ToastBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ToastBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ToastBuilder setElevation(int elevation) {
            this.elevation = elevation;
            return this;
        }

        /**
         * Each call cancels the previous builder toast, so rapid calls replace one another rather
         * than queue. When centerHorizontal is set, FILL_HORIZONTAL is ORed into the gravity so
         * the toast stretches across the width. The returned toast is not shown yet, so callers
         * must call show.
         */
        public android.widget.Toast create() {
            if (!isReferenceEmpty(toastRef)) {
                toastRef.get().cancel();
            }
            android.widget.Toast toast = new android.widget.Toast(context);
            if (centerHorizontal) {
                toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, yOffset);
            } else {
                toast.setGravity(gravity, 0, yOffset);
            }
            toast.setDuration(duration);
            toast.setMargin(0, 0);
            if (customView == null) {
                try {
                    CardView cardView = new CardView(context);
                    cardView.setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    cardView.setCardElevation(elevation);
                    cardView.setRadius(cornerRadius);
                    cardView.setCardBackgroundColor(backgroundColor);
                    cardView.addView(createTextView());
                    toast.setView(cardView);
                } catch (Exception e) {
                    // If building the CardView throws, a FrameLayout with a rounded
                    // GradientDrawable background takes its place; elevation is not applied on
                    // this path.
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(backgroundColor);
                    shape.setCornerRadius(cornerRadius);
                    frameLayout.setBackground(shape);
                    frameLayout.addView(createTextView());
                    toast.setView(frameLayout);
                }
            } else {
                toast.setView(customView);
            }
            // The reference is stored only after the view is set, so the next create can cancel
            // this toast.
            toastRef = new SoftReference<>(toast);
            return toast;
        }

        private View createTextView() {
            TextView tv = new TextView(context);
            if (icon != null) {
                tv.setCompoundDrawables(icon, null, null, null);
                tv.setCompoundDrawablePadding(dpToPx(context, 6));
            }
            tv.setTextColor(textColor);
            tv.setText(text);
            // A zero text size keeps the TextView's default. Any other value is applied in pixels,
            // which is why callers pass dpToPx results.
            if (textSize != 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // Padding is 15dp horizontally and 7dp vertically, converted for each device's
            // density.
            tv.setPadding(dpToPx(context, 15), dpToPx(context, 7), dpToPx(context, 15), dpToPx(context, 7));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            return tv;
        }
    }
}

/*
 * Builds the white rounded card used as dialog content. The card is a vertical LinearLayout
 * holding, top to bottom, a title row with an optional close image, an optional message, an
 * optional icon and up to three full-width buttons. DialogContentBuilder collects texts, colours,
 * drawables and listeners, and build passes the builder to the constructor. The constructor copies
 * every value and then runs the build steps in a fixed order. The root is built first because each
 * later step adds to it. Each part is added only when its value passes its presence check, and
 * getView hands the finished root to a container.
 */
package com.welvaren.base.plugin.base.utils.dialog.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

public class DialogContentView {

    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    private LinearLayout root;
    private IconTextButton positiveButton;
    private IconTextButton secondaryButton;
    private IconTextButton negativeButton;
    private ImageView closeButton;
    /**
     * Scratch params reused by the build steps. Each step assigns a new object before adding a
     * child, so no two children share params.
     */
    private LinearLayout.LayoutParams layoutParams;
    private boolean showClose = false;

    private String title;
    private Drawable icon;
    private String message;
    private View customTopView;
    private View customBottomView;
    private String positiveText;
    private String secondaryText;
    private String negativeText;
    private String positiveTextColor;
    private String secondaryTextColor;
    private String negativeTextColor;

    private int iconWidth;
    private int iconHeight;
    private boolean positiveShadow;
    private boolean secondaryShadow;
    private boolean negativeShadow;
    private boolean boldPositive = true;
    private boolean boldSecondary = true;
    private boolean boldNegative = false;
    private Drawable positiveBackground;
    private Drawable secondaryBackground;
    private Drawable negativeBackground;

    private View.OnClickListener positiveListener;
    private View.OnClickListener secondaryListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener closeListener;

    /**
     * Values are copied before building, so later setter calls on the builder do not change this
     * view. The order of the steps fixes the on-screen order; for example, the icon always sits
     * below the message when both are set.
     */
    public DialogContentView(Context context, DialogContentBuilder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.icon = builder.icon;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.customTopView = builder.customTopView;
        this.customBottomView = builder.customBottomView;
        this.positiveText = builder.positiveText;
        this.secondaryText = builder.secondaryText;
        this.negativeText = builder.negativeText;
        this.positiveTextColor = builder.positiveTextColor;
        this.secondaryTextColor = builder.secondaryTextColor;
        this.negativeTextColor = builder.negativeTextColor;
        this.showClose = builder.showClose;
        this.positiveShadow = builder.positiveShadow;
        this.secondaryShadow = builder.secondaryShadow;
        this.negativeShadow = builder.negativeShadow;
        this.boldPositive = builder.boldPositive;
        this.boldSecondary = builder.boldSecondary;
        this.boldNegative = builder.boldNegative;
        this.positiveBackground = builder.positiveBackground;
        this.secondaryBackground = builder.secondaryBackground;
        this.negativeBackground = builder.negativeBackground;
        this.positiveListener = builder.positiveListener;
        this.secondaryListener = builder.secondaryListener;
        this.negativeListener = builder.negativeListener;
        this.closeListener = builder.closeListener;

        buildRoot(context);
        buildTitleRow(context);
        buildMessage(context);
        buildIcon(context);
        buildButtons(context);
    }

    /**
     * The card is 260 dp wide with wrapped height and 20 dp padding. DimmedDialogHelper copies
     * these params when centring the card, so this width sets the width of the dialog.
     */
    private void buildRoot(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(
                new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20),
                DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
        UiUtils.setRadiusRectangle(root, "#FFFFFFFF", DensityUtil.dp2px(context, 10));
    }

    private void buildTitleRow(Context context) {
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row is always added, even when it gets no title and no close image, in which case it
        // stays empty.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(titleRow, layoutParams);

        // The title view gets weight 1, so it takes the row's spare width and pushes a following
        // close image to the right.
        if (!Ut.isStringEmpty(title)) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
            UiUtils.setTextBold(titleView);
            LinearLayout.LayoutParams titleParam =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParam.weight = 1;
            titleRow.addView(titleView, titleParam);
        }

        // When there is no title view, a 1 px tall spacer with weight 1 takes its place, so the
        // close image still lands at the right.
        if (showClose) {
            if (Ut.isStringEmpty(title)) {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        1);
                layoutParams.weight = 1;
                titleRow.addView(view, layoutParams);
            }
            closeButton = new ImageView(context);
            closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
            // Without a close listener, the image is shown but clicking it does nothing. Every
            // layout in CustomDialogUtil that shows the close image supplies a listener that
            // dismisses the dialog.
            if (closeListener != null) {
                closeButton.setOnClickListener(closeListener);
            }
            // The close image is fixed at 12 dp square, aligned right.
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 12),
                    DensityUtil.dp2px(context, 12));
            closeParams.gravity = Gravity.RIGHT;
            titleRow.addView(closeButton, closeParams);
        }
    }

    private void buildMessage(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the message out. A
        // shown message gets 12 dp above and 8 dp below.
        if (!TextUtils.isEmpty(message)) {
            messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
            messageView.setTextColor(Color.parseColor("#333333"));
            layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dp2px(context, 12);
            layoutParams.bottomMargin = DensityUtil.dp2px(context, 8);
            root.addView(messageView, layoutParams);
        }
    }

    private void buildIcon(Context context) {
        // The icon is added only for a non-null drawable. iconWidth and iconHeight go straight
        // into the params as pixels, so a value of 0 gives a zero-size view, while layout
        // constants such as WRAP_CONTENT also work.
        if (icon != null) {
            iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dp2px(context, 12);
            layoutParams.bottomMargin = DensityUtil.dp2px(context, 8);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            root.addView(iconView, layoutParams);
        }
    }

    private void buildButtons(Context context) {
        // A custom top view replaces the positive button and receives the positive listener.
        // setCustomTopView and setPositiveButton both write that listener, so whichever is called
        // last on the builder wins.
        if (this.customTopView != null) {
            root.addView(this.customTopView);
            this.customTopView.setOnClickListener(this.positiveListener);
        } else {
            // The button is always created, but it is styled and added only when the
            // Ut.isStringEmpty check on its text is false.
            positiveButton = createButton(context);
            if (!Ut.isStringEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                // A supplied background takes precedence; otherwise a gradient drawable with a
                // stroke is built from the ColorConfig positive colours.
                if (positiveBackground != null) {
                    positiveButton.setBackground(positiveBackground);
                } else {
                    positiveButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                            ColorConfig.sDialogPositiveBtnColorDeep,
                            ColorConfig.sDialogPositiveBtnColorLight,
                            ColorConfig.sDialogPositiveBtnStrokeColor,
                            DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
                }

                // Colour strings go through Color.parseColor, which throws
                // IllegalArgumentException for a format it does not know. Both custom and
                // configured colours must therefore be strings such as "#RRGGBB".
                if (!Ut.isStringEmpty(positiveTextColor)) {
                    positiveButton.setTextColor(Color.parseColor(positiveTextColor));
                } else {
                    positiveButton.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
                }
                // The builder defaults turn shadow and bold on for the positive and secondary
                // buttons and off for the negative one.
                positiveButton.openShadowEffect(positiveShadow);
                positiveButton.setOnClickListener(positiveListener);
                if (boldPositive) {
                    positiveButton.setTextBold();
                }
                addButton(context, positiveButton);
            }
        }

        // The bottom custom view stands in for the secondary button and takes the secondary
        // listener. Without a custom background, the secondary button reuses the positive colours,
        // so only its text sets it apart from the positive button.
        if (this.customBottomView != null) {
            root.addView(this.customBottomView);
            this.customBottomView.setOnClickListener(secondaryListener);
        } else {
            secondaryButton = createButton(context);
            if (!Ut.isStringEmpty(secondaryText)) {
                secondaryButton.setText(secondaryText);
                if (secondaryBackground != null) {
                    secondaryButton.setBackground(secondaryBackground);
                } else {
                    secondaryButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                            ColorConfig.sDialogPositiveBtnColorDeep,
                            ColorConfig.sDialogPositiveBtnColorLight,
                            ColorConfig.sDialogPositiveBtnStrokeColor,
                            DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
                }

                if (!Ut.isStringEmpty(secondaryTextColor)) {
                    secondaryButton.setTextColor(Color.parseColor(secondaryTextColor));
                } else {
                    secondaryButton.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
                }
                secondaryButton.openShadowEffect(secondaryShadow);
                secondaryButton.setOnClickListener(secondaryListener);
                if (boldSecondary) {
                    secondaryButton.setTextBold();
                }
                addButton(context, secondaryButton);
            }
        }

        // The negative button has no custom-view alternative. It falls back to the ColorConfig
        // negative colours when no background or text colour is given.
        negativeButton = createButton(context);
        if (!Ut.isStringEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            if (negativeBackground != null) {
                negativeButton.setBackground(negativeBackground);
            } else {
                negativeButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                        ColorConfig.sDialogNegativeBtnColorDeep,
                        ColorConfig.sDialogNegativeBtnColorLight,
                        ColorConfig.sDialogNegativeBtnStrokeColor,
                        DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
            }

            if (!Ut.isStringEmpty(negativeTextColor)) {
                negativeButton.setTextColor(Color.parseColor(negativeTextColor));
            } else {
                negativeButton.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
            }
            negativeButton.openShadowEffect(negativeShadow);
            negativeButton.setOnClickListener(negativeListener);
            if (boldNegative) {
                negativeButton.setTextBold();
            }
            addButton(context, negativeButton);
        }
    }

    /**
     * Base style shared by all buttons: a white rounded background, 12 dp text, zero icon and text
     * margins, and centred content. buildButtons then replaces the background and colour.
     */
    private IconTextButton createButton(Context context) {
        IconTextButton button = new IconTextButton(context);
        button.setBackgroundColorWithRadius("#FFFFFFFF", DensityUtil.dp2px(context, 16));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Each button fills the card width at a fixed 36 dp height, with 4 dp margins above and below
     * and 1 dp at the sides. LinearLayout margins add up, so two stacked buttons end up 8 dp
     * apart.
     */
    private void addButton(Context context, IconTextButton button) {
        layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,
                        36));
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 1);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 1);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 4);
        root.addView(button, layoutParams);
    }

    /**
     * Returns the same root on every call. Android gives a view only one parent, so the root can
     * be attached to only one container.
     */
    public View getView() {
        return root;
    }

    /**
     * Holds the settings and their defaults: no close image, shadows on for the positive and
     * secondary buttons, and bold off only for the negative one. Every setter returns the builder
     * for chaining.
     */
    public static class DialogContentBuilder {
        private String title;
        private String message;
        private Drawable icon;
        private View customTopView;
        private View customBottomView;
        private String positiveText;
        private String secondaryText;
        private String negativeText;
        private String positiveTextColor;
        private String secondaryTextColor;
        private String negativeTextColor;

        private int iconWidth;
        private int iconHeight;
        private boolean showClose = false;
        private boolean positiveShadow = true;
        private boolean secondaryShadow = true;
        private boolean negativeShadow = false;
        private boolean boldPositive = true;
        private boolean boldSecondary = true;
        private boolean boldNegative = false;
        private Drawable positiveBackground;
        private Drawable secondaryBackground;
        private Drawable negativeBackground;

        private View.OnClickListener positiveListener;
        private View.OnClickListener secondaryListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener closeListener;

        public DialogContentBuilder setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
            return this;
        }

        public DialogContentBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public DialogContentBuilder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public DialogContentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The text decides whether the button is added. The listener replaces any listener already
         * set by setCustomTopView.
         */
        public DialogContentBuilder setPositiveButton(String text,
                                                      View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogContentBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public DialogContentBuilder setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public DialogContentBuilder setPositiveBackground(Drawable positiveBackground) {
            this.positiveBackground = positiveBackground;
            return this;
        }

        public DialogContentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The given params are applied to the view immediately, but only when both are non-null.
         * The listener is stored as the positive listener even for a null view, in which case the
         * positive button, if added, uses it.
         */
        public DialogContentBuilder setCustomTopView(View customTopView, LinearLayout.LayoutParams customLayoutParam, View.OnClickListener listener) {
            this.customTopView = customTopView;
            if (this.customTopView != null && customLayoutParam != null) {
                this.customTopView.setLayoutParams(customLayoutParam);
            }
            this.positiveListener = listener;
            return this;
        }

        public DialogContentBuilder setSecondaryButton(String text,
                                                       View.OnClickListener listener) {
            this.secondaryText = text;
            this.secondaryListener = listener;
            return this;
        }

        public DialogContentBuilder setNegativeShadow(boolean negativeShadow) {
            this.negativeShadow = negativeShadow;
            return this;
        }

        public DialogContentBuilder setSecondaryBackground(Drawable secondaryBackground) {
            this.secondaryBackground = secondaryBackground;
            return this;
        }

        public DialogContentBuilder setSecondaryTextColor(String secondaryTextColor) {
            this.secondaryTextColor = secondaryTextColor;
            return this;
        }

        public DialogContentBuilder setNegativeButton(String text,
                                                      View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogContentBuilder setNegativeBackground(Drawable negativeBackground) {
            this.negativeBackground = negativeBackground;
            return this;
        }

        public DialogContentBuilder setNegativeTextColor(String negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        /**
         * Each call constructs a new card from the builder's current values.
         */
        public DialogContentView build(Context context) {
            return new DialogContentView(context, this);
        }
    }
}

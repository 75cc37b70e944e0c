/*
 * Builds a login-progress overlay inside the inherited layoutAll. A padded, touch-consuming frame
 * surrounds a 280 by 100dp translucent rounded box. The box stacks a message line, a row with a
 * localized label and a small spinning icon, and a switch-account button that starts hidden.
 * showMessage and showTitledMessage both format the message through setStyledText. The first show
 * after being hidden starts the icon's rotation, and hide stops it. switchView is public so
 * outside code can reveal and wire the button; the class itself only builds it.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiHelper;
import com.welvaren.utils.Ut;

public class LoginLoadingView extends ViewBase {

    /**
     * The vertical box. It is declared as ViewGroup, so adding children casts it back to
     * LinearLayout.
     */
    final ViewGroup container;
    final TextView messageView;
    final View loadingIcon;

    /**
     * Public and final; the shown code never changes its visibility after hiding it during
     * construction.
     */
    public final View switchView;

    public LoginLoadingView(Context context) {
        super(context);
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            // Both values are 20dp, so the frame gets equal 20dp padding on all four sides around
            // the box.
            int padding = dpToPx(20);
            int padding2x = dpToPx(20);
            layoutAll.setLayoutParams(params);
            layoutAll.setPadding(padding2x, padding, padding2x, padding);
            // Consuming every touch keeps taps from passing through the overlay to views behind
            // it.
            layoutAll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        {
            LinearLayout linearLayout = new LinearLayout(context);
            // The MATCH_PARENT sizes are overwritten just below by a fixed 280 by 100dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.width = DensityUtil.dp2px(context, 280);
            params.height = DensityUtil.dp2px(context, 100);
            params.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(params);
            // Equal gradient stops give a flat black fill at alpha 0x8f (143 of 255, about 56%
            // opaque), lighter than the loading dialog.
            int[] colors = new int[]{0x8f000000, 0x8f000000};
            GradientDrawable bgdw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            bgdw.setCornerRadius(DensityUtil.dp2px(context, 5)); // 弧度
            linearLayout.setBackgroundDrawable(bgdw);
            // Children are centred in a vertical stack: message, then status row, then switch
            // button.
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            layoutAll.addView(linearLayout);
            container = linearLayout;
        }

        {
            TextView textView = newTextView(16, Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dpToPx(10);
            params.rightMargin = dpToPx(10);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            ((LinearLayout) container).addView(textView);
            messageView = textView;
        }

        {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Puts a 3dp gap between the message line and the status row.
            params.topMargin = dpToPx(3);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            ((LinearLayout) container).addView(linearLayout);

            {
                TextView textView = newTextView(16, 0xffffffff);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // The label text comes from BaseLanguageUtils by key, so what shows depends on its
                // language tables.
                textView.setText(BaseLanguageUtils.getValue("正在登入"));
                linearLayout.addView(textView);
            }

            {
                View view = new View(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // A 16dp square matches the size-16 label beside it. The image is set as the
                // background, and this plain View is what showTitledMessage rotates.
                params2.width = dpToPx(16);
                params2.height = dpToPx(16);
                view.setLayoutParams(params2);
                Drawable drawable = BaseResourceUtils.getDrawableWithNoCache("base_login_loading_circle.png");
                view.setBackgroundDrawable(drawable);
                linearLayout.addView(view);
                loadingIcon = view;
            }

            // Both colour entries are the same theme constant, so the two backgrounds created in
            // createSwitchButton are identical.
            View switchView = createSwitchButton(context, new int[]{ViewFrame.THEME_COLOR_UN_CLICK, ViewFrame.THEME_COLOR_UN_CLICK});
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.topMargin = dpToPx(10);
            switchView.setLayoutParams(params3);
            ((LinearLayout) container).addView(switchView);
            // The button is added to the layout but gone, so it takes no space in the box until
            // made visible.
            switchView.setVisibility(View.GONE);
            this.switchView = switchView;
        }

        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Builds the switch-account button as a horizontal row of icon and label. colors must have at
     * least two entries, since indexes 0 and 1 are read; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private View createSwitchButton(Context context, int[] colors) {
        LinearLayout linearLayout = new LinearLayout(context);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
            linearLayout.setLayoutParams(lp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colors[0], colors[0]});
            GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colors[1], colors[1]});
            gradientDrawable1.setCornerRadius(DensityUtil.dp2px(context, 3));
            gradientDrawable2.setCornerRadius(DensityUtil.dp2px(context, 3));
            // The two rounded drawables, built from colors[0] and colors[1], are combined by
            // BaseResourceUtils.getDrawable into one background.
            linearLayout.setBackground(BaseResourceUtils.getDrawable(gradientDrawable1, gradientDrawable2));
            linearLayout.setGravity(Gravity.CENTER);
        }

        {
            Drawable drawable = BaseResourceUtils.getDrawable("base_login_btn_icon_switch.png");
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams params = UiHelper.createLayoutParams(context, drawable, 16.0F);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundDrawable(drawable);
            linearLayout.addView(imageView);
        }
        {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the label take the row width left after the icon and its 10dp margin.
            params2.weight = 1;
            params2.leftMargin = DensityUtil.dp2px(context, 10);
            textView.setLayoutParams(params2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
            textView.setTextColor(0xffffffff);
            textView.setText(BaseLanguageUtils.getValue("切換帳號"));
            linearLayout.addView(textView);
        }

        return linearLayout;
    }

    /**
     * Builds the messageView text as title, then content in bold with the configured colour, then
     * content2 unstyled. For example, title Hi, content Bob and content2 ! give Hi, a newline,
     * then Bob!, with both spans covering indexes 3 to 6.
     */
    protected void setStyledText(String title, String content, String content2) {
        // A newline is added only after a non-empty title, so the content starts on its own line.
        if (!Ut.isStringEmpty(title)) {
            title = title + "\n";
        }
        // Without content no spans are needed, so the plain concatenation of title and content2 is
        // shown.
        if (content == null || content.length() == 0) {
            messageView.setText(title + content2);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(title);
        builder.append(content);
        // The spans run from the end of the title to the current end, which covers exactly the
        // content. Color.parseColor throws IllegalArgumentException if the configured string is
        // not a parsable colour.
        builder.setSpan(
                new ForegroundColorSpan(
                        Color.parseColor(ColorConfig.sAutoLoginTextColor)),
                title.length(),
                builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                title.length(),
                builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // content2 is appended only after the spans are set. SPAN_INCLUSIVE_EXCLUSIVE does not
        // grow a span for text added at its end, so content2 stays plain.
        builder.append(content2);
        messageView.setText(builder);
    }

    public void showMessage(String s) {
        // An empty title means no title line, so the message starts on the first line.
        showTitledMessage("", s);
    }

    public void showTitledMessage(String title, String content) {
        // content2 is always empty on this path.
        setStyledText(title, content, "");
        // Only the hidden-to-visible transition starts the spin; calls made while already showing
        // just update the text.
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // One turn about the icon's centre every 1000ms, repeated without end, at constant
            // speed.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            loadingIcon.clearAnimation();
            loadingIcon.startAnimation(rotateAnimation);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the loading view.*/
    public void hide() {
        // Clearing the animation stops the icon spinning while hidden; switchView's visibility is
        // left as it is.
        layoutAll.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }


}

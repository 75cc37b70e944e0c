/*
 * Lays out a fixed 320 by 240dp dialog card with a bold title, a message, and two equal buttons
 * side by side, configured through TwoButtonDialogBuilder. The builder is the only way in: build
 * hands itself to the private constructor, which copies the values and then creates the title,
 * message and buttons on contentLayout. A zero-size view at the horizontal centre splits the card,
 * with the negative button filling the left half and the positive button the right half. The
 * message stretches between the title and the button row.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.UiUtils;

public class TwoButtonDialog extends BaseView2 {

    private TextView positiveButton;
    private TextView negativeButton;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String thirdText;
    private String fourthText;
    private boolean flag;
    private RelativeLayout.LayoutParams layoutParams;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener thirdListener;

    /**
     * The constructor is private, so instances come only from TwoButtonDialogBuilder.build.
     * Builder values are read once here, and later builder changes do not reach a dialog already
     * built.
     */
    private TwoButtonDialog(Context context, TwoButtonDialogBuilder builder) {
        super(context);
        this.title = builder.title;
        this.message = builder.message;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.thirdText = builder.thirdText;
        this.fourthText = builder.fourthText;
        this.flag = builder.flag;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        this.thirdListener = builder.thirdListener;
        createContentLayout(context);
        initTitle(context);
        initMessage(context);
        initButtons(context);
    }

    @Override
    protected void onPrepare(Context context) {

    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        // Same card as SingleButtonDialog but with id 1006: 320 by 240dp, white fill and 8dp
        // corners.
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(1006);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context,320),DensityUtils.dp2px(context,240)));
        UiUtils.setRadiusRectangle(contentLayout,"#FFFFFF", DensityUtils.dp2px(context, 8));
        return contentLayout;
    }

    private void initTitle(Context context){
        titleView = new TextView(context);
        titleView.setId(10601);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        // The title is wrap-content and bold, centred 24dp below the top. Its id 10601 anchors the
        // message's BELOW rule.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtils.dp2px(context, 24);
        titleView.setLayoutParams(layoutParams);
        contentLayout.addView(titleView);
    }



    private void initMessage(Context context){
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        messageView.setId(10602);
        messageView.setTextColor(Color.parseColor("#FF1A1A1A"));
        messageView.setTextSize(14);
        // Height 0 between BELOW the title and ABOVE the negative button (id 10604) stretches the
        // message over the free space, less 20dp margins. Both buttons share the same height and
        // bottom margin, so anchoring to one of them is enough. On the 240dp card this gives 240 −
        // 24 − title height − 40 − 42 − 12 = 122dp minus the title height.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);

        layoutParams.leftMargin=DensityUtils.dp2px(context, 24);
        layoutParams.rightMargin=DensityUtils.dp2px(context, 24);
        layoutParams.topMargin=DensityUtils.dp2px(context, 20);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 20);
        layoutParams.addRule(RelativeLayout.BELOW,10601);
        layoutParams.addRule(RelativeLayout.ABOVE,10604);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(layoutParams);
        contentLayout.addView(messageView);
    }

    private void initButtons(Context context){

        // zero-size anchor at the horizontal center that splits the two buttons
        View view = new View(context);
        layoutParams = new RelativeLayout.LayoutParams(0,0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(layoutParams);
        view.setId(10603);
        contentLayout.addView(view);


        // Both buttons align one edge to the anchor's x position, which is the card's centre, so
        // each gets half the width whatever the card size.
        negativeButton = new TextView(context);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setId(10604);
        negativeButton.setText(negativeText);
        // The listener is set only when one was given, so a missing listener leaves the button
        // with no click action.
        if(null != negativeListener){
            negativeButton.setOnClickListener(negativeListener);
        }
        UiUtils.setRadiusRectangle(negativeButton,"#FFDEDEDE", DensityUtils.dp2px(context, 24));
        negativeButton.setTextSize(16);
        negativeButton.setTextColor(Color.parseColor("#FF1A1A1A"));
        // Width 0 with ALIGN_PARENT_LEFT and ALIGN_RIGHT to the anchor spans from the left edge to
        // the centre, less 12dp on each side. On the 320dp card that makes the button 160 − 24 =
        // 136dp wide and 42dp tall, sitting 12dp above the bottom.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dp2px(context,42));
        layoutParams.bottomMargin = DensityUtils.dp2px(context,12);
        layoutParams.leftMargin = DensityUtils.dp2px(context,12);
        layoutParams.rightMargin = DensityUtils.dp2px(context,12);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,10603);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        negativeButton.setLayoutParams(layoutParams);
        contentLayout.addView(negativeButton);


        positiveButton = new TextView(context);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setId(10605);
        positiveButton.setText(positiveText);
        if(null != positiveListener){
            positiveButton.setOnClickListener(positiveListener);
        }
        UiUtils.setRadiusRectangle(positiveButton,PayUiConfig.COLOR_V2_THEME, DensityUtils.dp2px(context, 24));
        positiveButton.setTextSize(16);
        positiveButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT));
        // Mirrors the negative button, running from the anchor's left edge to the parent's right
        // edge, and is also 136dp wide on a 320dp card. The two inner 12dp margins leave a 24dp
        // gap between the buttons.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dp2px(context,42));
        layoutParams.bottomMargin = DensityUtils.dp2px(context,12);
        layoutParams.leftMargin = DensityUtils.dp2px(context,12);
        layoutParams.rightMargin = DensityUtils.dp2px(context,12);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT,10603);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        positiveButton.setLayoutParams(layoutParams);
        contentLayout.addView(positiveButton);

    }

    @Override
    public void onAttached() {

    }

    /**
     * Collects the texts and listeners for the dialog. Unset values default to null, and each
     * setter returns the builder for chaining.
     */
    public static class TwoButtonDialogBuilder {

        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String thirdText;
        private String fourthText;
        private boolean flag = false;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener thirdListener;

        /**
         * Each call builds a new dialog from the current values, so one builder can produce
         * several dialogs.
         */
        public TwoButtonDialog build(Context context) {
            return new TwoButtonDialog(context, this);
        }

        public TwoButtonDialogBuilder setPositiveListener(View.OnClickListener listener){
            this.positiveListener = listener;
            return this;
        }

        public TwoButtonDialogBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        public TwoButtonDialogBuilder setNegativeListener(View.OnClickListener listener){
            this.negativeListener = listener;
            return this;
        }

        public TwoButtonDialogBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        public TwoButtonDialogBuilder setPositiveText(String positiveText){
            this.positiveText = positiveText;
            return this;
        }

        public TwoButtonDialogBuilder setNegativeText(String negativeText){
            this.negativeText = negativeText;
            return this;
        }
    }
}

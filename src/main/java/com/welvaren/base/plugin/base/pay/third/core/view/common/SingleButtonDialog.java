/*
 * Lays out a fixed-size dialog card with a title, a message and one full-width button, configured
 * through SingleButtonDialogBuilder. The builder only collects values. build passes it to the
 * constructor, which copies them and then creates the title, message and button on contentLayout
 * in that order. The card is 320 by 240dp with a white rounded background, and the onPrepare and
 * onAttached overrides do nothing here.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.UiUtils;

public class SingleButtonDialog extends BaseView2 {

    private TextView button;
    private String title;
    private String message;
    private String buttonText;
    private RelativeLayout.LayoutParams layoutParams;
    private View.OnClickListener listener;
    private TextView titleView;
    private TextView messageView;

    /**
     * The builder's fields are read only once, here, so setter calls made on the builder after
     * build do not reach this dialog.
     */
    public SingleButtonDialog(Context context, SingleButtonDialogBuilder builder) {
        super(context);
        this.title = builder.title;
        this.message = builder.message;
        this.buttonText = builder.buttonText;
        this.listener = builder.listener;
        createContentLayout(context);
        initTitle(context);
        initMessage(context);
        initButton(context);
    }

    @Override
    protected void onPrepare(Context context) {

    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        // The card has a fixed 320 by 240dp size with 8dp corners, and the message height below is
        // derived from that fixed height.
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(1007);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context,320),DensityUtils.dp2px(context,240)));
        UiUtils.setRadiusRectangle(contentLayout,"#FFFFFF", DensityUtils.dp2px(context, 8));
        return contentLayout;
    }

    private void initTitle(Context context){
        titleView = new TextView(context);
        titleView.setId(10701);
        titleView.setTextSize(18);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        // The title is wrap_content, centred, and 24dp below the top. Its id 10701 is the anchor
        // that the message sits below.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtils.dp2px(context, 24);
        titleView.setLayoutParams(layoutParams);
        contentLayout.addView(titleView);

    }

    private void initMessage(Context context){
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setId(10702);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#FF1A1A1A"));
        messageView.setTextSize(14);
        // Height 0 with BELOW the title and ABOVE the button makes the message fill the space
        // between them, less 20dp above and below. On the 240dp card that leaves 240 − 24 − title
        // height − 40 − 42 − 12 = 122dp minus the title height.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.leftMargin=DensityUtils.dp2px(context, 24);
        layoutParams.topMargin=DensityUtils.dp2px(context, 20);
        layoutParams.rightMargin=DensityUtils.dp2px(context, 24);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 20);

        layoutParams.addRule(RelativeLayout.BELOW,10701);
        layoutParams.addRule(RelativeLayout.ABOVE,10703);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(layoutParams);
        contentLayout.addView(messageView);
    }

    private void initButton(Context context){

        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setId(10703);
        UiUtils.setRadiusRectangle(button,PayUiConfig.COLOR_V2_THEME, DensityUtils.dp2px(context, 24));
        button.setTextSize(16);
        button.setText(buttonText);
        button.setTextColor(Color.parseColor( PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT));
        button.setOnClickListener(listener);
        // The button spans the full width less 24dp on each side, is 42dp tall, and sits 12dp
        // above the card's bottom. Its id 10703 is what the message's ABOVE rule refers to. A null
        // listener from the builder leaves it with no click action.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context,42));
        layoutParams.bottomMargin = DensityUtils.dp2px(context,12);
        layoutParams.leftMargin = DensityUtils.dp2px(context,24);
        layoutParams.rightMargin = DensityUtils.dp2px(context,24);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(layoutParams);
        contentLayout.addView(button);

    }

    @Override
    public void onAttached() {

    }

    /**
     * Mutable collector of the dialog's texts and click listener. Every value defaults to null
     * when not set, and each setter returns the builder for chaining.
     */
    public static class SingleButtonDialogBuilder {

        private String title;
        private String message;
        private String buttonText;
        private View.OnClickListener listener;

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public SingleButtonDialog build(Context context) {
            return new SingleButtonDialog(context, this);
        }

        public SingleButtonDialogBuilder setListener(View.OnClickListener listener){
            this.listener = listener;
            return this;
        }

        public SingleButtonDialogBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        public SingleButtonDialogBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        public SingleButtonDialogBuilder setButtonText(String buttonText){
            this.buttonText = buttonText;
            return this;
        }
    }
}

/*
 * Builds a full-screen white loading panel that is not itself a View: callers add getView() to
 * their layout and switch it between a loading state and an error state. The constructor creates
 * the container, the centred label, the spinner above it, and the error icon and retry button. It
 * also prepares a rotation animator but does not start it. showLoading resets to the loading state
 * and starts the spin, stopLoading cancels it, and showError hides the spinner and shows the icon
 * and a retry button bound to the caller's listener.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;

/**
 * 处理加载中:Loading_Progress,error
 */
public class LoadingView {

    private RelativeLayout container;
    private ProgressBar progressBar;
    private TextView loadingText;
    private Drawable progressDrawable;
    /**
     * Each init method reassigns this with a fresh object, so no two children share params.
     * Afterwards it only refers to the last child's params.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView errorIcon;
    private Button retryButton;
    private ObjectAnimator rotateAnimator;
    /**
     * Order matters. initContainer must run first because every later step adds to container.
     * initErrorView ends with showLoadingState, which touches the label, spinner and retry button,
     * so those must already exist.
     */
    public LoadingView(Context context){
        initContainer(context);
        initLoadingText(context);
        initProgressBar(context);
        initErrorView(context);
        startRotation();
    }

    /**
     * The caller's text replaces the default localized label that showLoadingState sets. Because
     * the animator runs from 0f, each start after stopLoading begins the turn again from 0
     * degrees.
     */
    public void showLoading(String loadingText){
        showLoadingState();
        this.loadingText.setText(loadingText);
        if(rotateAnimator != null){
            rotateAnimator.start();
        }
    }

    /**
     * Cancelling leaves the spinner at whatever angle it reached. Its visibility is not changed
     * here.
     */
    public void stopLoading(){
        if (rotateAnimator != null){
            rotateAnimator.cancel();
        }
    }

    /**
     * The spinner is made INVISIBLE rather than GONE, so it keeps its slot. The error icon, which
     * is aligned to the spinner's edges, then appears exactly where the spinner was. The label
     * text is looked up through BaseLanguageUtils.
     */
    public void showError(View.OnClickListener listener){
        progressBar.setVisibility(View.INVISIBLE);
        loadingText.setText(BaseLanguageUtils.getValue("\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u91cd\u65b0\u8f09\u5165"));
        errorIcon.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(listener);
    }

    /**
     * Clearing the retry listener drops the callback from any earlier showError, so it is not kept
     * while loading.
     */
    private void showLoadingState(){
        errorIcon.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText(BaseLanguageUtils.getValue("\u8f09\u5165\u4e2d..."));
        retryButton.setOnClickListener(null);
    }

    private void initContainer(Context context){
        container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }

    private void initLoadingText(Context context){
        loadingText = new TextView(context);
        // Ids 10001 and 10002 tie the layout together through RelativeLayout rules: the spinner
        // sits ABOVE this label, the error icon aligns to the spinner, and the retry button sits
        // BELOW the label.
        loadingText.setId(10002);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextSize(16);
        loadingText.setText(BaseLanguageUtils.getValue("\u8f09\u5165\u4e2d..."));
        loadingText.setTextColor(Color.parseColor( "#FF1A1A1A"));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingText.setLayoutParams(layoutParams);
        container.addView(loadingText);
    }

    private void initProgressBar(Context context){
        progressBar = new ProgressBar(context);
        progressDrawable = BaseResourceUtils.getDrawable("ic_loading.png");
        progressBar.setIndeterminateDrawable(progressDrawable);
        progressBar.setIndeterminate(true);

        progressBar.setId(10001);
        // A 52dp square, centred horizontally, with its bottom 16dp above the label, which is
        // centred in the container.
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(context, 52), DensityUtils.dp2px(context, 52));
        layoutParams.addRule(RelativeLayout.ABOVE, 10002);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DensityUtils.dp2px(context,16);
        progressBar.setLayoutParams(layoutParams);
        container.addView(progressBar);
    }

    private void initErrorView(Context context){
        errorIcon = new ImageView(context);
        errorIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_offline.png"));
        // error icon takes exactly the bounds of the progress bar
        layoutParams = new RelativeLayout.LayoutParams(0,0);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
        errorIcon.setLayoutParams(layoutParams);
        container.addView(errorIcon);

        retryButton = new Button(context);
        retryButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        retryButton.setText(BaseLanguageUtils.getValue("\u91cd\u65b0\u8f09\u5165"));
        retryButton.setTextSize(18);
        UiUtils.setRadiusRectangle(retryButton,PayUiConfig.COLOR_V2_THEME, DensityUtils.dp2px(context, 24));
        // Width 0 with both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT stretches the button across
        // the container, less 42dp on each side. For example, a 360dp-wide container gives a 276dp
        // button.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dp2px(context,44));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW,10002);
        layoutParams.topMargin = DensityUtils.dp2px(context,32);
        layoutParams.leftMargin = DensityUtils.dp2px(context,42);
        layoutParams.rightMargin = DensityUtils.dp2px(context,42);
        retryButton.setLayoutParams(layoutParams);
        container.addView(retryButton);

        // The panel starts in the loading state, with the icon and retry button GONE and the
        // spinner visible.
        showLoadingState();
    }


    private void startRotation(){
        if (progressBar != null) {
            // Rotates the spinner view itself one full turn every 2000 ms. A repeat count of -1
            // equals ValueAnimator.INFINITE, so it spins until cancelled.
            rotateAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f);
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setDuration(2000);
        }
    }

    public View getView(){
        return container;
    }
}

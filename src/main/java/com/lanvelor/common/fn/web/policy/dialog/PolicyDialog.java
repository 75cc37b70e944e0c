/*
 * Builds a dialog that holds an FNWebView under a toolbar with back, forward, refresh and close
 * buttons. applyConfig is the entry point and must run before show. It reads the screen size,
 * creates the Dialog and its window settings, builds the view tree and loads the URL, then
 * attaches the keyboard listener. That listener needs the FrameLayout params that buildContent set
 * on contentLayout. Helper classes in this package are given this object and share its
 * package-visible fields.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lanvelor.common.fn.web.base.ui.BasePayChannel;
import com.lanvelor.common.fn.web.base.ui.DialogHelper;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.policy.PolicyConfig;

public class PolicyDialog{
    
    protected Dialog dialog;
    protected RelativeLayout contentLayout;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    protected FNWebView webView;
    
    private boolean landscape;
    private boolean fullScreen;

    /**
     * Padding in dp on the web container's left, right and bottom edges; it must be set before
     * applyConfig for it to take effect.
     */
    public int horizontalPadding = 0;

    /**
     * buildContent reads this value to compute the button gap and then resets it to 15 before
     * sizing the buttons, so a changed value affects only the gap.
     */
    public int buttonSpacing = 15;

    /**
     * True by default; only disableAutoShow clears it.
     */
    boolean autoShow = true;
    private boolean hideToolbar = false;

    RelativeLayout buttonBar;

    ImageButton backButton;
    ImageButton forwardButton;
    ImageButton refreshButton;
    ImageButton closeButton;
    
    /** last measured usable height */
    int lastUsableHeight;
    /** dialog height */
    int dialogHeight;
    
    /**
     * One listener instance, built with a reference to this dialog, is attached to all four
     * toolbar buttons.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    
    /**
     * Needs the dialog to exist already, because it starts by setting the root layout as the
     * dialog's content view.
     */
    private void buildContent(Context context, String url) {
        BasePayChannel.init(context);

        FrameLayout fl = new DialogRootLayout(this, context);
        dialog.setContentView(fl);

        RelativeLayout layout = new DialogContentLayout(this,context);
        // These FILL_PARENT sizes are only a starting point; both branches below overwrite width
        // and height.
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        rootLp.gravity = Gravity.CENTER;
        float banWidth = 35;
        // gap between the toolbar buttons
        int buttonGap;
        if (fullScreen) {
            // Splits the width left over by four spacings and two 35dp widths into three gaps;
            // e.g. width 1080 at density 3 gives (1080 - 180 - 210) / 3 = 230 px.
            buttonGap = (BasePayChannel.screenWidth - BasePayChannel.dp(buttonSpacing) * 4 - BasePayChannel.dp(banWidth) * 2) / 3;
            rootLp.width = ViewGroup.LayoutParams.FILL_PARENT;
            rootLp.height = ViewGroup.LayoutParams.FILL_PARENT;
        } else {
            int width;
            int height;
            // Windowed mode uses 80% of each screen dimension; e.g. 1080x1920 gives 864x1536.
            width = (int)(BasePayChannel.screenWidth*0.8);
            height = (int)(BasePayChannel.screenHeight*0.8);
            buttonGap = (width - BasePayChannel.dp(buttonSpacing) * 4 - BasePayChannel.dp(banWidth) * 2) / 3;
            rootLp.width = width;
            rootLp.height = height;
        }
        // Holds -1 in full screen (the value of FILL_PARENT) or the pixel height otherwise;
        // KeyboardLayoutListener checks for -1 to pick the height it restores.
        dialogHeight = rootLp.height;
        layout.setLayoutParams(rootLp);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        fl.addView(layout);

        this.contentLayout = layout;

        buttonBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        float height = 35;
        frameParams.height = BasePayChannel.dp(height);
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        // 圆角边框
        int dp2 = BasePayChannel.dp(5.0F);
        GradientDrawable frameDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] { 0xffe0b684, 0xfffeeca0 });
        // Only the two top corners are rounded, so the bar's bottom edge meets the white container
        // below it.
        frameDrawable.setCornerRadii(new float[] { dp2, dp2, dp2, dp2, 0, 0, 0, 0 });
        // The fixed id lets the web container be placed below the bar with RelativeLayout.BELOW.
        buttonBar.setId(0x05007001);
        buttonBar.setBackgroundDrawable(frameDrawable);

        layout.addView(buttonBar, frameParams);

        if (hideToolbar) {
            buttonBar.setVisibility(View.GONE);
        }

        //close
        buttonSpacing = 15;
        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageDrawable(BasePayChannel.drawable("fn_policy_dlg_btn_close.png"));
        int padding;
        int dp0;
        // Each button is a square of (15 + 16) = 31dp with 8dp of padding around its scaled image.
        padding = BasePayChannel.dp(8);
        dp0 = BasePayChannel.dp(buttonSpacing + 16);
        closeButton.setPadding(padding, padding, padding, padding);
        LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The FILL_PARENT/WRAP_CONTENT values given to the constructor are replaced by the fixed
        // square size.
        closeLp.width = dp0;
        closeLp.height = dp0;
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLp.rightMargin = BasePayChannel.dp(12F);
        closeButton.setLayoutParams(closeLp);
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ScaleType.FIT_CENTER);
        closeButton.setOnClickListener(buttonClickListener);

        this.closeButton = closeButton;
        buttonBar.addView(closeButton);

        //back
        ImageButton backButton = new ImageButton(context);
        backButton.setImageDrawable(BasePayChannel.drawable("fn_policy_dlg_btn_back.png"));
        backButton.setPadding(padding, padding, padding, padding);
        LayoutParams backLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backLp.width = dp0;
        backLp.height = dp0;
        backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLp.leftMargin = BasePayChannel.dp(12F);
        backButton.setLayoutParams(backLp);
        backButton.setBackgroundDrawable(null);
        backButton.setScaleType(ScaleType.FIT_CENTER);
        backButton.setOnClickListener(buttonClickListener);

        this.backButton = backButton;
        buttonBar.addView(backButton);

        //forward
        ImageButton forwardButton = new ImageButton(context);
        forwardButton.setImageDrawable(BasePayChannel.drawable("fn_policy_dlg_btn_forward.png"));
        forwardButton.setPadding(padding, padding, padding, padding);
        LayoutParams forwardLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forwardLp.width = dp0;
        forwardLp.height = dp0;
        forwardLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        forwardLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places forward past back: 20dp + spacing + gap − padding; at density 3 with the gap of
        // 230 above, that is 60 + 45 + 230 − 24 = 311 px.
        forwardLp.leftMargin = BasePayChannel.dp(20F) + BasePayChannel.dp(buttonSpacing) + (buttonGap) - padding;
        forwardButton.setLayoutParams(forwardLp);
        forwardButton.setBackgroundDrawable(null);
        forwardButton.setScaleType(ScaleType.FIT_CENTER);
        forwardButton.setOnClickListener(buttonClickListener);

        this.forwardButton = forwardButton;
        buttonBar.addView(forwardButton);

        //refresh
        ImageButton refreshButton = new ImageButton(context);
        refreshButton.setImageDrawable(BasePayChannel.drawable("fn_policy_dlg_btn_refresh.png"));
        refreshButton.setPadding(padding, padding, padding, padding);
        LayoutParams refreshLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLp.width = dp0;
        refreshLp.height = dp0;
        refreshLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Mirrors the forward margin, measured from the right edge, so refresh sits the same
        // distance in from close.
        refreshLp.rightMargin = BasePayChannel.dp(20F) + BasePayChannel.dp(buttonSpacing) + (buttonGap) - padding;
        refreshButton.setLayoutParams(refreshLp);
        refreshButton.setBackgroundDrawable(null);
        refreshButton.setScaleType(ScaleType.FIT_CENTER);
        refreshButton.setOnClickListener(buttonClickListener);

        this.refreshButton = refreshButton;
        buttonBar.addView(refreshButton);

        // web view container below the toolbar
        RelativeLayout tempLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams frameTempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        frameTempParams.addRule(RelativeLayout.BELOW, buttonBar.getId());
        frameTempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        GradientDrawable tempDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
        tempLayout.setBackgroundDrawable(tempDrawable);
        // There is no top padding, so the container sits directly under the toolbar.
        tempLayout.setPadding(BasePayChannel.dp(horizontalPadding), 0, BasePayChannel.dp(horizontalPadding), BasePayChannel.dp(horizontalPadding));
        tempLayout.setLayoutParams(frameTempParams);
        layout.addView(tempLayout);

        FNWebView webView = new FNWebView(context);
        tempLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.webView = webView;
        
        // The client is installed before loadUrl so that the first page load already goes through
        // it.
        PolicyWebViewClient client = new PolicyWebViewClient(this,webView);
        webView.updateWebviewClient(client);
        webView.loadUrl(url);


    }

    /**
     * Must run after buildContent; the listener edits the content layout's own params object in
     * place.
     */
    private void addLayoutListener() {
        // The cast holds because buildContent gave contentLayout FrameLayout.LayoutParams.
        final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        
        layoutListener = new KeyboardLayoutListener(this,frameLayoutParams);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Calculate the usable height of the visible window area
     */
    final int getUsableHeight() {
        Rect r = new Rect();
        // The visible display frame leaves out window area covered by the keyboard, so its height
        // shrinks while the keyboard is open.
        contentLayout.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public void disableAutoShow() {
        autoShow = false;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Before applyConfig has built the web view, results are dropped.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    public void applyConfig(Context mContext, PolicyConfig config) {
        BasePayChannel.init(mContext);
        landscape = BasePayChannel.screenWidth > BasePayChannel.screenHeight;
        this.fullScreen = config.fullScreen;
        this.hideToolbar = config.hideToolbar;
        // Order matters: fullScreen must be set before createDialog reads it, and the dialog must
        // exist before buildContent sets its content view.
        createDialog(mContext, config.cancelable, config.canceledOnTouchOutside);
        buildContent(mContext, config.url);
        addLayoutListener();
    }

    protected void createDialog(Context context,boolean cancelable, boolean canceledOnTouchOutside) {
        // The dialog is created through DialogHelper with a DialogCallback that carries both
        // cancel flags.
        dialog = DialogHelper.newDialog(context,new DialogCallback(this,canceledOnTouchOutside, cancelable));
        dialog.setOnDismissListener(new DismissListener(this,context));
        if (fullScreen) {
            // In full screen the window fills the display and dims whatever lies behind it by 0.7.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            // On API 28 and above, content may also extend into display cutouts on the short
            // edges; the attributes are applied a second time to take this in.
            if (Build.VERSION.SDK_INT >= 28) {
              lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialog.getWindow().setAttributes(lp);
            // Lets the content be laid out under the status bar area.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }
    
    public void show() {
        // Does nothing until applyConfig has created the dialog.
        if(dialog != null) {
            dialog.show();
        }
    }

}

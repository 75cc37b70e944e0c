/*
 * Hosts the third-party payment screen inside a host Activity that is handed in by the proxy
 * layer. The static launch method logs the event, prepares area data, stores the trade info in a
 * static field and opens the SDK activity. Because of that, launch has to run before onCreate.
 * onCreate builds a dimmed full-screen overlay with an inner container and hands the container to
 * a PayViewImpl. It then starts a PayFlowController with the stored trade info. Back presses go to
 * that controller.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.proxy.BaseActivityHandler;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.FNSDKUtils;

public class PayActivity extends BaseActivityHandler implements PayActivityLifecycle {
    /**
     * Shared between the static launch and the instance onCreate. launch writes it before opening
     * the activity, and onCreate reads whatever value was stored last.
     */
    private static WelvarenTradeInfo tradeInfo;

    private Activity hostActivity;

    private PayFlowController flowController;
    private PayViewImpl payView;
    /**
     * Set on every onCreate that has a host: true when the host was not in portrait at creation,
     * before portrait is forced.
     */
    public static boolean wasLandscape = false;

    public PayActivity(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no host nothing is built, and flowController stays null.
        if (hostActivity == null) {
            return;
        }
        RelativeLayout outerLayout = new RelativeLayout(hostActivity);
        RelativeLayout innerLayout = new RelativeLayout(hostActivity);

        // In portrait the inner panel takes 80% of the screen height and sits at the bottom. For
        // example, heightPixels 2000 gives a 1600 px panel with 400 px of dim background above it.
        // The cast truncates any fraction.
        if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            wasLandscape = false;
            DisplayMetrics metrics = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = (int) (metrics.heightPixels * 0.8);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            innerLayout.setLayoutParams(layoutParams);
        } else {
            wasLandscape = true;
            // In any other orientation the host is forced to portrait, and the inner panel fills
            // the whole overlay.
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }

        // Black at alpha 180 of 255, which gives a translucent dim behind the panel.
        outerLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));
        outerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        hostActivity.setContentView(outerLayout);
        outerLayout.addView(innerLayout);

        // The pay view must exist before the controller is built, because the controller receives
        // it in its constructor.
        setupPayView(innerLayout);

        flowController = new PayFlowController(this, payView);
        flowController.startPay(hostActivity, tradeInfo);
    }

    public static void launch(Context context, WelvarenTradeInfo info) {
        // context must be an Activity or this cast throws, and info must be non-null because its
        // fields are read here.
        FNSDKUtils.logFNCustomLogEvent((Activity)context,
                "pay",
                "third_pay_launch",
                "product id = "+info.sku+", callback = "+info.callbackInfo + "serverId = "+info.serverId);
        PayDataManager.getInstance().prepareArea(context, info);
        // Stored before openSdkActivity so that the new screen's onCreate can pick it up.
        tradeInfo = info;

        Intent intent = new Intent();
        openSdkActivity(context, intent, "welvarenThirdPayActivity");
    }

    private void setupPayView(RelativeLayout layout) {
        // Overrides clearAll so that after the view teardown is requested, getActivity() is
        // finished. Every path that ends the payment through clearAll therefore also closes the
        // screen.
        payView = new PayViewImpl(hostActivity){
            @Override
            public void clearAll(){
                super.clearAll();
                getActivity().finish();
            }
        };
        payView.setContainer(layout);
    }

    @Override
    public boolean onBackPressed() {
        // The controller returns true on every path, so the back key is always consumed here.
        return flowController.onBackPressed(hostActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

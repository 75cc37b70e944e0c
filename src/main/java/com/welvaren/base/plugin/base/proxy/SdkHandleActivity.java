/*
 * Front handler behind SdkActivity that picks a concrete handler from the launching intent and
 * then forwards each lifecycle callback to it. onCreate accepts only intents whose origin extra is
 * "base", reads the action extra, and handleAction maps it to a permission, image picker, web
 * view, payment or real-name handler, creating it and calling its onCreate at once. Until a
 * handler is chosen, the forwarding methods do nothing and onBackPressed returns false.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.extension.hf.HFWebViewActivity;
import com.welvaren.base.plugin.base.extension.realname.nativeui.NativeRealNameUi;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.PayActivity;
import com.welvaren.utils.Ut;

/**
 * Activity统一集中处理这里。
 *
 */
public class SdkHandleActivity extends BaseActivityHandler {
    private static final String TAG = "SdkHandleActivity";

    /**
     * Chosen once per instance in handleAction; null means no action matched or onCreate returned
     * early.
     */
    protected BaseActivityHandler mHandler = null;

    public SdkHandleActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ut.logBaseI(TAG, "onCreate");
        // A second onCreate on the same instance keeps the existing handler instead of building
        // another.
        if(mHandler != null){
            Ut.logBaseI(TAG, "has onCreate!");
            return;
        }
        final Intent intent = getActivity().getIntent();
        if(intent == null){
            Ut.logBaseI(TAG, "intent = null");
            return;
        }
        Ut.logBaseI(TAG, "intent = " + intent);
        final String from = intent.getStringExtra("_ssjj_from_");
        // The comparison ignores case and accepts a null extra; a missing or other origin returns
        // without finishing, leaving the activity open with no handler.
        if(!"base".equalsIgnoreCase(from)){
            Ut.logBaseI(TAG, "not base");
            return;
        }
        // Concatenating with "" turns a missing action into the text "null", which matches no case
        // below, so the activity is finished rather than failing on a null action.
        final String action = "" + intent.getStringExtra("_ssjj_action_");
        if(!handleAction(savedInstanceState, action)){
            getActivity().finish();//没有相关实现就关掉此Activity
        }

        // 移除全屏效果。
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Ut.logBaseI(TAG, "onNewIntent");
        if (mHandler != null) mHandler.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Ut.logBaseI(TAG, "onActivityResult");
        if (mHandler != null) mHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Ut.logBaseI(TAG, "onConfigurationChanged");
        if (mHandler != null) mHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onBackPressed() {
        // With a handler, its answer decides whether the back press was handled; without one the
        // base returns false.
        if (mHandler != null) return mHandler.onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        Ut.logBaseI(TAG, "onStart");
        if (mHandler != null) mHandler.onStart();
    }

    @Override
    public void onRestart() {
        Ut.logBaseI(TAG, "onRestart");
        if (mHandler != null) mHandler.onRestart();
    }

    @Override
    public void onResume() {
        Ut.logBaseI(TAG, "onResume");
        if (mHandler != null) mHandler.onResume();
    }

    @Override
    public void onPause() {
        Ut.logBaseI(TAG, "onPause");
        if (mHandler != null) mHandler.onPause();
    }

    @Override
    public void onStop() {
        Ut.logBaseI(TAG, "onStop");
        if (mHandler != null) mHandler.onStop();
    }

    @Override
    public void onDestroy() {
        Ut.logBaseI(TAG, "onDestroy");
        if (mHandler != null) mHandler.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.logBaseI(TAG, "onRequestPermissionsResult");
        if (mHandler != null) mHandler.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * @return 是否已处理了此事件，否则就要求调用方销毁Activity了
     */
    protected boolean handleAction(Bundle savedInstanceState, final String action) {
        // Matching ignores case for request_permission, openFileChooser and
        // welvarenThirdPayActivity but is exact for the web view and real-name actions; for
        // example "hfwebviewactivity" finishes the activity while "OPENFILECHOOSER" opens the
        // picker.
        if(action.equalsIgnoreCase("request_permission")){
            mHandler = new PermissionActivityHandler(getActivity());
            // Each branch calls the new handler's onCreate here, because the host's onCreate is
            // already running and is not forwarded to mHandler anywhere else.
            mHandler.onCreate(savedInstanceState);
        } else if ("openFileChooser".equalsIgnoreCase(action)) {
            mHandler = new ImagePickActivityHandler(getActivity());
            mHandler.onCreate(savedInstanceState);
        } else if ("welvarenWebViewActivity".equals(action)) {
            mHandler = new WelvarenWebViewActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }else if ("HFWebViewActivity".equals(action)) {
            mHandler = new HFWebViewActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }else if (action.equalsIgnoreCase("welvarenThirdPayActivity")) {
            mHandler = new PayActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }else if("RealNameWebViewActivity".equals(action)){
            mHandler = new RealNameWebViewActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }else if("RealNameActivity".equals(action)){
            mHandler = new NativeRealNameUi(getActivity());
            mHandler.onCreate(savedInstanceState);
        }else {
            // No match leaves mHandler null and makes onCreate finish the activity.
            return false;
        }
        return true;
    }

}

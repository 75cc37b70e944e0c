package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.base.plugin.base.extension.hf.HFGameCenter;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.payment.PaymentExtension;
import com.welvaren.base.plugin.base.extension.share.ShareAndLike;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * The SDK's extension features as the facade calls them; each hands on to the class that does it.
 * The platform's adapter (PlatExtensionAdapter) adds its own.
 */
public class BaseExtensionAdapter {
    /** Share dialog: Facebook and VK rows. */
    private static final int SHARE_DIALOG_SIZE = 2;
    /** Like dialog: the Facebook row. */
    private static final int LIKE_DIALOG_SIZE = 1;

    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        ShareAndLike.showShareDialog(activity, params, SHARE_DIALOG_SIZE, roleId, serverId, listener);
    }

    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        ShareAndLike.showShareDialog(activity, params, LIKE_DIALOG_SIZE, roleId, serverId, listener);
    }

    public void getHeadImage(Activity activity, String url, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().downloadImage(activity, url, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void openSdkWebview(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        WelvarenWebViewActivity.openWelvarenActivityWebView(activity, params, listener);
    }

    public void openBBS(Activity activity, String url, String title) {
        WelvarenWebViewActivity.openWelvarenActivityWebView(activity, url, title);
    }

    public void getHFGameInfo(Activity activity, SsjjHaiWaiListener listener) {
        HFGameCenter.loadHFGameInfo(activity, listener);
    }

    public void showHFGame(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        HFGameCenter.openHFGame(activity, params, listener);
    }

    public void getPurchaseProductCurrencyCode(Activity activity, String productId, SsjjHaiWaiListener listener) {
        PaymentExtension.getCurrencyCode(activity, productId, listener);
    }

    public void getCzkgInfo(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        PaymentExtension.getPromotionInfo(activity, params, listener);
    }
}

/*
 * Shows a web page in a host Activity with a title bar and close button. The static
 * openWelvarenActivityWebView methods store url, title, orientation and listener in static fields
 * and then call openSdkActivity; onCreate reads those fields, builds the layout and loads the
 * page. Windows opened by a page get a new WebView pushed on webViewStack, and back presses or
 * window closes pop it again. Navigation passes through handleUrlLoading, then
 * handlePayUrlLoading, which turn custom schemes into closing, listener callbacks or external
 * intents. File-chooser requests park a static ValueCallback that onActivityResult later answers,
 * and finish destroys every WebView, clears cookies and reports code 101.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.proxy.BaseActivityHandler;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.image.Base64ImageUtils;
import com.welvaren.utils.common.permission.PermissionType;
import com.welvaren.utils.common.url.UrlUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WelvarenWebViewActivity extends BaseActivityHandler {
    /**
     * Uris of the downscaled image copies handed to pages; finish passes each one to Ut.delete and
     * then empties the list, while picked videos are never added.
     */
    private final List<Uri> selectedUris = new ArrayList<>();
    private Activity hostActivity;

    /**
     * Static so the launcher, which runs before any instance exists, can hand it to the activity
     * created later; it receives code 101 on close and 102 for page callbacks, and onDestroy nulls
     * it.
     */
    private static SsjjHaiWaiListener callbackListener;
    private LinearLayout rootLayout;
    /**
     * The three upload callbacks are static and each holds at most one pending chooser request;
     * onWelvarenWebDialogResult answers the first non-null one in the order array, single, legacy,
     * and nulls it so it is answered only once.
     */
    private static ValueCallback<Uri> uploadCallbackLegacy;
    private static ValueCallback<Uri> uploadCallback;
    private static ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Request code shared by every chooser launch (SelMIMEActivity and
     * Base64ImageUtils.openImageChooser) and the only code onWelvarenWebDialogResult reacts to.
     */
    public static final int FILECHOOSER_RESULTCODE = 623;
    /**
     * webview选择文件/图片请求码
     */
    public static final int FILE_REQUEST_PERMISSION_CODE = 600;
    /**
     * WebViews for the page and the windows it opened; the top entry is the one attached to
     * rootLayout below the title bar. It is created in onCreate only when a URL is set, so other
     * methods check it for null.
     */
    private Stack<WebView> webViewStack;
    /**
     * title, orientation and url are written by the static opener before launch and read later by
     * onCreate, getTitleView and the callback handler; a second open call overwrites them for any
     * screen still showing.
     */
    private static String title = "";
    private static String orientation = "";
    private static String url = "";
    /**
     * elapsedRealtime of the last accepted open call, in milliseconds, used by isQuickCall.
     */
    private static long lastClickTime;


    /**
     * View id given to the title bar's RelativeLayout.
     */
    public static final int DLG_ID_TITLE_LAYOUT = 100006;

    private View titleView;

    /**
     * hostActivity is the host Activity. It is set to null in onDestroy, which is why later callbacks
     * check it before use.
     */
    public WelvarenWebViewActivity(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    /**
     * Shortcut with an empty orientation, so the configured orientation is used, no listener, and
     * common request info always appended.
     */
    public static void openWelvarenActivityWebView(final Context activity, String url, String title) {
        openWelvarenActivityWebView(activity, url, title, "", true, null);
    }

    /**
     * Reads url, title and orientation from the keys hw_param_url, hw_param_title and
     * hw_param_orientation; the orientation stays a string until initActivitySetting parses it.
     */
    public static void openWelvarenActivityWebView(Context activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        openWelvarenActivityWebView(activity, params.getStringParam("hw_param_url"), params.getStringParam("hw_param_title"),
                params.getStringParam("hw_param_orientation"), true, listener);
    }

    /**
     * @param activity
     * @param url            地址
     * @param title          标题
     * @param orientation    屏幕方向
     * @param isAddCommInfo  是否增加common接口
     * @param listener       监听器，接收关闭及页面回调
     */
    public static void openWelvarenActivityWebView(final Context activity, String url, String title, String orientation, boolean isAddCommInfo, SsjjHaiWaiListener listener) {
        // The debounce runs before validation, so a call rejected afterwards for a null context or
        // empty URL still counts as the last accepted call.
        if (isQuickCall()) {
            return;
        }

        if (activity == null) {
            Ut.logBaseE("openWelvarenActivityWebView context is null");
            return;
        }

        if (Ut.isStringEmpty(url)) {
            Ut.showLogToast(activity, "传入的url为空，请检查传入参数...");
            return;
        }
        // The intent carries no extras; everything the activity needs travels through the static
        // fields set below.
        final Intent intent = new Intent();
        Ut.logBaseI("43_welvarenWebActivity", "original webview url:" + url);
        WelvarenWebViewActivity.url = url;
        if (isAddCommInfo) {
            // With isAddCommInfo the stored url is rebuilt by buildUrl of the common request info;
            // the caller's URL survives only in the log line above.
            WelvarenWebViewActivity.url = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).buildUrl(url);
        }
        Ut.logBaseI("43_welvarenWebActivity", "final webview url:" + url);
        // A null or empty title is stored as "", so getTitleView never gets null text.
        if (!Ut.isStringEmpty(title)) {
            WelvarenWebViewActivity.title = title;
        } else {
            WelvarenWebViewActivity.title = "";
        }
        // Stored as given, possibly null or empty; initActivitySetting then falls back to the
        // configured value.
        WelvarenWebViewActivity.orientation = orientation;

        WelvarenWebViewActivity.callbackListener = listener;

        openSdkActivity(activity, intent, "welvarenWebViewActivity");
    }

    /**
     * Builds the UI only while the host is alive and the static url is non-empty, otherwise
     * nothing is shown and webViewStack stays null. The order matters: the title frame must exist
     * before the WebView is added, and the stack must exist before createWebViewAndPushToStack
     * pushes into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hostActivity != null && !Ut.isStringEmpty(url)) {
            initActivitySetting();
            initWebViewLayoutFrame();
            webViewStack = new Stack<>();
            WebView webView = createWebViewAndPushToStack(hostActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(webView, params);
            hostActivity.setContentView(rootLayout);
            // Cookie acceptance, including third-party cookies for this WebView, is turned on
            // before the first load so the initial response can set cookies.
            CookieSyncManager.createInstance(hostActivity);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            Ut.logBaseI("43_welvarenWebActivity", "web open url：" + url);

            webView.loadUrl(url);
        }
    }


    /**
     * Drops the host, title bar and listener; with the static listener null, a later finish or
     * page callback reports to nobody.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hostActivity = null;
        titleView = null;
        callbackListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the chooser handler, which ignores request codes other than
        // FILECHOOSER_RESULTCODE.
        onWelvarenWebDialogResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the 600 request is handled, with grantResults indexed in step with permissions;
        // each granted WRITE_EXTERNAL_STORAGE entry reruns the selector, which takes the version
        // and permission path again.
        if (requestCode == FILE_REQUEST_PERMISSION_CODE &&
                permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (hostActivity != null) {
                        //权限开启后，继续打开图片选择器
                        requestPerAndOpenImageSelector(hostActivity);
                    }
                }
            }
        }
    }

    /**
     * webViewGoBack returns false only when the stack is null or empty, after it has already
     * called finish; only then does the base handler run.
     */
    @Override
    public boolean onBackPressed() {
        if (webViewGoBack()) {
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * The launcher's string wins if it parses as an int, otherwise
     * WelvarenLocalConfig.sWebviewOrientation is used. Example: "2" requests landscape, "x" is
     * logged and the config value kept; 0 maps to sensor, 1 to portrait, 2 to landscape, and any
     * other number leaves the requested orientation untouched.
     */
    private void initActivitySetting() {
        int orientation = WelvarenLocalConfig.sWebviewOrientation;
        if (!Ut.isStringEmpty(WelvarenWebViewActivity.orientation)) {
            try {
                orientation = Integer.parseInt(WelvarenWebViewActivity.orientation);
                Ut.logBaseI("43_welvarenWebActivity", "use orientation from params：" + orientation);
            } catch (Exception e) {
                Ut.logBaseE("43_welvarenWebActivity", "orientation:" + WelvarenWebViewActivity.orientation + " from param is illegal, use orientation from config：" + WelvarenLocalConfig.sWebviewOrientation);
            }
        } else {
            Ut.logBaseI("43_welvarenWebActivity", "use orientation from config：" + orientation);
        }
        if (hostActivity != null) {
            if (orientation == 0) {
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (orientation == 1) {
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == 2) {
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Vertical LinearLayout whose first child is the title bar; WebViews are appended after it, so
     * the swaps in setNewWebViewLayout keep the title on top.
     */
    private void initWebViewLayoutFrame() {
        rootLayout = new LinearLayout(hostActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = getTitleView(hostActivity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button runs the full teardown in finish, not just the host's finish.
                WelvarenWebViewActivity.this.finish();
            }
        });
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleView, params1);
    }

    /**
     * Builds a dark bar with a 48dp close icon pinned right and the static title centred; the 17dp
     * text size is converted to pixels and set with COMPLEX_UNIT_PX, so the user's font scale does
     * not apply.
     */
    private static View getTitleView(Context context, View.OnClickListener clickListener) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(0xff383838);
        relativeLayout.setId(DLG_ID_TITLE_LAYOUT);
        ImageView closeImg = new ImageView(context);
        closeImg.setId(5);
        // The state list shows the red image while the icon is pressed and the normal one
        // otherwise.
        closeImg.setImageDrawable(getDrawableWithPressed("base_webview_btn_close.png", "base_webview_btn_close_red.png"));
        closeImg.setPadding(DensityUtil.dp2px(context, 13.0f), DensityUtil.dp2px(context, 13.0f), DensityUtil.dp2px(context, 13.0f), DensityUtil.dp2px(context, 13.0f));
        closeImg.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.width = DensityUtil.dp2px(context, 48.0f);
        rp.height = DensityUtil.dp2px(context, 48.0f);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeLayout.addView(closeImg, rp);

        TextView textView = new TextView(context);
        textView.setTextColor(0xffeeeeee);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 17.0f));
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp1.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(textView, rp1);

        return relativeLayout;
    }

    /**
     * Teardown order: picked image copies, every stacked WebView, all cookies, then the host
     * Activity, and finally code 101 to the listener. It is reached from the close button, a close
     * URL, the back path and onCloseWindow.
     */
    private void finish() {
        if (!selectedUris.isEmpty()) {
            for (Uri selectedUri : selectedUris) {
                Ut.delete(hostActivity, selectedUri);
            }
            selectedUris.clear();
        }
        // webViewStack is null when onCreate built no layout.
        if (webViewStack != null) {
            for (WebView webView : webViewStack) {
                cleanWebView(webView);
            }
        }

        // removeAllCookie clears the process-wide CookieManager store, not only this page's
        // cookies.
        clearCookies(hostActivity);

        if (hostActivity != null) {
            hostActivity.finish();
        }

        Ut.logBaseI("43_welvarenWebActivity", "关闭webview");
        if (callbackListener != null) {
            callbackListener.onCallback(101, "close webview", new SsjjHaiWaiParams());
        }
    }

    /**
     * The chrome client is detached first so no chooser or window callback reaches this object
     * while the view is stopped and destroyed; webViewGoBack and onCloseWindow pop a view before
     * destroying it.
     */
    private void cleanWebView(WebView tmpWebView) {
        if (tmpWebView != null) {
            tmpWebView.setWebChromeClient(null);
            tmpWebView.stopLoading();
            tmpWebView.clearView();
            tmpWebView.destroy();
        }
    }

    private static void clearCookies(final Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Precondition: webViewStack must already exist, since the new view is pushed at the end. Used
     * for the first page in onCreate and for each window a page opens in onCreateWindow.
     */
    private WebView createWebViewAndPushToStack(Context context) {
        WebView webView = new WebView(context);
        // setWebContentsDebuggingEnabled is a static switch, so once on it applies to every
        // WebView in the process.
        if (Ut.isOpenLog()){
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //隐藏滑动条
        webView.setVerticalScrollBarEnabled(false);
        //支持多窗口
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        //允许WebView访问android本地文件
        webView.getSettings().setAllowFileAccess(true);
        // Together with multiple-window support, this makes window.open reach onCreateWindow
        // instead of loading in place.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        //启用支持javascript的window.open()
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setNeedInitialFocus(false);//用于设置页面加载时是否需要请求焦点，true表示需要。
        webView.getSettings().setSavePassword(false);//设置WebView是否保存密码。 返回值 true：WebView保存密码。 false：WebView不保存密码。
        webView.getSettings().setSaveFormData(false);//设置WebView是否保存表单数据。true表示WebView保存表单数据

        webView.setWebViewClient(new SsjjWebViewClient());
        final WebChromeClient chromeClient = new SsjjWebChromeClient();
        webView.setWebChromeClient(chromeClient);

        //设置下载事件监听
        webView.setDownloadListener(new adDownLoadListener());
        //过滤掉UA中的"; wv"
        String ua = webView.getSettings().getUserAgentString();
        ua = ua.replace("; wv", "");
        webView.getSettings().setUserAgentString(ua);
        // These FrameLayout params are replaced when onCreate or setNewWebViewLayout adds the view
        // with MATCH_PARENT LinearLayout params.
        webView.setLayoutParams(new FrameLayout.LayoutParams(500, 500));
        // A back key delivered to the WebView itself runs the same stack logic as onBackPressed.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    //后退
                    return webViewGoBack();
                }
                return false;
            }
        });
        //压入栈
        webViewStack.push(webView);
        return webView;
    }

    /**
     * Swaps the visible WebView: removes removedWebView from rootLayout and appends targetWebView
     * full-size after the title bar. It does nothing without a layout or when both views are null.
     */
    private void setNewWebViewLayout(WebView removedWebView, WebView targetWebView) {
        if (rootLayout == null) {
            return;
        }
        if (removedWebView == null && targetWebView == null) {
            return;
        }
        if (removedWebView == null) {
            rootLayout.addView(targetWebView);
        }
        rootLayout.removeView(removedWebView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(targetWebView, params);
    }

    /**
     * Back runs in three steps: history inside the top WebView first, then popping a window to
     * reveal the one beneath, then closing the screen once the last WebView is popped. Example: a
     * main page plus one popup with no history; the first back destroys the popup and shows the
     * main page, and the second, with no history, empties the stack and finishes.
     */
    private boolean webViewGoBack() {
        if (webViewStack != null && !webViewStack.empty()) {
            WebView currentWebView = webViewStack.peek();
            if (currentWebView != null && currentWebView.canGoBack()) {
                currentWebView.goBack();

                return true;
            } else {
                if (webViewStack.size() >= 1) {
                    webViewStack.pop();
                    //如果只有一个了，就关闭
                    if (webViewStack.isEmpty()) {
                        cleanWebView(currentWebView);
                        finish();
                        return true;
                    }

                    WebView targetWebView = webViewStack.peek();
                    //切换界面
                    setNewWebViewLayout(currentWebView, targetWebView);
                    //清除
                    cleanWebView(currentWebView);

                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        finish();
        return false;
    }


    /**
     * When both the app's target version and the device are at TIRAMISU or later, SelMIMEActivity
     * is launched with no storage permission request; otherwise the IMAGE permission is requested
     * first with a localized explanation.
     */
    private void requestPerAndOpenImageSelector(final Activity activity) {
        if (Ut.getTargetVersion(activity) >= Build.VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
            selectPhotoWithSystem(activity);
        } else {
            PermissionRequester.requestPermissions(activity, BaseLanguageUtils.getValue("上傳圖片功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int callbackCode, String callbackInfo, SsjjHaiWaiParams callbackData) {
                    // Code 0 opens the chooser; any other code answers the pending array callback
                    // with null, so the WebView's chooser request completes with no file.
                    if (callbackCode == 0) {
                        Base64ImageUtils.openImageChooser(activity, FILECHOOSER_RESULTCODE);
                    } else {
                        if (uploadCallbackArray != null) {
                            uploadCallbackArray.onReceiveValue(null);
                            uploadCallbackArray = null;
                        }
                    }
                }
            });
        }
    }


    /**
     * On RESULT_OK with a pending callback, a picked video Uri is passed on as is, while anything
     * else is decoded from its path, scaled by scaleBitmap with 2048, saved to a new Uri and both
     * bitmaps recycled. A cancelled pick or a failed image step answers all pending callbacks with
     * null, and any Throwable escaping these steps is swallowed by the outer catch.
     */
    private void onWelvarenWebDialogResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // With nobody to answer, the pick is dropped before any copy is made.
                    if (uploadCallbackArray == null && uploadCallback == null && uploadCallbackLegacy == null) {
                        return;
                    }
                    Uri result = null;
                    if (isVideoFile(hostActivity, data.getData())) {
                        Ut.logBaseI("上传视频");
                        result = data.getData();
                        try {
                            // A failure to take the persistable permission is only logged; the Uri
                            // is still delivered.
                            hostActivity.getContentResolver().takePersistableUriPermission(result, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    } else {
                        try {
                            String mImagePath = Base64ImageUtils.getImagePath(hostActivity, data.getData());
                            Bitmap oriBitmap = Base64ImageUtils.decodeBitmap(mImagePath);
                            Ut.logBaseI("上传图片:" + mImagePath);
                            Bitmap bitmap = Base64ImageUtils.scaleBitmap(oriBitmap, 2048);
                            result = Base64ImageUtils.saveBitmapToUri(hostActivity, bitmap);
                            Base64ImageUtils.recycleBitmap(oriBitmap);
                            Base64ImageUtils.recycleBitmap(bitmap);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                            uploadMessageFailed();
                            return;
                        }
                    }

                    if (result == null) {
                        uploadMessageFailed();
                        return;
                    }
                    // Every delivered image copy is remembered so that finish can delete it.
                    if (!isVideoFile(hostActivity, result)) {
                        selectedUris.add(result);
                    }
                    // Only the first pending callback found gets the Uri, in the order array,
                    // single, legacy; each is nulled after use so a later result cannot answer it
                    // again.
                    Uri[] result2 = {result};
                    if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(result2);
                        uploadCallbackArray = null;
                        return;
                    }
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                        return;
                    }

                    if (uploadCallbackLegacy != null) {
                        uploadCallbackLegacy.onReceiveValue(result);
                        uploadCallbackLegacy = null;
                    }
                } else {
                    uploadMessageFailed();
                }
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Answers every pending callback with null and clears it, ending each started chooser request.
     */
    private void uploadMessageFailed() {
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
            uploadCallbackArray = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        if (uploadCallbackLegacy != null) {
            uploadCallbackLegacy.onReceiveValue(null);
            uploadCallbackLegacy = null;
        }
    }

    /**
     * Decides by the MIME type the ContentResolver reports: "video/mp4" gives true, while
     * "image/jpeg", an unknown (null) type, or a null host or Uri give false.
     */
    private boolean isVideoFile(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return false;
        }

        ContentResolver cR = activity.getContentResolver();
        String mime = cR.getType(uri);
        if (mime != null && mime.startsWith("video")) {
            return true;
        }
        return false;
    }

    /**
     * SelMIMEActivity is started with the same request code, so its result flows into
     * onWelvarenWebDialogResult like the other pickers.
     */
    private void selectPhotoWithSystem(Activity activity) {
        Intent intent = new Intent(activity, SelMIMEActivity.class);
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }


    /**
     * Debounce with a one-second window on elapsedRealtime. Example: a call accepted at 5000 ms
     * stores 5000; a call at 5400 (gap 400) is rejected and leaves 5000 stored; one at 6100 (gap
     * 1100) is accepted and stores 6100. A gap of 0 falls outside the open range and is accepted.
     */
    private static boolean isQuickCall() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * One instance per WebView, each reaching the outer object for the host, the stack and the
     * static upload fields.
     */
    private class SsjjWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the callback will be answered later, by the denial
            // path in requestPerAndOpenImageSelector or by onWelvarenWebDialogResult.
            uploadCallbackArray = filePathCallback;
            requestPerAndOpenImageSelector(hostActivity);
            return true;
        }

        /**
         * These openFileChooser variants skip the permission step and open Base64ImageUtils'
         * chooser at once.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadCallback = uploadMsg;
            Base64ImageUtils.openImageChooser(hostActivity, FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadCallbackLegacy = uploadMsg;
            Base64ImageUtils.openImageChooser(hostActivity, FILECHOOSER_RESULTCODE);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Base64ImageUtils.openImageChooser(hostActivity, FILECHOOSER_RESULTCODE);
        }

        /**
         * An empty message returns false so the default handling applies. Otherwise the text is
         * shown in a dialog on the host, and the JsResult is cancelled right away, so the script
         * continues without waiting for the dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message.length() == 0) {
                return false;
            }
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(hostActivity);
            dlg.setTitle(BaseLanguageUtils.getValue("提示"));
            dlg.setMessage(message).setPositiveButton(BaseLanguageUtils.getValue("加载错误"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dlg.show();
            result.cancel();
            return true;
        }

        /**
         * A new WebView is created, pushed and swapped in for the current top; handing it back
         * through WebViewTransport and sendToTarget binds the opened window to it. With no stack,
         * returning false refuses the window.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("43_welvarenWebActivity", "onCreateWindow,isDialog:" + isDialog + ",isUserGesture:" + isUserGesture);
            if (webViewStack != null && !webViewStack.isEmpty()) {
                WebView webView = webViewStack.peek();
                WebView targetWebView = createWebViewAndPushToStack(hostActivity);
                //切换界面
                setNewWebViewLayout(webView, targetWebView);
                //一定要保存这个webView的引用，否侧loadUrl将没有界面，空白一片
                if (resultMsg.obj != null) {
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(targetWebView);
                    resultMsg.sendToTarget();
                }
                return true;
            }

            return false;

        }

        /**
         * The closing window is not compared with the stack: the top entry is popped and destroyed
         * whichever window asked to close. With more than one left the new top is shown; closing
         * the last one finishes the screen.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Ut.logBaseI("43_welvarenWebActivity", "onCloseWindow 1");
            if (webViewStack != null) {
                if (webViewStack.size() > 1) {
                    WebView removedWebView = webViewStack.pop();
                    cleanWebView(removedWebView);

                    WebView targetWebView = webViewStack.peek();
                    //切换界面
                    setNewWebViewLayout(removedWebView, targetWebView);
                } else {
                    WebView removedWebView = webViewStack.pop();
                    cleanWebView(removedWebView);
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Logs page events and routes both shouldOverrideUrlLoading overloads through
     * handleUrlLoading; a false result leaves the load to the base WebViewClient.
     */
    private class SsjjWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The base implementation cancels the request, so a page with a certificate error does
            // not load; the error is only logged here.
            super.onReceivedSslError(view, sslErrorHandler, sslError);
            Ut.logBaseE("43_welvarenWebActivity", "onReceivedSslError:" + sslError.toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Ut.logBaseI("43_welvarenWebActivity", "onLoadResource:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading1：" + url);
            boolean ret = handleUrlLoading(webView, url);
            if (ret) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        /**
         * Takes the URL text from the WebResourceRequest, using "" when it is absent, then shares
         * the handling of the string overload.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = "";
            if (request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading2：" + url);
            boolean ret = handleUrlLoading(webView, url);
            if (ret) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, request);
            }
        }
    }


    private boolean handleUrlLoading(WebView webView, String url) {
        Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading：" + url);
        try {
            if (url.startsWith("welvaren://close")) {
                //关闭
                finish();
                return true;
            } else if (url.startsWith("welvaren://callback_")) {
                //回调
                Ut.logBaseI("43_welvarenWebActivity", "收到回调");
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                String callbackData = url.substring("welvaren://callback_".length());
                //解码
                callbackData = Ut.decodeBase64ToString(callbackData);
                Ut.logBaseI("43_welvarenWebActivity", "webview callback：" + callbackData);
                params.add("hw_param_source_url", WelvarenWebViewActivity.url);
                params.add("hw_param_webview_callback", callbackData);
                if (WelvarenWebViewActivity.callbackListener != null) {
                    WelvarenWebViewActivity.callbackListener.onCallback(102, "callback", params);
                }
                return true;
            } else if (url.startsWith("market://details") || url.startsWith("fb:")) {
                Intent i = new Intent();
                i.setData(Uri.parse(url));
                // A missing handler is logged, and true is still returned so the WebView does not
                // try to load the scheme.
                try {
                    if (hostActivity != null) {
                        hostActivity.startActivity(i);
                    }
                } catch (Throwable e) {
                    Ut.logBaseException(e);
                }
                return true;
            } else if (url.startsWith("intent:")) {
                // A parse or start failure is logged and true is still returned, so the WebView
                // never loads an intent: URL.
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        restrictToBrowsable(intent);
                        hostActivity.startActivity(intent);
                        return true;
                    }
                } catch (Throwable e) {
                    Ut.logBaseE("43_welvarenWebActivity", "Exception: " + e.getMessage());
                }
                return true;
            } else if (url.startsWith("browser://")) {
                //使用外部浏览器打开
                if (hostActivity != null) {
                    String browserUrl = url.substring("browser://".length());
                    UrlUtils.openInBrowser(hostActivity, browserUrl);
                }
                return true;
            }
            return handlePayUrlLoading(webView, url);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Adds CATEGORY_BROWSABLE and clears the explicit component and selector, so a page-built
     * intent can resolve only by matching activities that declare the browsable category.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    private static Drawable getDrawableWithPressed(String normalName, String pressedName) {
        Drawable nor = BaseResourceUtils.getDrawable(normalName);
        Drawable press = BaseResourceUtils.getDrawable(pressedName);
        return getDrawable(nor, press);
    }

    /**
     * StateListDrawable uses the first state set that matches the view, so pressed comes before
     * the empty catch-all; if the empty set came first the pressed image would never show.
     */
    private static Drawable getDrawable(final Drawable normal, final Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { // pressed
        android.R.attr.state_pressed
        }, pressed);
        bg.addState(new int[] { // not enabled
        -android.R.attr.state_enabled
        }, normal);
        bg.addState(new int[] {}, normal);
        return bg;
    }

    /**
     * Download requests are handed to an external ACTION_VIEW handler instead of being downloaded
     * in the WebView; a malformed URL or missing handler is printed and ignored.
     */
    private class adDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                if (hostActivity != null) {
                    hostActivity.startActivity(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
       }
    }

    /**
     * Second stage for URLs handleUrlLoading did not match: true means handled here, false lets
     * the WebView load the URL.
     */
    private boolean handlePayUrlLoading(WebView webView, String url) {
        // Example: "sms:123?body=hi" gives phone "123" and body "hi" after Uri.decode, sent as an
        // ACTION_SENDTO smsto intent. Without a "?" the substring call throws, and
        // handleUrlLoading catches it and returns false.
        if (url.startsWith("sms")) {
            url = Uri.decode(url);
            //发送短信
            String phoneString = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
            String smsContent = url.substring(url.indexOf("=") + 1, url.length());
            Uri uri = Uri.parse("smsto:" + phoneString);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", smsContent);
            if (hostActivity != null) {
                hostActivity.startActivity(intent);
            }
            return true;
        } else if (url.equals("welvaren://finish_web_pay")) {
            return true;
        } else if (url.startsWith("https://web-pay.line.me")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                webView.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Ut.logBaseException(e);
                return false;
            }
        } else if (url.startsWith("https://pc.ssgamescenter.com/res/en/pay/payResult.html")) {
            Ut.logBaseI("43_welvarenWebActivity", "充值完成，回调结果并关闭充值界面");
            return false;
        } else {
            //支付跳转或其他跳转
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // Any scheme other than plain http or https, which return false above and load in the
            // WebView, is parsed as an intent URI.
            try {
                Context context = webView.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    restrictToBrowsable(intent);
                    webView.stopLoading();
                    // A resolvable restricted intent is started; otherwise the page's
                    // browser_fallback_url extra is loaded in the same WebView. Loading is stopped
                    // first so the raw scheme is not attempted, and exceptions other than
                    // URISyntaxException, such as a failing startActivity, reach
                    // handleUrlLoading's catch and give false.
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        webView.loadUrl(fallbackUrl);
                    }
                    return true;
                }
            } catch (URISyntaxException e) {
                Log.e("43_welvarenWebActivity", "Can't resolve intent://", e);
            }

            return false;
        }
    }

}

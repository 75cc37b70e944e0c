/*
 * Shows a payment web page inside a panel with a title bar, close button and progress bar, and
 * routes each navigation to the embedded WebView, to another app through an intent, or to a result
 * callback. loadPage either loads the URL directly or first POSTs it with supplied headers and
 * params. An HTML reply is rendered in place; any other reply is handled as encrypted JSON and the
 * page is popped. PayWebViewClient sends sms links to a send-to intent, swallows a finish URL,
 * parses a result URL's query for PayResultCallback, and resolves other schemes as intents with a
 * fallback URL. The close button reads state and loadFinished to choose between popping this page
 * and clearing all pages, then notifies the listener.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request.exception.HttpException;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class PayWebView extends BaseView2 {

    //当前webView的状态, 0: 默认状态,可充值的页面, 1: 下一步进入的页面, 点击close时直接关闭
    private int state = 0;

    private WebView webView;
    /**
     * Created by onCreateWindow when a page opens a window, and placed over the main WebView's
     * area; only the most recently created popup is held here.
     */
    private WebView popupWebView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView closeButton;

    //是否加载完成
    private boolean loadFinished = false;

    /**
     * The constructor's context, used to start the sms and download intents and to build popup
     * WebViews.
     */
    private Context hostContext;


    /**
     * Scratch field reused by every layout step, including onCreateWindow; each step assigns a
     * fresh object before configuring it, so no rules carry over between views.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Receives the parsed query of the result URL; when null, that URL simply loads with no
     * callback.
     */
    private PayResultCallback resultCallback;


    public PayWebView(Context context) {
        super(context);
        hostContext = context;
        // initTitleBar and initWebView both add children to contentLayout, which the base class
        // provides through createContentLayout.
        initTitleBar(context);
        initWebView(context);
    }


    @Override
    protected RelativeLayout createContentLayout(Context context) {

        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // In landscape the panel is a plain white rectangle; otherwise UiUtils.setRadiusRectangle
        // gives it a white fill with a 16dp radius on two corners and 0 on the other two.
        if(PayActivity.wasLandscape){
            //横屏一直使用矩形
            contentLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }else{
            UiUtils.setRadiusRectangle(contentLayout,
                    "#FFFFFFFF",
                    DensityUtils.dip2px(context, 16.0F),
                    DensityUtils.dip2px(context, 16.0F),
                    0, 0);
        }


        return contentLayout;
    }


    private void initTitleBar(Context context){
        //标题栏的高度
        int WIDTH=48;

        RelativeLayout titleBarLayout = new RelativeLayout(context);
        // This id is the anchor that the WebView, the progress bar and any popup WebView reference
        // with RelativeLayout.BELOW, so all those rules must change with it.
        titleBarLayout.setId(10801);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, WIDTH));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBarLayout.setLayoutParams(layoutParams);
        contentLayout.addView(titleBarLayout);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(closeClickListener);
        // The icon is loaded by file name and shown as a 12dp square, centred vertically and 24dp
        // from the left edge.
        Drawable normalDrawable = BaseResourceUtils.getDrawable("ic_close.png");
        closeButton.setImageDrawable(normalDrawable);
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 12.0F),
                DensityUtils.dip2px(context, 12.0F));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 24.0F);
        closeButton.setLayoutParams(layoutParams);
        titleBarLayout.addView(closeButton);

        titleView = new TextView(context);
        titleView.setTextSize(18.f);
        titleView.setTextColor(Color.BLACK);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, independent of the close button's position.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBarLayout.addView(titleView, layoutParams);

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context){

        webView = new WebView(context);
        //webView设置不能垂直滚动
        webView.setVerticalScrollBarEnabled(false);
        //webView设置不能水平滚动
        webView.setHorizontalScrollBarEnabled(false);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setNeedInitialFocus(false);

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        //启用内置缩放控件
        webView.getSettings().setBuiltInZoomControls(true);
        //使用Wide viewport
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);

        //网页试图和部分js可以开启新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setAllowContentAccess(true);

        // These three handlers route navigation, new windows and progress, and downloads back into
        // this view.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayChromeClient());
        webView.setDownloadListener(new ExternalDownloadListener());

        //WebView占满父组件，在标题栏的下方
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        webView.setLayoutParams(layoutParams);
        contentLayout.addView(webView);

        //进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 10 px high and also sits below the title bar; because it is added after the
        // WebView, it is drawn over the top edge of the page.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                10);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        progressBar.setLayoutParams(layoutParams);
        contentLayout.addView(progressBar);
    }


    @Override
    protected void onPrepare(Context context) {

    }

    /**
     * The result of a POST arrives asynchronously through HttpCallback, while a null
     * httpRequestInfo loads the URL straight away.
     */
    public void loadPage(Context context, final String url, String title, final HttpRequestInfo httpRequestInfo) {

        Ut.logBaseI("PayWebView", "title = " + title + "，url = " + url);

        //设置标题
        if(titleView!=null){
            titleView.setText(title);
        }


        // Third-party cookies are accepted for this WebView, and then every stored cookie is
        // cleared, so each call to loadPage starts without cookies from earlier sessions.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        //清除cookie
        if(Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }

        if(webView!=null){

            //只有dana页面支持多窗口
            if(title.equalsIgnoreCase("dana")) {
                webView.getSettings().setSupportMultipleWindows(true);
            } else {
                webView.getSettings().setSupportMultipleWindows(false);
            }

            // With request info, the URL is POSTed with its headers and params; redirects are
            // followed and network use is forced, and the reply body decides what happens next.
            if(httpRequestInfo==null){
                webView.loadUrl(url);
            }else{
                HttpRequest request = new HttpRequest.Builder()
                        .url(url)
                        .method(HttpRequest.Method.POST)
                        .headers(httpRequestInfo.getHeaders())
                        .params(httpRequestInfo.getParams())
                        .followRedirect(true)
                        .forceNetwork(true)
                        .build();

                HttpHelper.createDefault().enqueue(request, new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResult result) {
                        if(result.isSuccess()){

                            final String body = result.getBody();
                            if (Ut.isHtml(body)) {
                                // webView.post queues the HTML load on the view's UI thread,
                                // whatever thread delivers this callback.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadDataWithBaseURL("", body, "text/html", "UTF-8", null);
                                    }
                                });

                            } else {
                                // A body that is not HTML ends this page first, and is then parsed
                                // as a decrypted JSON result.
                                page.popPage();
                                JsonResultParser.parseAsDecryptedObject(body, new JsonResultParser.ResultListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        handleSuccess((JSONObject) object);
                                    }

                                    public void handleSuccess(JSONObject object) {

                                    }

                                    @Override
                                    public void onFailed(String result, JSONObject object) {
                                        //解析错误
                                        Ut.logBaseE("result=" + result);
                                        if (result != null) {
                                            Ut.toastMsg(context, result);
                                        }
                                        // Both parse-failure paths show a toast with the message
                                        // and report the same error code together with the
                                        // original request.
                                        ReportManager.getInstance().reportError(104018,
                                                result, request);
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseE("result=" + e);
                                        //解析错误
                                        Ut.toastMsg(context, e.getMessage());
                                        ReportManager.getInstance().reportError(104018,
                                                e.getMessage(), request);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e) {
                        // A network failure closes this page, shows the exception message and logs
                        // it.
                        page.popPage();
                        Ut.toastMsg(context, e.getMessage());
                        Ut.logBaseException(e);

                    }
                });
            }
        }

    }

    /**
     * Without request info this always performs a direct loadUrl.
     */
    public void loadPage(Context context, String url, String title) {
        loadPage(context, url, title, null);
    }

    /**
     * 加载页面并注入名为Android的javascript对象
     * @param context
     * @param url
     * @param title
     * @param obj		注入的javascript对象
     */
    public void loadWithJsBridge(Context context, String url, String title, Object obj) {
        if(titleView!=null){
            titleView.setText(title);
        }
        if(webView!=null){
            // Any exception from loading or from injecting the object is only logged, and the
            // title has already been set by then.
            try {
                webView.loadUrl(url);

                //以Android为名注入javascript对象
                webView.addJavascriptInterface(obj, "Android");

            } catch (Exception e) {
                Ut.logBaseException("PayWebView", e);
            }
        }
    }



    @Override
    public void onAttached() {

    }
    /**
     * Set to 0 or 1 before the user can press close, because the close handler reads it on each
     * click.
     */
    public void setState(int state){
        this.state = state;
    }
    public void setResultCallback(PayResultCallback resultCallback){
        this.resultCallback = resultCallback;
    }

    /**
     * 关闭事件监听
     */
    private SsjjHaiWaiListener listener;

    /**
     * Notified with code 101 on every close click, whatever state the view is in.
     */
    public void setListener(SsjjHaiWaiListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭按钮事件监听
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For state 0 with a fully loaded page, stopLoading runs and then page.clearAll; if
            // the page was still loading, only this page is popped.
            if(v == closeButton){
                if(webView!=null){
                    webView.stopLoading();
                }
                //默认状态
                if(state == 0){
                    if(loadFinished){
                        page.clearAll();
                    }else{
                        page.popPage();
                    }
                }
                //点击下一步后的webView
                else if(state == 1){
                    page.popPage();
                }
            }

            // This runs after any page action, so by the time the listener hears about the close,
            // the page stack has already changed.
            if(listener != null) {
                listener.onCallback(101, "close webview",
                        new SsjjHaiWaiParams());
            }

        }
    };


    /**
     * Adds the BROWSABLE category and clears the explicit component and selector, so a URL-built
     * intent can only resolve through action and data to activities that declare themselves
     * browsable.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Takes the text after the first '?' (or the whole string when there is none, since -1 + 1 is
     * 0) and splits it on '&' and '='. For example, "x?a=1&b&c=x=y" gives {"a":"1","b":""}, and
     * "c" is dropped because it has three parts. A later duplicate key overwrites an earlier one.
     * Any exception yields an empty object.
     */
    private JSONObject parseQuery(String query) {
        try {
            query = query.substring(query.indexOf("?") + 1);
            String[] params = query.split("&");
            JSONObject jsonPrams = new JSONObject();
            String[] paramKV;
            String key, value;
            for (String param : params) {
                paramKV = param.split("=");
                if(paramKV.length == 1) {
                    key = paramKV[0];
                    value = "";
                    jsonPrams.put(key, value);
                    continue;
                }
                if(paramKV.length != 2) continue;
                key = paramKV[0];
                value = paramKV[1];
                jsonPrams.put(key, value);
            }
            return jsonPrams;
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return new JSONObject();
    }

    /**
     * 文件下载监听
     */
    private class ExternalDownloadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            try
            {
                //交给系统浏览器下载
                Uri uri = Uri.parse(url);
                // The download is not handled in the app; the URL is passed to whatever activity
                // views it, and any failure to start it is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if(hostContext != null){
                    hostContext.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }



    /**
     * webView的加载监听
     *
     */
    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Ut.logBaseI("PayWebView", "url = "+url);

            //短信链接交给短信应用处理
            if(url.startsWith("sms")){
                String decodeUrl = Uri.decode(url);
                int queryIndex = decodeUrl.indexOf("?");
                //没有参数时号码取到结尾
                String number = decodeUrl.substring(decodeUrl.indexOf(":") + 1,
                        queryIndex >= 0 ? queryIndex : decodeUrl.length());
                String body = decodeUrl.substring(decodeUrl.indexOf("=") + 1, decodeUrl.length());
                Uri uri = Uri.parse("smsto:" + number);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", body);
                if(hostContext != null){
                    hostContext.startActivity(intent);
                }
                return true;
            }


            //拦截支付结束的跳转
            if(url.equals("welvaren://finish_web_pay")){
                return true;
            }

            //外部Activity打开
            if(url.startsWith("gcash://") || url.startsWith("https://web-pay.line.me") ||
                    url.contains("https://play.google.com/store/apps/details?id=")){

                // These URLs open through an ACTION_VIEW intent; if startActivity throws, control
                // falls through to the default handling at the end.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Ut.logBaseException(e);

                }

            }
            //充值完成，回调并关闭
            else if(url.startsWith("https://pc.payments.example/res/en/pay/payResult.html")){
                // The decoded query becomes the payResult JSONObject for the callback, and the
                // page itself still loads through the default handling.
                Ut.logBaseI("PayWebView", "充值完成，回调结果并关闭充值界面");
                if(resultCallback != null){
                    url = Ut.urlDecode(url);
                    JSONObject payResult = parseQuery(url);
                    resultCallback.onResult(payResult);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }



            //http 和 https
            else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Plain web links use the default WebViewClient behaviour, which loads them in
                // this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
            //其他情况，交给外部activity处理
            else {
                try {
                    Context context = view.getContext();

                    // Any other scheme is parsed as an intent URI and restricted to browsable
                    // handlers. Loading stops, and the intent starts if an activity resolves it.
                    // Otherwise the browser_fallback_url extra is loaded in the page.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        restrictToBrowsable(intent);
                        view.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent
                                    .getStringExtra("browser_fallback_url");

                            view.loadUrl(fallbackUrl);
                        }

                        return true;
                    }
                } catch (URISyntaxException e) {
                    Log.e("PayWebView", "Can't resolve intent://", e);
                    // A malformed intent URI is logged and swallowed, so the WebView neither loads
                    // it nor shows an error page.
                    return true;
                }
            }
            // Reached when an external launch threw or when parseUri returned null.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    /**
     * webView的加载监听
     *
     */
    private class PayChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Mirrors the page's console output into the app log with its line and source.
            Ut.logBaseI("PayWebView", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId() );
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * 网页打开新窗口时创建弹出的WebView
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("PayWebView", "创建新窗口...");
            // The popup uses the host context and copies part of the main WebView's settings;
            // cookies are then enabled through the shared CookieManager.
            popupWebView = new WebView(hostContext);

            //接受cookie
            CookieManager.getInstance().setAcceptCookie(true);

            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            popupWebView.getSettings().setLoadsImagesAutomatically(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setBuiltInZoomControls(true);
            popupWebView.getSettings().setUseWideViewPort(true);

            //WebView占满父组件，在标题栏的下方
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 10801);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(popupWebView, layoutParams);


            // The new WebView must be placed in the transport before sendToTarget, so the opener's
            // window request is bound to it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            popupWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //非http链接交给外部activity处理
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                restrictToBrowsable(intent);
                                view.stopLoading();
                                PackageManager packageManager = context.getPackageManager();

                                ResolveInfo info = packageManager.resolveActivity(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    String fallbackUrl = intent
                                            .getStringExtra("browser_fallback_url");

                                    view.loadUrl(fallbackUrl);

                                }
                                return true;
                            }
                        } catch (URISyntaxException e) {
                            Ut.logBaseE("PayWebView", "Can't resolve intent://");
                            Ut.logBaseException("PayWebView", e);
                        }
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

            //关闭窗口时移除弹出的WebView
            popupWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    // Closing the window removes the popup from the layout and reveals the main
                    // WebView again; the field still refers to the removed view.
                    if(popupWebView != null){
                        contentLayout.removeView(popupWebView);
                    }
                }
            });

            return true;
        }

        //设置进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the main WebView uses this client, so popup loads never change the bar or
            // loadFinished.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                loadFinished = true;
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            Ut.logBaseI("PayWebView", "加载进度：" + newProgress);
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * 充值回调结果的处理类
     *
     */
    public interface PayResultCallback{
        void onResult(JSONObject payResult);
    }


}

/*
 * Base WebView client that passes each navigation through a JavaScript bridge setter, then an
 * overridable hook, then an external-app launcher, before falling back to the default WebView
 * handling. The constructor binds a new FNJSSetter to the given WebView and asks the subclass to
 * register its function wrappers on it. URL parsing and Java-to-JS calls share that setter, and
 * setSetter can replace it. SSL errors cancel the load, and client-certificate requests proceed
 * only when a key and a chain are held.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class AbsFNWebViewClient extends WebViewClient {
	
	protected Context mContext;
    private FNJSSetter jsSetter;
    private PrivateKey clientPrivateKey;
    private X509Certificate[] clientCertChain;

    public AbsFNWebViewClient(WebView webView){
    	mContext = webView.getContext();
    	jsSetter = new FNJSSetter(mContext);
    	jsSetter.setWebView(webView);
    	// The abstract hook runs from inside this constructor, before any subclass constructor
    	// body, so implementations must not rely on subclass fields being assigned yet.
    	onAddFuncWrapper(jsSetter);
    }
    
    public void doJavaCallJsFunc(String callBack, String arg){
    	// The null check makes this a no-op after setSetter(null); parseSetterUrl then returns
    	// false for the same reason.
    	if (jsSetter != null) {
    		jsSetter.doJavaCallJsFun(callBack, arg);
    	}
    }

    private boolean parseSetterUrl(String url){
    	if (jsSetter != null) {
			return jsSetter.parseUrl(url);
		}
		return false;
    }

    public abstract void onAddFuncWrapper(FNJSSetter jsSetter);
    
	/**
	 * Subclass hook for extra URL handling; returning true marks the URL as handled and ends the
	 * chain before external-app handling.
	 */
	public boolean onCostomParseUrl(WebView view, String url){
        return false;
    }

    //final修饰，避免被子类覆写
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	    LogUtil.i("=== shouldOverrideUrlLoading ===: " + url);
		// Each stage has its own try, so a throw in one stage is printed and the next stage still
		// runs; the first stage that returns true ends the chain.
		try {
			if (parseSetterUrl(url)) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			if(onCostomParseUrl(view, url)){
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			if(openExternalUrl(view, url)){
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * 打开外部url
	 */
	private boolean openExternalUrl(WebView view, String url) {
		// This scheme is always reported as handled, even when no app could open it, so the
		// WebView never tries to load it itself.
		if(url.startsWith("mqqwpa://")){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (Throwable e) {
				// When no app can handle the intent, a short toast asks the user to install the
				// client first.
				if(e instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")){
					Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
				}
				e.printStackTrace();
			}
			return true;
		}

		// URLs starting with "http" (which also covers https) or with either of the two listed app
		// schemes stay in the WebView. Every other scheme goes to an ACTION_VIEW intent, and if
		// starting it fails, false is returned so the default handling applies.
		if(!(url.startsWith("http") || url.startsWith("https") || url.startsWith("welvaren://") || url.startsWith("4399://"))){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
				return true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		LogUtil.i("=== shouldInterceptRequest ===: " + url);
		return super.shouldInterceptRequest(view, url);
	}

	public void setSetter(FNJSSetter setter) {
		// The new setter is stored as it is and is not bound to the WebView here.
		jsSetter = setter;
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
		// The request proceeds only when both a private key and a non-empty certificate chain are
		// held; otherwise it is cancelled.
		if (clientPrivateKey != null && clientCertChain != null && clientCertChain.length != 0) {
			request.proceed(clientPrivateKey, clientCertChain);
		} else {
			request.cancel();
		}
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
		SslCertificate cert = sslError.getCertificate();

		LogUtil.i("===== onReceivedSslError   cName : " + cert.getIssuedBy().getCName() + " uName:" + cert.getIssuedTo().getOName());

		// Cancelling stops the page with the certificate error from loading; the log line above
		// records the issuer's common name and the subject's organization name.
		sslErrorHandler.cancel();
		super.onReceivedSslError(webView, sslErrorHandler, sslError);
	}
}

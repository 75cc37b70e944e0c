/*
 * Concrete client that registers the global function wrappers from FuncConfig on the JS setter,
 * notifies an optional listener when a page finishes loading, and logs load errors with their
 * code, URL and description.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class BaseWebViewClient extends AbsFNWebViewClient {

	private OnStateChangeListener stateListener = null;

    public BaseWebViewClient(WebView webView){
    	super(webView);
    	
    }

	@Override
	public void onAddFuncWrapper(FNJSSetter jsSetter) {
		// Called from the base constructor before this class's own fields are set up, so it uses
		// only the setter passed in.
		jsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// With no listener set, page completion is not reported anywhere.
		if (stateListener != null) {
			stateListener.onLoadFinished();
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String url) {
		super.onReceivedError(webView, errorCode, description, url);
        LogUtil.i(("onReceivedError, errorCode = " + errorCode + ", url = " + url + ", description = " + description));
	}

	@Override
	public boolean onCostomParseUrl(WebView view, String url) {
		return super.onCostomParseUrl(view, url);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener){
    	this.stateListener = listener;
    }
	
	public interface OnStateChangeListener{
    	
    	void onLoadFinished();  //加载完成回调
    }
}

/*
 * Singleton entry for the Facebook channel that gates login, event logging and sharing. Each gate
 * combines that feature's library probe, the configuration flags and whether the Facebook SDK is
 * initialized, and a call whose gate fails does nothing. init creates the CallbackManager only
 * when login is usable, and onActivityResult forwards results to it. Login results therefore reach
 * the SDK only after init has run with login enabled.
 */
package com.welvaren.third.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.core.FacebookEventImpl;
import com.welvaren.third.fb.core.FacebookLoginImpl;
import com.welvaren.third.fb.core.FacebookSocialImpl;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.ShareContent;
import com.welvaren.utils.Ut;

public class FacebookEntry extends ThirdSdkEntry {
	private final static String TAG = "FacebookEntry";
    private static FacebookEntry instance;
    private CallbackManager callbackManager;
    
    private final ILogin fbLogin = new FacebookLoginImpl();
    /**
     * Probed once while the singleton is constructed, so library presence is fixed at the first
     * getInstance call.
     */
    private final boolean hasLoginLib = fbLogin.hasLib();
    private final IEvent fbEvent = new FacebookEventImpl();
    private final boolean hasEventLib = fbEvent.hasLib();
    private final FacebookSocialImpl fbSocial = new FacebookSocialImpl();
    private final boolean hasSocialLib = fbSocial.hasLib();
    
    public static FacebookEntry getInstance(){
		if(instance == null){
			synchronized(FacebookEntry.class){
				if(instance == null){
					instance = new FacebookEntry();
				}
			}
		}
		return instance;
	}
    
    private FacebookEntry(){}

	@Override
	public void init(Context context) {
		// A missing configuration is only logged; the isUse checks return false for a null
		// sdkInfo, so init goes on without throwing.
		if(sdkInfo == null){
			Ut.logCommonE(TAG, "请检查第三方SDK清单是否有加入FB SDK");
		}
		if(hasLibs() && isUseLogin()){
        	callbackManager = CallbackManager.Factory.create();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			ResultCallback callback) {
		// Null until init has created it, and results are dropped in that case.
		if(callbackManager != null){
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 登录
	 */
	public void login(Activity activity, final ResultCallback callback){
		if(isUseLogin()){
			fbLogin.login(activity, null, callback);
		}
	}

    /**
     * 注销
     */
	public void logout(){
		if(isUseLogin()){
			fbLogin.logout();
		}
	}

	/**
	 * 初始化事件工具
	 */
	public void initEvent(Context context) {
		if(isUseEvent()){
			// Both outcomes are only logged; the init result is not passed back to the caller.
			if(fbEvent.init(context, null, null)){
				Ut.logCommonI(TAG, "fb 事件初始化成功");
			}else{
				Ut.logCommonI(TAG, "fb 事件初始化失败");
			}
		}
	}

	/**
	 * 应用内购买事件
	 * @param purchaseIn 充值金额
	 * @param currencyCode 货币类型："USD":"美元"
	 */
	public void logPurchaseEvent(Context context, String purchaseIn, String currencyCode){
		if(isUseEvent()){
			fbEvent.logPurchaseEvent(context, purchaseIn, currencyCode);
		}
	}

	/**
	 * 自定义事件
	 * @param eventName 事件名称
	 * @param eventParams 事件参数
	 */
	public void logEvent(Context context, String eventName, EventParams eventParams){
		if(isUseEvent()){
			fbEvent.logEvent(context, eventName, eventParams);
		}
	}

	/**
	 * 分享到FB
	 */
	public void shareToFB(Activity activity, ShareContent content, ResultCallback callback){
		if (isUseSocial()) {
			fbSocial.share(activity, content, callback);
		}
	}

	public boolean isUseLogin(){
		if (sdkInfo == null) {
			return false;
		}
		// Requires sdkInfo to be a FacebookProvider; login stays off until the Facebook SDK itself
		// reports initialized, even when it is configured.
		return hasLoginLib && sdkInfo.enabled && ((FacebookProvider)sdkInfo).mainEnabled && FacebookSdk.isInitialized();
	}
	
	public boolean isUseEvent(){
		if (sdkInfo == null) {
			return false;
		}
		return hasEventLib && sdkInfo.enabled && ((FacebookProvider)sdkInfo).eventEnabled && FacebookSdk.isInitialized();
	}
	
	public boolean isUseSocial(){
		if (sdkInfo == null) {
			return false;
		}
		return hasSocialLib && sdkInfo.enabled && ((FacebookProvider)sdkInfo).socialEnabled && FacebookSdk.isInitialized();
	}

	@Override
	public boolean hasLibs() {
		try {
            Class.forName("com.facebook.FacebookSdk");
            return true;
        }catch (ClassNotFoundException e){
            // A missing Facebook SDK is logged and reported as false instead of being thrown.
            Ut.logCommonException(e);
            return false;
        }
	}

	@Override
	public void release() {
		
	}

	/**
	 * Returns null until init has run with login usable.
	 */
	public CallbackManager getCallbackManager() {
		return callbackManager;
	}
}

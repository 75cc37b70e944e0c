/*
 * A singleton that fronts the Google modules (Firebase events, sign-in, billing, push and Play
 * Integrity) and forwards each call to the matching implementation only when that module is in
 * use. Each implementation is created and probed with hasLib() once, while the instance is built,
 * and the answer is cached in a final flag. Each isUse* check combines that flag with sdkInfo
 * inherited from ThirdSdkEntry: isInitSuccess must be set, and sdkInfo must be a GoogleProvider
 * whose switch for the module is on. Module-specific calls cast the interface field to its
 * concrete class. Calls to a module that is not in use are skipped; only getBillingCountryCode and
 * checkPurchaseInfo report that to the callback.
 */
package com.welvaren.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.GoogleEventImpl;
import com.welvaren.third.google.core.GoogleIntegrityImpl;
import com.welvaren.third.google.core.GoogleLoginImpl;
import com.welvaren.third.google.core.GooglePurchaseImpl;
import com.welvaren.third.google.core.GooglePushImpl;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;

public class GoogleEntry extends ThirdSdkEntry{

	private static GoogleEntry self;
	private final IEvent eventImpl = new GoogleEventImpl();
	/**
	 * Field initializers run in declaration order during construction, so each library probe
	 * happens once, on the first getInstance call.
	 */
	private final boolean hasEventLib = eventImpl.hasLib();
	
	//Google登录
	private final ILogin loginImpl = new GoogleLoginImpl();
	private final boolean hasLoginLib = loginImpl.hasLib();
	/**
	 * Default login callback, used by login and as the fallback in onActivityResult; it is set
	 * only through setLoginCallback.
	 */
	private ResultCallback loginCallback;
	
	//Google支付
	private final ThirdModule purchaseImpl = new GooglePurchaseImpl();
	private final boolean hasPurchaseLib = purchaseImpl.hasLib();
	
	//Google推送
	private final ThirdModule pushImpl = new GooglePushImpl();
	private final boolean hasPushLib = pushImpl.hasLib();
	//Google 安全检测
	private final ThirdModule integrityImpl = new GoogleIntegrityImpl();
	private final boolean hasIntegrityLib = integrityImpl.hasLib();
	
	private GoogleEntry() {
		
	}
	
	@Override
	public void init(Context context) {
		// A null sdkInfo means no Google entry was configured. This is only logged, and later
		// isUse* calls read sdkInfo directly.
		if(sdkInfo == null) {
			Ut.logCommonE("GoogleEntry", "请检查第三方SDK清单是否有加入Google SDK");
		}
	}

	@Override
	public void release() {
		// Only the login module is released here; billing has its own purchaseRelease.
		if(loginImpl instanceof GoogleLoginImpl) {
			((GoogleLoginImpl)loginImpl).release();
		}
	}

	@Override
	public boolean hasLibs() {
		// Always true; whether each module is present is tracked by the separate has*Lib flags.
		return true;
	}
	public boolean IsPlayServicesAvailable(Context context) {
		// True only for ConnectionResult.SUCCESS; any other status, such as missing or outdated
		// Play services, gives false.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }
    //登录初始化
    public void initLogin(Context context) {
    	if(isUseLogin()) {
			// Init gets no params or callback; its boolean result is only logged.
			if(loginImpl.init(context, null, null)) {
				Ut.logCommonI("GoogleEntry", "Google登录 初始化成功");
			}else {
				Ut.logCommonE("GoogleEntry", "Google登录 初始化失败");
			}
		}
    }
    //事件初始化
    public void initEvent(Context context) {
    	if(isUseEvent()) {
			if(eventImpl.init(context, null, null)) {
				Ut.logCommonI("GoogleEntry", "Google Firebase 初始化成功");
			}else {
				Ut.logCommonE("GoogleEntry", "Google Firebase 初始化失败");
			}
		}
    }
    public void getPurchaseProductInfo(Context context, ResultCallback callback) {
    	isUsePurchase();
    }
    //获取国家代码
    public void getBillingCountryCode(Context context, ResultCallback callback) {
    	if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).getBillingCountryCode(context, callback);
		} else if(callback != null) {
			// With billing not in use, the caller still gets code 1 and an empty EventParams
			// instead of silence.
			callback.onCallback(1, "not use google purchase", new EventParams());
		}
    }
    //获取Google预测模型
    public void initFireBasePredict(Context context) {
    	// The prediction setup needs an Activity; a plain application Context is silently ignored.
    	if(isUseEvent() && context instanceof Activity) {
    		((GoogleEventImpl)eventImpl).initFireBasePredict((Activity)context);
    	}
    }

	//Firebase Analytics 用户同意应用打开开关,true：用户允许应用打开
	public void setConsentMode(boolean isConsented) {
		if (isUseEvent()) {
			((GoogleEventImpl)eventImpl).setConsentMode(isConsented);
		}
	}

	public void getFirebaseData(ResultCallback callback) {
		if(isUseEvent()) {
			((GoogleEventImpl)eventImpl).getFirebaseData(callback);
		}
	}
    //获取推送token
    public void getFirebaseToken(ResultCallback callback) {
    	if(isUsePush()) {
			((GooglePushImpl)pushImpl).getFirebaseToken(callback);
		}
    }
	//支付初始化
	public void initPurchase(Context context, String key) {
		if(isUsePurchase()) {
			EventParams params = new EventParams();
			// The billing public key is passed to the purchase module under "keyGooglePublicKey".
			params.putString("keyGooglePublicKey", key);
			if(purchaseImpl.init(context, params, null)) {
				Ut.logCommonI("GoogleEntry", "Google Billing 初始化成功");
			}else {
				Ut.logCommonE("GoogleEntry", "Google Billing 初始化失败");
			}
		}
	}
	//安全检测初始化
	public void initIntegrity(Context context) {
		if(isUseIntegrity()) {
			EventParams params = new EventParams();
			// Two failure paths exist: init returning false is logged as a parameter error, and a
			// later callback with a code other than 0 is logged with its message.
			if(integrityImpl.init(context, params, new ResultCallback() {
				@Override
				public void onCallback(int code, String message, EventParams params) {
					if(code == 0) {
						Ut.logCommonI("GoogleEntry", "Google Integrity 初始化成功");
					} else {
						Ut.logCommonE("GoogleEntry", "Google Integrity 初始化失败: " + message);
					}
				}
			})) {
			} else {
				Ut.logCommonE("GoogleEntry", "Google Integrity 初始化失败: 参数错误");
			}
		}
	}
	//Google账号登录
	public void login(Activity activity) {
		if(isUseLogin()) {
			// Uses the stored loginCallback, which is null if setLoginCallback was never called
			// with a callback.
			loginImpl.login(activity, null, loginCallback);
		}
	}
	//Google退出
	public void logout() {
		if(isUseLogin()) {
			loginImpl.logout();
		}
	}
	//登录返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
		if(isUseLogin()) {
			// An explicit callback takes precedence; passing null falls back to the stored
			// loginCallback.
			loginImpl.onLoginResult(requestCode, resultCode, data, callback==null?loginCallback:callback);
		}
	}
	public void setOrderUrl(String url) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setOrderUrl(url);
		}
	}
	public void setPromoUrl(String url) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setPromoUrl(url);
		}
	}
	public void setClientKey(String key) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setClientKey(key);
		}
	}
	public void pay(Context context, GoogleProduct GoogleProduct, ResultCallback callback) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).pay(context, GoogleProduct, callback);
		}
	}
	public void checkPurchaseInfo(Context context, String orderId, ResultCallback callback) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).checkPurchaseInfo(context, orderId, callback);
		} else if(callback != null) {
			// Same convention as getBillingCountryCode: code 1 with empty params when billing is
			// not in use.
			callback.onCallback(1, "不使用Google", new EventParams());
		}
	}


	public void setEnterGame(boolean isEnterGame) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setEnterGame(isEnterGame);
		}
	}
	public void checkOrder(Context context) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).checkOrder(context);
		}
	}
	public void setUid(String uid) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setUid(uid);
		}
	}
	public void setServerId(String zoneId) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setServerId(zoneId);
		}
	}
	public void setAccessToken(String token) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setAccessToken(token);
		}
	}
	//安全监测
	public void getIntegrityToken(Context context, ResultCallback callback) {
		if(isUseIntegrity()) {
			((GoogleIntegrityImpl)integrityImpl).getIntegrityToken(context, callback);
		}
	}
	public void setCommonParams(HttpRequestInfo commonParams) {
		if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).setCommonParams(commonParams);
		}
	}

	public void purchaseRelease() {
    	if(isUsePurchase()) {
			((GooglePurchaseImpl)purchaseImpl).release();
		}
	}

	//事件
	public void logPurchaseEvent(Context context, String amount, String order_id) {
		if(isUseEvent()) {
			eventImpl.logPurchaseEvent(context, amount, order_id);
		}
	}
	public void logEvent(Context context, String eventName, EventParams params) {
		if(isUseEvent()) {
			eventImpl.logEvent(context, eventName, params);
		}
	}

	/**
	 * Created lazily on first call. The second null check inside the class lock stops two threads
	 * that both passed the first check from each building an instance.
	 */
	public static GoogleEntry getInstance() {
		if(self == null) {
			synchronized (GoogleEntry.class) {
				if(self == null) {
					self = new GoogleEntry();
				}
			}
		}
		return self;
	}



	//判断是否使用 Login
	public boolean isUseLogin() {
		// All three conditions must hold. For example, library present and init succeeded but
		// isUseLogin false gives false. The cast requires sdkInfo to be a GoogleProvider.
		return hasLoginLib&&sdkInfo.isInitSuccess&&((GoogleProvider)sdkInfo).isUseLogin;
	}

	//判断是否使用 Event
	public boolean isUseEvent() {
		return hasEventLib&&sdkInfo.isInitSuccess&&((GoogleProvider)sdkInfo).isUseEvent;
	}

	//判断是否使用 Purchase
	public boolean isUsePurchase() {
		return hasPurchaseLib&&sdkInfo.isInitSuccess&&((GoogleProvider)sdkInfo).isUsePurchase;
	}
	//判断是否使用 推送
	public boolean isUsePush() {
		return hasPushLib&&sdkInfo.isInitSuccess&&((GoogleProvider)sdkInfo).isUsePush;
	}
	//判断是否使用 Integrity
	public boolean isUseIntegrity() {
		return hasIntegrityLib&&sdkInfo.isInitSuccess&&((GoogleProvider)sdkInfo).isUseIntegrity;
	}

	public void setLoginCallback(ResultCallback loginCallback) {
		// A null argument is ignored, so an already stored callback cannot be cleared this way.
		if(loginCallback != null) {
			this.loginCallback = loginCallback;
		}
	}
}

/*
 * Turns the entry's tracking calls into TikTok Business SDK events. Each tracking method builds a
 * TTBaseEvent or a purchase event and passes it to TikTokBusinessSdk.trackTTEvent. init configures
 * and starts the SDK, and hasLib probes for it by class name. The class keeps no state of its own:
 * the purchase currency is read at call time from AppsFlyerEntry, and logEvent reaches back
 * through TikTokEntry's singleton to remap a guide-finished event.
 */
package com.welvaren.third.tiktok.core;

import android.content.Context;

import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.log.LogUtils;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEvent;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

/**
 * tiktok 事件的实现类
 *
 */
public class TikTokEventImpl implements IEvent {

	public void login() {
		TTBaseEvent baseEvent = TTBaseEvent.newBuilder(EventName.LOGIN.toString()).build();
		TikTokBusinessSdk.trackTTEvent(baseEvent);
	}

	public void logInstall() {
		TTBaseEvent baseEvent = TTBaseEvent.newBuilder(EventName.INSTALL_APP.toString()).build();
		TikTokBusinessSdk.trackTTEvent(baseEvent);
	}

	public void logLaunch() {
		TTBaseEvent baseEvent = TTBaseEvent.newBuilder(EventName.LAUNCH_APP.toString()).build();
		TikTokBusinessSdk.trackTTEvent(baseEvent);
	}

	/**
	 * 创建角色
	 * @param roleId roleId
	 * @param roleName roleName
	 */
	public void logCreateRole(String roleId, String roleName) {
		// role_id and role_name are added exactly as given; unlike setCustomerUserIdentify, no
		// empty-value fallback is applied.
		TTBaseEvent baseEvent = TTBaseEvent.newBuilder(EventName.CREATE_ROLE.toString())
				.addProperty("role_id",roleId)
				.addProperty("role_name",roleName).build();
		TikTokBusinessSdk.trackTTEvent(baseEvent);
	}

	/**
	 * 注册
	 */
	public void logRegister() {
		TTBaseEvent baseEvent = TTBaseEvent.newBuilder(EventName.REGISTRATION.toString())
				.build();
		TikTokBusinessSdk.trackTTEvent(baseEvent);
	}

	public void logout() {
		TikTokBusinessSdk.logout();
	}

	/**
	 * 重新绑定用户标识，空值用 "uk" 代替
	 */
	public void setCustomerUserIdentify(String userId,String userName,String extraId,String extraName) {
		LogUtils.log("setCustomerUserIdentify："+userId+",userName:"+userName);
		// Logout runs first, so identify always starts from a logged-out SDK state.
		TikTokBusinessSdk.logout();
		// Each argument for which Ut.isStringEmpty is true is replaced by "uk", one argument at a
		// time. For example, ("42", "", "", "x") is sent as ("42", "uk", "uk", "x").
		TikTokBusinessSdk.identify(Ut.isStringEmpty(userId)?"uk":userId, Ut.isStringEmpty(userName)?"uk":userName, Ut.isStringEmpty(extraId)?"uk":extraId, Ut.isStringEmpty(extraName)?"uk":extraName);
	}


	/**
	 * 充值打点
	 * @param context context
	 * @param money 充值的金额
	 * @param orderId 订单号
	 */
	@Override
	public void logPurchaseEvent(Context context, String money, String orderId) {
		try{
			// money is parsed twice: as a double for the event value and as a float for the single
			// content item's price. For example, "9.99" gives value 9.99 and price 9.99f with
			// quantity 1. A non-numeric or null money throws here and jumps to the catch.
			double amount = Double.parseDouble(money);
			float p =  Float.parseFloat(money);
			// The currency is resolved on every call through getCurrency, so a change in the
			// AppsFlyer currency code applies to the next purchase.
			TTContentsEvent event = (TTContentsEvent) TTPurchaseEvent.newBuilder().setCurrency(getCurrency())
					.setValue(amount)
					.setContents(TTContentParams.newBuilder()
							.setContentCategory("game")
							.setPrice(p).setQuantity(1).build())
					.setContentType("inapp")
					.addProperty("order",orderId).build();
			TikTokBusinessSdk.trackTTEvent(event);
		}catch (Exception e){
			// Any failure, whether from parsing or from building and tracking the event, is only
			// logged; the caller gets no signal.
			Ut.logBaseException(e);
		}


	}

	/**
	 * 事件转换，event传事件名称，eventName为标准String
	 *
	 * 如果event是Finish_Guide或者FinishGuide，会转换成标准事件 COMPLETE_TUTORIAL
	 *
	 * @param context context
	 * @param event 要传的事件名称
	 * @param params 自定义参数
	 */
	public void logEvent(Context context, String event, EventParams params){
		// Matching ignores case, so "finish_guide" or "FINISHGUIDE" are remapped too. The remapped
		// call goes through TikTokEntry.logEvent, which checks isUseEvent again before returning
		// here with COMPLETE_TUTORIAL's string.
		if("Finish_Guide".equalsIgnoreCase(event) || "FinishGuide".equalsIgnoreCase(event)){
			Ut.logCommonI("事件转换，Finish_Guide转换成标准事件");
			TikTokEntry.getInstance().logEvent(context,EventName.COMPLETE_TUTORIAL.toString(),params);
		}else{
			TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(event);
			// Null params sends the event with no properties. String keys are added before object
			// keys, so a key present in both sets is added twice, with the object value added
			// last.
			if(params != null){
				if(!params.getStringKeys().isEmpty()){
					for (String key : params.getStringKeys()) {
						builder.addProperty(key,params.getString(key));
					}
				}

				if(!params.getObjectKeys().isEmpty()){
					for (String key : params.getObjectKeys()) {
						builder.addProperty(key,params.getObject(key));
					}
				}
			}
			TikTokBusinessSdk.trackTTEvent(builder.build());
		}
	}

	@Override
	public boolean invoke(String action, EventParams extParams, ResultCallback callback) {
		// No custom actions are handled; every call returns false.
		return false;
	}

	public boolean hasLib() {
		try{
			// Only the presence of the SDK entry class is checked. ClassNotFoundException is an
			// Exception, so a missing library returns false and logs a warning.
			Class.forName("com.tiktok.TikTokBusinessSdk");
			return true;
		}catch (Exception e){
			Ut.logBaseW("没有tiktok类库");
			return false;
		}
	}

	@Override
	public boolean init(Context context, EventParams extParams, ResultCallback callback) {
		try {
			// The TikTok app id comes from the string resource ssjj_tiktok_app_id, while setAppId
			// receives the package name instead.
			String appId = Ut.getResString(context,"ssjj_tiktok_app_id");
			TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(context.getApplicationContext())
					.setAppId(context.getPackageName()) // 设置app的包名
					.setTTAppId(appId) // set your tiktok app ID.
					.setLogLevel(TikTokBusinessSdk.LogLevel.INFO);
			// Debug mode is turned on only when Ut's shared third-party debug switch is set, and
			// it has to be applied to config before initializeSdk reads it.
			if(Ut.isOpenThirdEventSdkDebugMode()){
				Ut.logCommonI("打开TT测试模式");
				config.openDebugMode();
			}
			TikTokBusinessSdk.initializeSdk(config);
			Ut.logBaseI("TT初始化成功");
			// Start ALL automatic tracking !
			TikTokBusinessSdk.startTrack();
			return true;
		}catch (Exception e){
			Ut.logBaseException(e);
			return false;
		}

	}

	private TTContentsEventConstants.Currency getCurrency(){
		// Compares the AppsFlyer currency code, ignoring case, against five supported codes,
		// reading it again for each comparison. Any other code, including null, falls back to USD:
		// "krw" gives KRW, while "EUR" gives USD.
		if("USD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())){
			return TTContentsEventConstants.Currency.USD;
		} else if("KRW".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())){
			return TTContentsEventConstants.Currency.KRW;
		} else if("JPY".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())){
			return TTContentsEventConstants.Currency.JPY;
		} else if("TWD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())){
			return TTContentsEventConstants.Currency.TWD;
		} else if("HKD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())){
			return TTContentsEventConstants.Currency.HKD;
		}

		return TTContentsEventConstants.Currency.USD;

	}
}

/*
 * Wraps the TikTok event implementation in a lazily created singleton and gates each tracking call
 * on isUseEvent(). That gate combines a library check, done once at construction, with the enabled
 * and useEvent flags of sdkInfo cast to TikTokProvider. The TikTok SDK is started by initEvent;
 * init(Context) does nothing. Each tracking method delegates to TikTokEventImpl, casting eventImpl
 * for the calls that IEvent does not declare.
 */
package com.welvaren.third.tiktok;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.core.TikTokEventImpl;
import com.welvaren.utils.Ut;

/**
 * Tiktok sdk 的入口类
 * 支持事件
 */
public class TikTokEntry extends ThirdSdkEntry {

	/**
	 * Created on the first getInstance call, using double-checked locking on the class object.
	 */
	private static TikTokEntry instance;
	private final IEvent eventImpl = new TikTokEventImpl();
	/**
	 * 是否配置lib
	 */
	private final boolean libAvailable;

	public static TikTokEntry getInstance(){
		if(instance == null){
			synchronized (TikTokEntry.class){
				if(instance == null){
					instance = new TikTokEntry();
				}
			}
		}
		return instance;
	}

	private TikTokEntry(){
		// Field initializers run before this body, so eventImpl is already set. The library check
		// is cached here and not repeated.
		libAvailable = hasLibs();
	}

	@Override
	public boolean hasLibs() {
		// True only when TikTokEventImpl can load the TikTok SDK class by name.
		return eventImpl != null ? eventImpl.hasLib() : false;
	}

	@Override
	public void init(Context context) {
	}

	public void initEvent(Context context) {
		if(isUseEvent()){
			// Passes null params and callback. TikTokEventImpl.init returns false when any
			// exception occurs during configuration or startup, and that case only logs a failure.
			if (eventImpl != null && eventImpl.init(context, null, null)) {
				Ut.logCommonI("TikTokEntry","tiktok 初始化成功");
			} else {
				Ut.logCommonI("TikTokEntry","tiktok 初始化失败");
			}
		}
	}

	public boolean isUseEvent(){
		// A null sdkInfo yields false. Otherwise all three must hold: the library was found at
		// construction, sdkInfo is enabled, and the TikTokProvider useEvent flag is set.
		return sdkInfo != null ? libAvailable && sdkInfo.enabled && ((TikTokProvider)sdkInfo).useEvent : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
	}

	@Override
	public void release() {

	}

	// ---------------------------- TikTok的事件方法 ------------------------

	/**
	 * 打点login
	 */
	public void login(){
		if (isUseEvent()) {
			Ut.logBaseI("TikTokEntry", "打点TT登录事件");
			((TikTokEventImpl)eventImpl).login();
		}
	}

	/**
	 * 打点安装
	 */
	public void install(){
		if (isUseEvent()) {
			Ut.logBaseI("TikTokEntry", "打点TT安装事件");
			((TikTokEventImpl)eventImpl).logInstall();
		}
	}

	/**
	 * 打点launch
	 */
	public void launch(){
		if (isUseEvent()) {
			Ut.logBaseI("TikTokEntry", "打点TT launch事件");
			((TikTokEventImpl)eventImpl).logLaunch();
		}
	}

	/**
	 * 充值打点
	 * @param context context
	 * @param money 充值的金额
	 * @param orderId 订单号
	 */
	public void logPurchaseEvent(Context context, String money, String orderId) {
		if(isUseEvent()){
			// money stays a string here. Parsing happens in TikTokEventImpl, where a non-numeric
			// value is caught and logged and nothing is tracked.
			Ut.logBaseI("TikTokEntry", "打点TT充值："+money+","+orderId);
			// 充值
			eventImpl.logPurchaseEvent(context,money,orderId);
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
		if(isUseEvent()){
			Ut.logBaseI("TikTokEntry", "打点TT 普通："+event);
			// For Finish_Guide or FinishGuide, the implementation calls back into this method
			// through the singleton with the standard tutorial name, so isUseEvent is checked a
			// second time.
			eventImpl.logEvent(context,event,params);
		}
	}

	/**
	 * 打点创建角色
	 * @param roleId roleId
	 * @param roleName roleName
	 */
	public void logCreateRole(String roleId, String roleName) {
		// Unlike login, install and launch, this delegation and the following ones write no log
		// line before calling.
		if (eventImpl != null && isUseEvent()) {
			((TikTokEventImpl)eventImpl).logCreateRole(roleId, roleName);
		}
	}

	/**
	 * 打点注册事件
	 */
	public void logRegister() {
		if (eventImpl != null && isUseEvent()) {
			((TikTokEventImpl)eventImpl).logRegister();
		}
	}

	/**
	 * 打点退出
	 */
	public void logout() {
		if (eventImpl != null && isUseEvent()) {
			((TikTokEventImpl)eventImpl).logout();
		}
	}

	/**
	 *  绑定用户标识
	 */
	public void setCustomerUserIdentify(String customUserId,String userName,String custom,String customName) {
		// The implementation logs out of the SDK first, then identifies with "uk" in place of
		// empty values.
		if (eventImpl != null && isUseEvent()) {
			((TikTokEventImpl)eventImpl).setCustomerUserIdentify(customUserId,userName,custom,customName);
		}
	}

}

/*
 * Sends analytics events to the Facebook SDK's AppEventsLogger, creating a new logger from the
 * given Context on every call instead of keeping one. init logs an activation event,
 * logPurchaseEvent reports a purchase amount in the currency code read from the AppsFlyer entry,
 * and logEvent forwards named events, turning EventParams into a Bundle through toBundle.
 * Exceptions thrown while logging are caught and passed to the common exception logger, so they do
 * not reach callers.
 */
package com.welvaren.third.fb.core;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * FB统计打点实现类
 *
 */
public class FacebookEventImpl implements IEvent {
	
	private final String TAG = "FacebookEventEntry";

	@Override
	public boolean init(Context context, EventParams params, ResultCallback callback) {
		// 激活app
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
		return true;
	}

	@Override
	public boolean hasLib() {
		try {
			
			// Looks the app events class up by name to see whether the Facebook library is on the
			// classpath; a ClassNotFoundException means it was not bundled.
			Class.forName("com.facebook.appevents.AppEventsLogger");
			
			Ut.logCommonI(TAG, "has facebook event libs");
			return true;
		} catch (ClassNotFoundException e) {
			
			Ut.logBaseE(TAG, "facebook event libs is empty!");
			return false;
		}
	}

	@Override
	public void logPurchaseEvent(Context context, String amount,
			String order_id) {
		Ut.logCommonI(TAG, "进行FB充值打点...");
		try {
			// The amount string is parsed as a double, so "9.99" becomes BigDecimal 9.99; a null
			// or non-numeric string throws here, the catch below takes it, and no purchase is
			// logged.
			BigDecimal m = BigDecimal.valueOf(Double.parseDouble(amount));
			Bundle extra = new Bundle();
			// The extra bundle carries only the send time, as epoch milliseconds in string form.
			extra.putString("time", String.valueOf(System.currentTimeMillis()));
			// Currency.getInstance throws for a code that is not a valid ISO 4217 code, which also
			// ends in the catch with nothing logged.
			AppEventsLogger.newLogger(context).logPurchase(m, Currency.getInstance(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode()), extra);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	@Override
	public void logEvent(Context context, String eventName, EventParams params) {
		try {
			if(params == null) {
				AppEventsLogger.newLogger(context).logEvent(eventName);
			} else {
				AppEventsLogger.newLogger(context).logEvent(eventName, toBundle(params));
			}
			
			Ut.logCommonI(TAG, "FB 事件名称："+eventName);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}
	
	public void logEvent(Context context, String eventName, Bundle params){
		try {
			AppEventsLogger.newLogger(context).logEvent(eventName, params);
			Ut.logCommonI(TAG, "FB 事件名称："+eventName);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}
	
	private Bundle toBundle(EventParams params){
		Bundle bundle = new Bundle();
		if(params == null) {
			return bundle;
		}
		
		try {
			// String entries with a null value are skipped. The string map is copied first, so an
			// object map entry under the same key replaces it.
			for(Map.Entry<String, String> map : params.getStringMap().entrySet()) {
				if(map.getValue() != null) {
					bundle.putString(map.getKey(), String.valueOf(map.getValue()));
				}
			}
			// Only String, Double, Float and Boolean values are copied. A Float is widened and
			// stored with putDouble, so 1.5f arrives as 1.5. Integers, Longs and other types are
			// dropped without notice.
			for(Map.Entry<String, Object> map : params.getObjectMap().entrySet()) {
				if(map.getValue() != null) {
					if(map.getValue() instanceof String) {
						bundle.putString(map.getKey(), (String) map.getValue());
					}
					if(map.getValue() instanceof Double) {
						bundle.putDouble(map.getKey(),(Double) map.getValue());
					}
					if(map.getValue() instanceof Float) {
						bundle.putDouble(map.getKey(), (double) ((float)map.getValue()));
					}
					if(map.getValue() instanceof Boolean) {
						bundle.putBoolean(map.getKey(), (boolean) map.getValue());
					}
				}
			}
		} catch (Exception e) {
		}
		
		// If an exception stops the loops partway, the entries copied so far are still returned.
		return bundle;
	}

	public boolean invoke(String methodName, EventParams params, ResultCallback callback) {
		// No method names are supported, so every call reports false.
		return false;
	}

}

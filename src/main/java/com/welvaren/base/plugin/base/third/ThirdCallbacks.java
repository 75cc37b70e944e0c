/*
 * Bridges third-party login results onto the HaiWai listener API. toHaiWaiCallback wraps a
 * listener in a ResultCallback whose onCallback converts the EventParams with toHaiWaiParams and
 * passes the code and message through unchanged.
 */
package com.welvaren.base.plugin.base.third;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;

import java.util.Map;

public class ThirdCallbacks {
	public static ResultCallback toHaiWaiCallback(final SsjjHaiWaiListener haiWaiListener) {
		return new ResultCallback() {
			@Override
			public void onCallback(int retcode, String msg, EventParams params) {
				// With a null listener the returned callback does nothing.
				if (haiWaiListener != null) {
					haiWaiListener.onCallback(retcode, msg, ThirdCallbacks.toHaiWaiParams(params));
				}
			}
		};
	}
	
	public static SsjjHaiWaiParams toHaiWaiParams(EventParams eventParams) {
		SsjjHaiWaiParams thirdHaiWaiParam = new SsjjHaiWaiParams();

		// Null event params give an empty SsjjHaiWaiParams; otherwise string entries are copied
		// first, then object entries.
		if (eventParams != null) {
			for (Map.Entry<String, String> entry : eventParams.getStringMap().entrySet()) {
				thirdHaiWaiParam.add(entry.getKey(), entry.getValue());
			}
			for (Map.Entry<String, Object> entry : eventParams.getObjectMap().entrySet()) {
				thirdHaiWaiParam.addObj(entry.getKey(), entry.getValue());
			}
		}
		return thirdHaiWaiParam;
	}

}

/*
 * Handles the "assistant" JS module for web pages. Every call's arguments are copied into a Bundle
 * and passed, with the function name, to ActionDispatcher. If the page gave a "callback" argument,
 * the result is sent back to that JS function as a string.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.os.Bundle;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;

import java.util.Map;

/**
 * The assistant pages' JS API ("fnjs://assistant/<action>?..."): each call is an ActionDispatcher
 * action (shareGame, hide, exitApp, setShowDirect, aihelp), its other arguments the extra Bundle;
 * the result goes back to the page's callback.
 */
public class FuncAssiWeb extends FNJSLib.FuncWrapper {

	@Override
	public String getName() {
		return "assistant";
	}

	@Override
	public boolean invoke(FNJSSetter setter, String func, Map<String, String> args) {
		Bundle extra = new Bundle();
		for (Map.Entry<String, String> e : args.entrySet()) {
			// All arguments, including "callback", are passed through as strings.
			extra.putString(e.getKey(), e.getValue());
		}
		Object result = ActionDispatcher.dispatch(setter.getContext(), func, extra);
		if (args.get("callback") != null) {
			// String.valueOf turns a null result into the text "null".
			setter.doJavaCallJsFun(args.get("callback"), String.valueOf(result));
		}
		// Returns true whatever the action returned.
		return true;
	}
}

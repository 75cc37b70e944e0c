/*
 * Builds the assistant back end's URLs from a host under FNConfigEN.domainName and makes its two
 * requests, config fetch and share report, through HttpClient. init must supply the context before
 * any request or getImageDirPath. The URL fields are plain derived strings, so setUseHttp rebuilds
 * all of them together.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.os.Bundle;

import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.util.HttpClient;
import com.welvaren.plugin.assistant.sdk.util.SdkException;

import java.io.File;
import java.util.HashMap;

/** The assistant back end's addresses (under FNConfigEN.domainName) and its two data requests. */
public class ServerConfig {
	/**
	 * Fixed when the class loads, from FNConfigEN.domainName at that moment.
	 */
	private static final String HOST = "assistant." + FNConfigEN.domainName;
	private static Context context = null;
	private static boolean useHttp = false;

	public static String apiRootUrl = "https://" + HOST;
	public static String apiBaseUrl = apiRootUrl;
	/**
	 * Derived once here; later changes to apiBaseUrl do not reach it unless setUseHttp rebuilds
	 * it.
	 */
	public static String sessionMarkUrl = apiBaseUrl + "/plugin/session/mark";

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** Plain HTTP (slow networks) or HTTPS for every assistant address. */
	public static void setUseHttp(boolean http) {
		useHttp = http;
		apiRootUrl = (http ? "http://" : "https://") + HOST;
		apiBaseUrl = apiRootUrl;
		sessionMarkUrl = apiBaseUrl + "/plugin/session/mark";
	}

	/** The assistant's config JSON for the given query string. */
	public static String fetchData(String params) throws SdkException {
		return HttpClient.request(context, apiBaseUrl + "/plugin/config?" + params);
	}

	/** Reports a share: stage is where it was shared from, type the share target. */
	public static String sendShareResult2(int stage, int type, int result, int errCode) throws SdkException {
		// buildShareEvent takes type before stage, the reverse of this method's parameter order.
		// Every key in the returned Bundle is sent as a request parameter.
		Bundle event = AssistantManager.getInstance().buildShareEvent(type, stage, result, errCode);
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (String key : event.keySet()) {
			params.put(key, event.getString(key));
		}
		return HttpClient.request(context, apiBaseUrl + "/plugin/share/report", params, null);
	}

	/** Directory of cached images, ending with a separator. */
	public static String getImageDirPath() {
		// Uses app-specific external storage when available and otherwise falls back to internal
		// files.
		File dir = context == null ? null : context.getExternalFilesDir(null);
		if (dir == null && context != null) {
			dir = context.getFilesDir();
		}
		File img = new File(dir, "assistant_img");
		// The result of mkdirs is not checked: an existing directory is fine, and the path is
		// returned either way, for example ".../assistant_img/".
		img.mkdirs();
		return img.getAbsolutePath() + File.separator;
	}
}

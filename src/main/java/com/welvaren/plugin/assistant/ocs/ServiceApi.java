/*
 * Static helpers that send signed HTTP requests for a chat session through HttpClient, using the
 * Context stored by setContext. Each request adds a Unix time in seconds and a sign that SignUtils
 * makes from the session id, that time, any request value and the signing key, joined in that
 * order. The raw response text is returned; failures are logged and rethrown as SdkException.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;

import com.welvaren.plugin.assistant.sdk.assistant.ServerConfig;
import com.welvaren.plugin.assistant.sdk.util.HttpClient;
import com.welvaren.plugin.assistant.sdk.util.SdkException;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.plugin.assistant.sdk.util.SignUtils;

import java.io.File;
import java.util.HashMap;

public class ServiceApi{
    private static final String logTag = "c";

    /**
     * Set only by setContext and passed to HttpClient unchanged, so it is null until that call.
     */
    private static Context appContext;

    /**
     * Returns null without sending anything if the file does not exist. The file goes under
     * "image_name", and the sign covers sessionId + ts + signKey.
     */
    public static String uploadImage(String sessionId, String imagePath, String signKey) throws SdkException{
        try {
            SdkLog.log(logTag, "upload, from " + imagePath);

            File imageFile = new File(imagePath);
            if(!imageFile.exists()){
                SdkLog.log(logTag, "upload, not found " + imagePath);
                return null;
            }

            HashMap<String, File> params = new HashMap<String, File>();
            params.put("image_name", imageFile);

            // Milliseconds divided by 1000 with integer division, e.g. 1234567890123 becomes
            // "1234567890".
            String ts = (System.currentTimeMillis() / 1000) + "";
            String sign = SignUtils.sign(sessionId + ts + signKey);

            HashMap<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("session_id", sessionId);
            urlParams.put("ts", ts);
            urlParams.put("sign", sign);

            return HttpClient.request(appContext, "https://service.example/api/work/upload/", urlParams, params);
        } catch (Exception e) {
            SdkLog.log(logTag, "sessionId = " + sessionId);
            SdkLog.log(logTag, "" + e);
            e.printStackTrace();
            if (e instanceof SdkException) {
                throw (SdkException)e;
            }
            // Any other exception is wrapped, so callers only handle SdkException.
            throw SdkException.wrap(e);
        }
    }
    
	/**
	 * The sign also covers the score, placed after the timestamp: sessionId + ts + score +
	 * signKey, where a score of 4 adds "4".
	 */
	public static String submitRating(String sessionId, int score, String signKey) throws SdkException {
		String ts = (System.currentTimeMillis() / 1000) + "";
		String scoreString = score + "";

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		paramsMap.put("session_id", sessionId);
		paramsMap.put("mark", scoreString);
		paramsMap.put("ts", ts);
		String sign = SignUtils.sign(sessionId + ts + scoreString + signKey);
		paramsMap.put("sign", sign);
        SdkLog.log(logTag, "" + sessionId + ", " + scoreString + ", " + ts);

		String url = ServerConfig.sessionMarkUrl + "";

		try {
			return HttpClient.request(appContext, url, paramsMap, null);
        } catch (SdkException e) {
            SdkLog.log(logTag, "" + e);
            e.printStackTrace();
            if (e instanceof SdkException) {
                throw (SdkException)e;
            }
            throw SdkException.wrap(e);
        }
	}
    
	/**
	 * Must be called before uploadImage or submitRating.
	 */
	public static void setContext(Context context){
		appContext = context;
    }
}

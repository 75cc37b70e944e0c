/*
 * Turns a JSON response string into a callback. Each parse method takes the status code from the
 * first non-empty of "code" or "error_code" and compares it, ignoring case, with the accepted
 * codes ("0" and "1" by default). On a match it hands the payload from "content", "result" or
 * "error" to onSuccess; otherwise it calls onFailed with a message and the parsed object. The
 * variants differ only in how the payload is read: as a string, as a nested object, or after
 * Ut.randomBase64Decrypt and a rebuild as an object or array. Parse errors, and exceptions thrown
 * by onSuccess or onFailed, end in onException.
 */
package com.welvaren.utils.business;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：json数据解析封装类，自动处理error_code、code、error、result、content
 */
public class JsonResultParser {
    /**
     * Lookup order matters: "code" is tried before "error_code", so a response carrying both is
     * judged by "code".
     */
    private static final String[] CODE_KEYS = {"code", "error_code"};
    /**
     * Keys are tried in this order and the first one giving a usable value wins, so "error" is
     * read only when "content" and "result" give nothing.
     */
    private static final String[] CONTENT_KEYS = {"content", "result", "error"};
    /**
     * Used whenever the caller passes no success codes, since a varargs call with no arguments
     * arrives as an empty array.
     */
    private static final String[] SUCCESS_CODES = new String[] {"0", "1"};

    /**
     * 说明：解析json数据，返回字符串类型
     *
     * @param json 包含 error_code、code、result、content 等字段的json数据
     * @param listener 回调接口，json中的 error_code code result content 等字段，已经处理
     */
    public static void parseAsString(String json, ResultListener<String> listener, String... successCodes) {
        // With no listener there is nowhere to report, so the json is not even parsed.
        if (listener == null) {
            return;
        }
        // Empty input goes to onFailed with a null second argument, not to onException, so
        // listeners must accept a null json there.
        if (Ut.isStringEmpty(json)) {
            listener.onFailed("result is empty", null);
            return;
        }
        try {
            // org.json throws if the text is not a JSON object, for example a bare array, and that
            // lands in the catch below.
            JSONObject object = new JSONObject(json);
            String code = getCode(object);
            // The content is read before the code is checked because the same string serves both
            // the success and the failure callback.
            String content = getContent(object);
            // Example: parseAsString(json, l) with no extra arguments checks {"code":"1",...}
            // against "0" and "1", and the code "1" matches.
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String successCode : successCodes) {
                // A code that equals none of the accepted strings, ignoring case, falls through to
                // onFailed; a null entry in successCodes throws here and reaches onException.
                if (successCode.equalsIgnoreCase(code)) {
                    listener.onSuccess(content);
                    return;
                }
            }
            // The whole parsed object is passed so the listener can read fields beyond code and
            // content.
            listener.onFailed(content, object);
        } catch (Exception e) {
            // This also catches anything thrown from onSuccess or onFailed, so a listener can get
            // onException after one of those has already run.
            listener.onException(e);
        }
    }

    /**
     * 说明：解析json数据，返回JSONObject类型，非加密的内容
     *
     * @param json 包含 error_code、code、result、content 等字段的json数据
     * @param listener 回调接口，json中的 error_code code result content 等字段，已经处理
     */
    public static void parseAsObject(String json, ResultListener<JSONObject> listener, String... successCodes) {
        if (listener == null) {
            return;
        }
        if (Ut.isStringEmpty(json)) {
            listener.onFailed("result is empty", null);
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            String code = getCode(object);
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String successCode : successCodes) {
                if (successCode.equalsIgnoreCase(code)) {
                    // Unlike the other variants, the payload here is taken as a nested object
                    // without Ut.randomBase64Decrypt, and it is null if no content key yields an
                    // object.
                    listener.onSuccess(getJsonObject(object));
                    return;
                }
            }
            // The failure text uses the raw field value, which matches the undecoded success path
            // above.
            listener.onFailed(getRawContent(object), object);
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    /**
     * 说明：解析json数据，自动解密，返回JSONObject类型
     *
     * @param json 包含 error_code、code、result、content 等字段的json数据
     * @param listener 回调接口，json中的 error_code code error result content 等字段，已经处理，内容字段自动解密
     */
    public static void parseAsDecryptedObject(String json, ResultListener<JSONObject> listener, String... successCodes) {
        if (listener == null) {
            return;
        }
        if (Ut.isStringEmpty(json)) {
            listener.onFailed("result is empty", null);
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            String code = getCode(object);
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String successCode : successCodes) {
                if (successCode.equalsIgnoreCase(code)) {
                    // onSuccess receives null when every content key gives null from
                    // Ut.newJsonObject.
                    listener.onSuccess(getDecryptedJsonObject(object));
                    return;
                }
            }
            listener.onFailed(getContent(object), object);
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    /**
     * 说明：解析json数据，自动解密，返回JSONArray类型
     *
     * @param json 包含 error_code、code、result、content 等字段的json数据
     * @param listener 回调接口，json中的 error_code code result content 等字段，已经处理，内容字段自动解密
     */
    public static void parseAsArray(String json, ResultListener<JSONArray> listener, String... successCodes) {
        if (listener == null) {
            return;
        }
        if (Ut.isStringEmpty(json)) {
            listener.onFailed("result is empty", null);
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            String code = getCode(object);
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String successCode : successCodes) {
                if (successCode.equalsIgnoreCase(code)) {
                    // onSuccess receives null when every content key gives null from
                    // Ut.newJsonArray.
                    listener.onSuccess(getDecryptedJsonArray(object));
                    return;
                }
            }
            listener.onFailed(getContent(object), object);
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    /**
     * Alias that forwards unchanged to parseAsString.
     */
    public static void parseString(String json, ResultListener<String> listener, String... successCodes) {
        parseAsString(json, listener, successCodes);
    }

    /**
     * Forwards to parseAsDecryptedObject, not parseAsObject, so the payload goes through
     * Ut.randomBase64Decrypt.
     */
    public static void parseObject(String json, ResultListener<JSONObject> listener, String... successCodes) {
        parseAsDecryptedObject(json, listener, successCodes);
    }

    /**
     * Returns the first value for which Ut.isStringEmpty is false. If none qualifies, the
     * "error_code" lookup result remains. Example: {"error_code":"0"} gives "0" when the "code"
     * lookup is empty.
     */
    public static String getCode(JSONObject object) {
        String code = "";
        for (String key : CODE_KEYS) {
            code = Ut.getJsonString(object, key, "");
            if (!Ut.isStringEmpty(code)) {
                break;
            }
        }
        return code;
    }

    /**
     * Uses the same first-non-empty scan as getCode over the content keys and returns the field
     * text as stored.
     */
    public static String getRawContent(JSONObject object) {
        String content = "";
        for (String key : CONTENT_KEYS) {
            content = Ut.getJsonString(object, key, "");
            if (!Ut.isStringEmpty(content)) {
                break;
            }
        }
        return content;
    }

    /**
     * Each field is passed through Ut.randomBase64Decrypt before the emptiness test, so a key
     * whose value yields nothing after that step is skipped in favour of the next.
     */
    public static String getContent(JSONObject object) {
        String content = "";
        for (String key : CONTENT_KEYS) {
            content = Ut.randomBase64Decrypt(Ut.getJsonString(object, key, ""));
            if (!Ut.isStringEmpty(content)) {
                break;
            }
        }
        return content;
    }

    /**
     * Returns the first content key that Ut.getJsonObject resolves to a non-null object, or null
     * when none does, since the last failed lookup is what remains.
     */
    public static JSONObject getJsonObject(JSONObject object) {
        JSONObject content = null;
        for (String key : CONTENT_KEYS) {
            content = Ut.getJsonObject(object, key);
            if (content != null) {
                break;
            }
        }
        return content;
    }

    /**
     * For each key the value is read as a string, passed through Ut.randomBase64Decrypt and built
     * with Ut.newJsonObject. The first non-null result wins; otherwise the result is null.
     */
    public static JSONObject getDecryptedJsonObject(JSONObject object) {
        JSONObject content = null;
        for (String key : CONTENT_KEYS) {
            content = Ut.newJsonObject(Ut.randomBase64Decrypt(Ut.getJsonString(object, key, "")));
            if (content != null) {
                break;
            }
        }
        return content;
    }

    /**
     * Uses the same chain as getDecryptedJsonObject but ends in Ut.newJsonArray.
     */
    public static JSONArray getDecryptedJsonArray(JSONObject object) {
        JSONArray content = null;
        for (String key : CONTENT_KEYS) {
            content = Ut.newJsonArray(Ut.randomBase64Decrypt(Ut.getJsonString(object, key, "")));
            if (content != null) {
                break;
            }
        }
        return content;
    }

    /**
     * Json数据解析结果回调接口
     *
     * @param <T> 回调onSuccess中content的类型：String JSONObject JSONArray
     */
    public interface ResultListener<T> {

        /**
         * 解析成功（默认 code : 0 1）
         *
         * @param content 解析得到的内容数据String JSONObject JSONArray
         */
        void onSuccess(T content);

        /**
         * 解析失败
         *
         * @param content 解析得到的内容数据
         *
         * @param json json数据（解析失败后的处理，一般需传入这个json数据）
         */
        void onFailed(String content, JSONObject json);

        /**
         * 解析异常
         *
         * @param e 异常信息
         */
        void onException(Exception e);
    }
}

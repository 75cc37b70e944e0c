/*
 * Fetches the list of games available to the logged-in user over HTTP, caches it in a static map
 * keyed by game id, and opens a chosen game in a web-view screen. loadHFGameInfo has to have
 * filled the map before openHFGame can find a game, because launching looks the id up there.
 * openHFGame wraps the caller's listener in an HFGameFunc.HFGameCallback that turns each game
 * event into a numeric code. It stores that callback statically so the web-view side can fetch it
 * through getGameCallback. All state here is static and shared by every caller.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.extension.hf.webview.HFGameFunc;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HFGameCenter {

    /**
     * Maps game id to parsed info. Each successful load rebuilds it, and launchGame and
     * getGameLink read it. Entries with an empty id are never stored.
     */
    private static final Map<String, HFGameInfo> gameMap = new HashMap<>();

    /**
     * Callback of the latest successful launch. It is set only after the URL resolves, so a failed
     * launch leaves the previous callback in place.
     */
    private static HFGameFunc.HFGameCallback gameCallback;
    /**
     * Id of the latest launch attempt. It is set as soon as the id is non-empty, even if the id
     * then turns out to be unknown. Log-data and exit events report it back.
     */
    private static String currentGameId;

    /**
     * Posts the common headers and params plus the current user's suid. The listener gets 0 with
     * the raw JSON string under hFGameInfo. It gets 1 with a message on transport failure, server
     * failure, parser exception or an empty body. The listener may be null.
     */
    public static void loadHFGameInfo(Context context, final SsjjHaiWaiListener loadHFGameInfoListener) {
        HttpRequestInfo httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        String url = NetUrls.sGetHFGameInfoUrl;
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .headers(httpRequestInfo.getHeaders())
                .params(httpRequestInfo.getParams())
                .param("uid", BaseLoginAdapterImpl.getInstance().getUserInfo().suid)
                .method(HttpRequest.Method.POST)
                .build();
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The shared result parser routes the body to one of the three methods below. Its
                // success payload is treated as a String.
                JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener() {

                    @Override
                    public void onSuccess(Object data) {
                        onGameInfoLoaded((String) data);
                    }

                    @Override
                    public void onFailed(String message, JSONObject result) {
                        Ut.logBaseE("HFGameCenter", "get hf game info request failed: " + message);
                        if (loadHFGameInfoListener != null) {
                            loadHFGameInfoListener.onCallback(1, "get hf game info failed：" + message, null);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (loadHFGameInfoListener != null) {
                            loadHFGameInfoListener.onCallback(1, "get hf game info failed: " + e.getMessage(), null);
                        }
                    }

                    // The listener is told before the cache is rebuilt, so code reacting inside
                    // that callback still sees the previous map.
                    public void onGameInfoLoaded(String hfGameInfo) {
                        Ut.logBaseI("HFGameCenter", "get hf game info request successful");
                        if (!Ut.isStringEmpty(hfGameInfo)) {
                            // info callback param
                            if (loadHFGameInfoListener != null) {
                                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                params.add("hFGameInfo", hfGameInfo);
                                loadHFGameInfoListener.onCallback(0, "get hf game info successful", params);
                            }
                            try {
                                // parse hf game info
                                JSONArray hfGameInfoJsonArray = new JSONArray(hfGameInfo);
                                // The map is cleared only after the text has parsed as an array,
                                // so a malformed payload keeps the old entries. An exception while
                                // reading an element ends the loop with only the entries read so
                                // far.
                                gameMap.clear();
                                Ut.logBaseI("HFGameCenter", "clear hfGameMap");
                                for (int i = 0; i < hfGameInfoJsonArray.length(); i++) {
                                    JSONObject jsonObject = hfGameInfoJsonArray.getJSONObject(i);
                                    HFGameInfo gameInfo = HFGameInfo.fromJson(jsonObject);
                                    // Entries without an id are skipped. A repeated id overwrites
                                    // the earlier entry, so the last one in the array wins.
                                    if (!Ut.isStringEmpty(gameInfo.getGameId())) {
                                        gameMap.put(gameInfo.getGameId(), gameInfo);
                                        Ut.logBaseI("HFGameCenter", "add game id: " + gameInfo.getGameId() + ", game link: " + gameInfo.getGameLink());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // info callback param
                            if (loadHFGameInfoListener != null) {
                                loadHFGameInfoListener.onCallback(1, "get hf game info failed: content is null", null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                if (loadHFGameInfoListener != null) {
                    loadHFGameInfoListener.onCallback(1, "get hf game info failed: " + exception.getMessage(), null);
                }
            }
        });
    }

    /**
     * Reads hFGameId, and optionally hFGameChapter and hFGameMode, from params; the context must
     * be an Activity. Event codes: 101 load start, 102 load finished, 103 load error with code and
     * message, 104 log data, 105 entered with role id, 106 stop, 107 stopped, 108 game error, 109
     * exit, 1 open failure.
     */
    public static void openHFGame(Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener openHFGameListener) {
        launchGame(context, params, new HFGameFunc.HFGameCallback() {
            @Override
            public void onLoadResStart(String data) {
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(101, "hfgame load res start", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onLoadResFinish(String data) {
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(102, "hfgame load res finish", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onLoadResError(String code, String message) {
                if (openHFGameListener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("hFGameErrorCode", code);
                    params.add("hFGameErrorMsg", message);
                    openHFGameListener.onCallback(103, "hfgame loads res error", params);
                }
            }

            @Override
            public void onLogData(String data) {
                if (openHFGameListener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("data", data);
                    params.add("hFGameId", currentGameId);
                    openHFGameListener.onCallback(104, "log data", params);
                }
            }

            @Override
            public void onEnterGame(String data) {
                if (openHFGameListener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("hfGameRoleId", data);
                    openHFGameListener.onCallback(105, "enter game", params);
                }
            }

            @Override
            public void onStopGame(String data) {
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(106, "stop game", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameStopped(String data) {
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(107, "stop game", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameError(String data) {
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(108, "game error", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameExit(String data) {
                // An exit payload that parses as a JSON object gains an hFGameId field; for
                // example {"score":5} is passed on with hFGameId set to the current id. A null or
                // unparsable payload falls through to a 109 with empty params.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject.put("hFGameId", currentGameId);
                        if (openHFGameListener != null) {
                            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                            params.add("hFGameExitInfo", jsonObject.toString());
                            openHFGameListener.onCallback(109, "onHFGameExit", params);
                        }
                        // Returning here stops the fallback 109 below from firing a second time.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(109, "onHFGameExit", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onOpenFailed(String message) {
                if (openHFGameListener != null) {
                    openHFGameListener.onCallback(1, "open failed", new SsjjHaiWaiParams());
                }
            }
        });
    }

    /**
     * Reports onOpenFailed instead of opening when the id is empty or not cached.
     */
    private static void launchGame(Context context, SsjjHaiWaiParams params, HFGameFunc.HFGameCallback callback) {
        String hfGameId = params.get("hFGameId");
        String chapter = params.get("hFGameChapter");
        String mode = params.get("hFGameMode");

        if (Ut.isStringEmpty(hfGameId)) {
            if (callback != null) {
                callback.onOpenFailed("hf gameId cannot be empty");
            }
            return;
        }

        currentGameId = hfGameId;

        // Example: id g1 with chapter 2 and mode m resolves through the cached entry's buildUrl.
        // An unknown id, or an entry without a link, yields an empty string.
        String gameUrl = getGameLink(hfGameId, chapter, mode);
        if (Ut.isStringEmpty(gameUrl)) {
            if (callback != null) {
                callback.onOpenFailed("hf game id does not exist");
            }
            return;
        }

        gameCallback = callback;
        // The lookup cannot be null here, because getGameLink returns a non-empty URL only for a
        // cached id. The orientation string is the entry's is_horizontal value.
        HFWebViewActivity.start((Activity) context, gameUrl, gameMap.get(currentGameId).getIsHorizontal());
    }

    /**
     * Returns an empty string, not null, for an empty or uncached id, which launchGame treats as
     * not found.
     */
    private static String getGameLink(String gameId, String chapter, String mode) {
        if (Ut.isStringEmpty(gameId) || gameMap.get(gameId) == null) {
            return "";
        }
        return gameMap.get(gameId).buildUrl(chapter, mode);
    }

    public static HFGameFunc.HFGameCallback getGameCallback() {
        return gameCallback;
    }
}

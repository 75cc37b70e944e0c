/*
 * Static, process-wide host fallback: setHostHostInfo registers hosts by main host, and request
 * builds a candidate list for the url's host and sends the request through the IBgpRequest one
 * host at a time. Each attempt's callback writes into one-element arrays, and the loop reads them
 * as soon as doRequest returns. A report that arrives later is therefore not seen by the loop. The
 * winning host is cached in sValidHosts for the next request, and back is called once with the
 * last attempt's code, message and response.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Host fallback, second form: a request to a registered main host is sent to the host that last
 * answered, then the main host, then its bgp host, until one answers or one gives up (-2).
 */
public class BgpClient {
    private static final String TAG = "BgpClient";
    private static final Map<String, HostInfo> sHosts = new ConcurrentHashMap<>();
    private static final Map<String, String> sValidHosts = new ConcurrentHashMap<>();
    private static String sBgpLogUrl;
    private static boolean sNeedLogErrMsg = true;

    public static void init(Context context) {
        // Clears only the host cache; registered HostInfo entries stay.
        sValidHosts.clear();
    }

    public static void setHostHostInfo(HostInfo info) {
        // A registration for the same main host replaces the earlier one; a null info or a null
        // main host is ignored.
        if (info != null && info.getMainHost() != null) {
            sHosts.put(info.getMainHost(), info);
        }
    }

    public static void setBgpLogUrl(String url) {
        sBgpLogUrl = url;
    }

    public static void setNeedLogErrMsg(boolean need) {
        sNeedLogErrMsg = need;
    }

    /** The host that last answered for mainHost, or null when the main host itself did. */
    public static String getValidCacheHost(String mainHost) {
        return mainHost == null ? null : sValidHosts.get(mainHost);
    }

    public static void request(final BgpParam param, final BgpBack back, final IBgpRequest request) {
        // An async request starts a new thread per call and back runs on that thread. Otherwise
        // back runs on the caller's thread before request returns.
        if (param.needAsync()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestNow(param, back, request);
                }
            }, TAG).start();
        } else {
            requestNow(param, back, request);
        }
    }

    private static void requestNow(BgpParam param, final BgpBack back, IBgpRequest request) {
        final String url = param.getUrl();
        final String mainHost = url == null ? null : Uri.parse(url).getHost();
        HostInfo info = mainHost == null ? null : sHosts.get(mainHost);
        List<String> hosts = new ArrayList<>();
        if (info != null) {
            // Candidates are the cached host, the main host and the bgp host, without repeats; for
            // example, main a.com with bgp b.com and nothing cached gives a.com, b.com. An
            // unregistered or hostless url gets a single attempt with the url as given.
            String cached = sValidHosts.get(mainHost);
            if (cached != null) {
                hosts.add(cached);
            }
            if (!hosts.contains(mainHost)) {
                hosts.add(mainHost);
            }
            if (info.getBgpHost() != null && !hosts.contains(info.getBgpHost())) {
                hosts.add(info.getBgpHost());
            }
        } else {
            hosts.add(mainHost);
        }
        // Starts at -2, so if no attempt reports, the result is a give-up with a default response.
        final int[] lastCode = {-2};
        final String[] lastMsg = {""};
        final BgpResponse[] lastResponse = {null};
        for (final String host : hosts) {
            // Only the first occurrence of the main host text is replaced, and it is quoted so it
            // is matched literally.
            String tryUrl = host == null || host.equals(mainHost) || mainHost == null ? url
                    : url.replaceFirst(Pattern.quote(mainHost), host);
            request.doRequest(tryUrl, param, new BgpBack() {
                @Override
                public void onBack(int code, String msg, BgpResponse response) {
                    lastCode[0] = code;
                    lastMsg[0] = msg;
                    lastResponse[0] = response;
                }
            });
            // Success on the main host clears the cache, and success on another host stores that
            // host, so the next request starts from whichever host just worked. This applies only
            // to registered hosts.
            if (lastCode[0] == 1) {
                if (mainHost != null && info != null) {
                    if (host.equals(mainHost)) {
                        sValidHosts.remove(mainHost);
                    } else {
                        sValidHosts.put(mainHost, host);
                    }
                }
                break;
            }
            // When enabled, every attempt that does not succeed is logged, including the last one.
            if (sNeedLogErrMsg) {
                Log.w(TAG, "host " + host + " failed (" + lastMsg[0] + "), log url " + sBgpLogUrl);
            }
            // Any code other than -1 ends the loop, so -2 or an unknown code stops fallback even
            // when hosts remain.
            if (lastCode[0] != -1) {
                break;
            }
        }
        // When no attempt returned a response, a fresh BgpResponse with state -2 and rawUrl set to
        // the original url is passed on.
        BgpResponse response = lastResponse[0] != null ? lastResponse[0] : new BgpResponse();
        if (lastResponse[0] == null) {
            response.state = -2;
            response.rawUrl = url;
        }
        back.onBack(lastCode[0], lastMsg[0], response);
    }
}

/*
 * Registers main and backup API hosts with one of two failover routing libraries, chosen at
 * runtime by which classes are present, and later rewrites request URLs to whichever host is
 * currently active. `init` reads host fields from `SiteConfig` and route URLs from `NetUrls`, so
 * those must already be filled; `SiteConfig.init` calls it last for that reason. In the bgp2 path,
 * three host pairs go to `BgpClient`. Otherwise two entries go to `sBgp`, whose router lists are
 * fetched and parsed by `RouteRequestImpl`.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.IRouterRequest;
import com.lanvelor.common.bgp.ReserveHost;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpManager {
    /**
     * Single shared instance created at class load; it is configured only in the non-bgp2 path of
     * `init` and is handed out by `getSsjjBgp`.
     */
    private final static SsjjBgp sBgp = SsjjBgp.create("overseas");


    public static void init(final Context context) {
        // `SiteConfig` clears this flag in pure mode just before calling here, so nothing is
        // registered.
        if (!SiteConfig.sIsUseBgp) {
            return;
        }
        // Each `HostInfo` pairs a main host with its backup, and all three share only route URL 1.
        // The return skips the `sBgp` setup entirely, so the YD pair is registered only in this
        // path.
        if (isSupportHwBpg2()) {
            BgpClient.init(context);
            BgpClient.setHostHostInfo(new HostInfo()
                    .setMainHost(SiteConfig.sMainApiSiteHost)
                    .setBgpHost(SiteConfig.sBgpHost)
                    .setRouterUrl(NetUrls.sBgpRouteUrl1));
            BgpClient.setHostHostInfo(new HostInfo()
                    .setMainHost(SiteConfig.sYDSiteHost)
                    .setBgpHost(SiteConfig.sYDBgpHost)
                    .setRouterUrl(NetUrls.sBgpRouteUrl1));
            BgpClient.setHostHostInfo(new HostInfo()
                    .setMainHost(SiteConfig.sPsgwSiteHost)
                    .setBgpHost(SiteConfig.sPsgwSiteBgpHost)
                    .setRouterUrl(NetUrls.sBgpRouteUrl1));
            BgpClient.setBgpLogUrl(NetUrls.sApmUrl);
            return;
        } else {
            // When bgp2 is absent, `BgpClient` error logging is switched off and setup continues
            // with `sBgp`.
            BgpClient.setNeedLogErrMsg(false);
        }
        sBgp.init(context, "YOUR_BGP_SIGN_KEY", null);
        // Each entry lists three router URLs, which `RouteRequestImpl` tries in the order given,
        // and sets a concurrency of 1.
        sBgp.config(new HostEntry.Builder()
                .mainHost(SiteConfig.sMainApiSiteHost)
                .addBgp(SiteConfig.sBgpHost)
                .routerUrl(NetUrls.sBgpRouteUrl1)
                .routerUrl(NetUrls.sBgpRouteUrl2)
                .routerUrl(NetUrls.sBgpRouteUrl3)
                .routerRequest(new RouteRequestImpl())
                .concurrent(1)
                .build());
        sBgp.config(new HostEntry.Builder()
                .mainHost(SiteConfig.sPsgwSiteHost)
                .addBgp(SiteConfig.sPsgwSiteBgpHost)
                .routerUrl(NetUrls.sBgpRouteUrl1)
                .routerUrl(NetUrls.sBgpRouteUrl2)
                .routerUrl(NetUrls.sBgpRouteUrl3)
                .routerRequest(new RouteRequestImpl())
                .concurrent(1)
                .build());
    }


    /**
     * Supplies `sBgp` with the router fetch and the JSON parsing of reserve hosts.
     */
    private static class RouteRequestImpl implements IRouterRequest {
        @Override
        public String requestRouterListSync(SsjjBgp sender, HostEntry entry) {
            List<String> routerUrls = entry.getRouterUrls();
            String result = null;
            // Returns null when the entry has no router URLs or every request fails.
            if (routerUrls != null && !routerUrls.isEmpty()) {
                // tries each router url until one returns a response
                for (String url : routerUrls) {
                    // The sign parameter is the MD5 of main host + "_ssjj_" + the sender's sign
                    // key.
                    HttpRequest req = new HttpRequest.Builder()
                            .method(HttpRequest.Method2.POST)
                            .url(url)
                            .addParam("host", entry.getMainHost())
                            .addParam("sign", Ut.md5(entry.getMainHost() + "_ssjj_" + sender.getSignKey()))
                            .build();
                    // Entry-level common params are added after host and sign.
                    Map<String, String> routeCommonParams = entry.getRouteCommonParams();
                    if (routeCommonParams != null && !routeCommonParams.isEmpty()) {
                        req.getParams().addParams(routeCommonParams);
                    }
                    try {
                        result = HttpHelper.createDefault().executeRaw(req).bodyString();
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                    }
                    // A thrown request leaves result null, so the next URL is tried. The first
                    // non-null body stops the loop even if it holds an error code that
                    // `parseReserveHost` later rejects.
                    if (result != null) {
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public LinkedList<ReserveHost> parseReserveHost(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = Ut.getJsonInt(jsonObject, "code", -1);
                if (code == 0) {
                    JSONArray jsonArray = Ut.getJsonArray(jsonObject, "result");
                    LinkedList<ReserveHost> resList = new LinkedList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject hostJson = Ut.getJsonObject(jsonArray, i);
                        String host = Ut.getJsonString(hostJson, "host", "");
                        // A missing or zero "time" becomes 86400. For example,
                        // {"host":"h","time":0} gives ReserveHost("h", 86400), while a negative
                        // value is kept as is.
                        long validTime = Ut.getJsonLong(hostJson, "time", 86400L);
                        if (validTime == 0) {
                            validTime = 86400L;
                        }
                        resList.add(new ReserveHost(host, validTime));
                    }
                    return resList;
                }
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
            return null;
        }
    }

    /**
     * Null whenever routing is disabled, so callers must check for it.
     */
    public static SsjjBgp getSsjjBgp() {
        if (SiteConfig.sIsUseBgp) {
            return sBgp;
        }
        return null;
    }

    public static String transformBgpUrl(String url) {
        String bgpHost;
        if (isSupportHwBpg2()) {
            bgpHost = BgpClient.getValidCacheHost(SiteConfig.sMainApiSiteHost);
        } else if (isBgpVersion3()) {
            bgpHost = sBgp.getCurHost(SiteConfig.sMainApiSiteHost);
        } else {
            return url;
        }
        if (!Ut.isStringEmpty(bgpHost) && url.contains(SiteConfig.sMainApiSiteHost)) {
            url = url.replace(SiteConfig.sMainApiSiteHost, bgpHost);
        }
        return url;
    }

    /**
     * Reads the library's static `VERSION` field by reflection; only the exact string "3.0.0"
     * counts.
     */
    private static boolean isBgpVersion3() {
        String version = Ut.getStaticStringField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        return !Ut.isStringEmpty(version) && "3.0.0".equals(version);
    }

    /**
     * bgp2 support is inferred purely from whether the proxy class loads; any exception means
     * false.
     */
    public static boolean isSupportHwBpg2() {
        try {
            Class.forName("com.lanvelor.common.bgp2.flow.HwBgpClientProxy");
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}

/*
 * Keeps named, process-wide instances, created through create, that hold per-main-host
 * configuration and two caches: the host that last finished for each main host, and the reserve
 * hosts the routers returned. req looks up the url's host among the configured entries. An unknown
 * host goes straight to the IRequest once; a known one goes through tryHosts over a first list
 * and, if that ends in plain failure, over the reserve hosts. A tried list shared across both
 * passes keeps any host from being tried twice in one req. synchronized blocks guard the maps,
 * while the network calls run outside the lock.
 */
package com.lanvelor.common.bgp;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Host fallback for requests: a request to a configured main host is tried on the host that last
 * answered, then on the main host, its bgp hosts, and the reserve hosts that the routers hand out.
 */
public class SsjjBgp {
    public static final String VERSION = "3.0.0";

    private static final Map<String, SsjjBgp> sInstances = new HashMap<>();

    private final String mName;
    private String mSignKey = "";
    private Map<String, String> mRouteCommonParams;
    private final Map<String, HostEntry> mEntries = new HashMap<>();
    private final Map<String, String> mCurHosts = new HashMap<>();
    private final Map<String, LinkedList<ReserveHost>> mReserveHosts = new HashMap<>();

    private SsjjBgp(String name) {
        mName = name;
    }

    /**
     * A repeated name returns the same instance, so every caller using that name shares its init
     * and config. Synchronizing on the class keeps two threads from creating two instances.
     */
    public static synchronized SsjjBgp create(String name) {
        SsjjBgp bgp = sInstances.get(name);
        if (bgp == null) {
            bgp = new SsjjBgp(name);
            sInstances.put(name, bgp);
        }
        return bgp;
    }

    public void init(Context context, String signKey, Map<String, String> routeCommonParams) {
        // A null signKey becomes an empty string. The params map is held by reference and is
        // copied into entries only when config runs, so call init before config.
        mSignKey = signKey == null ? "" : signKey;
        mRouteCommonParams = routeCommonParams;
    }

    public String getSignKey() {
        return mSignKey;
    }

    /**
     * An entry without a main host is ignored, and an entry with the same main host replaces the
     * earlier one.
     */
    public synchronized void config(HostEntry entry) {
        if (entry == null || entry.getMainHost() == null) {
            return;
        }
        entry.setRouteCommonParams(mRouteCommonParams);
        mEntries.put(entry.getMainHost(), entry);
    }

    /** The host that last answered in place of mainHost (mainHost itself when none). */
    public synchronized String getCurHost(String mainHost) {
        String cur = mCurHosts.get(mainHost);
        return cur == null ? mainHost : cur;
    }

    public ResponseParams req(RequestParams params, IRequest request) {
        String url = params.getUrl();
        // Only the url's host decides fallback. A url whose host has no configured entry, or that
        // has no host at all, is sent once as given with retryTime 0.
        String host = Uri.parse(url).getHost();
        HostEntry entry;
        synchronized (this) {
            entry = host == null ? null : mEntries.get(host);
        }
        if (entry == null) {
            return request.doReq(url, 0, params);
        }
        List<String> tried = new ArrayList<>();
        List<String> hosts = new ArrayList<>();
        // Try order is the last successful host, then the main host, then the bgp hosts. For
        // example, main a.com with bgp b.com and last success b.com tries b.com and then a.com.
        // When the current host is the main host itself, tryHosts skips the duplicate.
        hosts.add(getCurHost(host));
        hosts.add(host);
        hosts.addAll(entry.getBgpHosts());
        ResponseParams res = tryHosts(url, host, hosts, tried, params, request);
        // Only a plain host failure goes on to the reserve hosts; STATE_FINISH, STATE_CANCEL and
        // STATE_FAIL_DONT_TRY_RESERVE return at once. A null result from the IRequest also counts
        // as a failure here.
        if (res != null && res.getReqState() != ResponseParams.ReqState.STATE_FAIL) {
            return res;
        }
        ResponseParams reserveRes = tryHosts(url, host, reserveHosts(entry), tried, params, request);
        // When the reserve list is empty, or all of its hosts were already tried, reserveRes is
        // null and the first pass's result is returned.
        return reserveRes != null ? reserveRes : res;
    }

    private ResponseParams tryHosts(String url, String mainHost, List<String> hosts, List<String> tried,
                                    RequestParams params, IRequest request) {
        ResponseParams res = null;
        // Each new host is added to tried before its call, so tried.size() - 1 is the attempt's
        // index across both passes; the third distinct host gets retryTime 2.
        for (String h : hosts) {
            if (tried.contains(h)) {
                continue;
            }
            tried.add(h);
            res = request.doReq(url.replaceFirst(java.util.regex.Pattern.quote(mainHost), h), tried.size() - 1, params);
            ResponseParams.ReqState state = res == null ? ResponseParams.ReqState.STATE_FAIL : res.getReqState();
            if (state == ResponseParams.ReqState.STATE_FINISH) {
                synchronized (this) {
                    // A host that finishes becomes the first try of the next req for this main
                    // host, whether it came from the first list or the reserves.
                    mCurHosts.put(mainHost, h);
                }
                return res;
            }
            if (state != ResponseParams.ReqState.STATE_FAIL) {
                return res;
            }
        }
        // After a full loop this is the last attempt's result, which may be null. It is also null
        // when every host in the list was already tried.
        return res;
    }

    /** Valid cached reserve hosts, asking the routers again when none is left. */
    private List<String> reserveHosts(HostEntry entry) {
        // The lock covers only the map read; the router request below runs outside it.
        LinkedList<ReserveHost> cached;
        synchronized (this) {
            cached = mReserveHosts.get(entry.getMainHost());
        }
        List<String> hosts = validHosts(cached);
        // The routers are asked only when no cached host is still valid and the entry has both a
        // router request and at least one router url.
        if (hosts.isEmpty() && entry.getRouterRequest() != null && !entry.getRouterUrls().isEmpty()) {
            String json = entry.getRouterRequest().requestRouterListSync(this, entry);
            LinkedList<ReserveHost> fresh = json == null ? null : entry.getRouterRequest().parseReserveHost(json);
            // A null answer or a null parse result keeps the old cache, so the list stays empty
            // and the next call asks the routers again.
            if (fresh != null) {
                synchronized (this) {
                    mReserveHosts.put(entry.getMainHost(), fresh);
                }
                hosts = validHosts(fresh);
            }
        }
        return hosts;
    }

    private static List<String> validHosts(LinkedList<ReserveHost> reserve) {
        List<String> hosts = new ArrayList<>();
        if (reserve != null) {
            for (ReserveHost r : reserve) {
                if (r.isValid()) {
                    hosts.add(r.getHost());
                }
            }
        }
        return hosts;
    }

    @Override
    public String toString() {
        return "SsjjBgp[" + mName + "]";
    }
}

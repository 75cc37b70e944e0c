/*
 * Describes one main host and is built with the nested Builder, then registered with
 * SsjjBgp.config, which keys it by mainHost. SsjjBgp.req tries the bgp hosts in the order they
 * were added, after the main host, and uses routerRequest and routerUrls to fetch reserve hosts.
 * Every field except routeCommonParams is fixed at build time. config copies in the params that
 * SsjjBgp.init stored, so init must run before config.
 */
package com.lanvelor.common.bgp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A main host with its fallback (bgp) hosts and the routers that hand out reserve hosts. */
public class HostEntry {
    private final String mainHost;
    private final List<String> bgpHosts;
    private final List<String> routerUrls;
    private final IRouterRequest routerRequest;
    private final int concurrent;
    private Map<String, String> routeCommonParams;

    private HostEntry(Builder builder) {
        this.mainHost = builder.mainHost;
        // The lists are wrapped, not copied, so callers cannot modify them. A Builder that keeps
        // adding after build still changes them through its own lists.
        this.bgpHosts = Collections.unmodifiableList(builder.bgpHosts);
        this.routerUrls = Collections.unmodifiableList(builder.routerUrls);
        this.routerRequest = builder.routerRequest;
        this.concurrent = builder.concurrent;
    }

    public String getMainHost() {
        return mainHost;
    }

    public List<String> getBgpHosts() {
        return bgpHosts;
    }

    public List<String> getRouterUrls() {
        return routerUrls;
    }

    public IRouterRequest getRouterRequest() {
        return routerRequest;
    }

    public int getConcurrent() {
        return concurrent;
    }

    /** Extra parameters sent with every router request (set by SsjjBgp.init). */
    public Map<String, String> getRouteCommonParams() {
        return routeCommonParams;
    }

    /**
     * Package-private, so only this package sets it. config passes in whatever init stored, which
     * means an entry configured before init keeps null.
     */
    void setRouteCommonParams(Map<String, String> params) {
        this.routeCommonParams = params;
    }

    public static class Builder {
        private String mainHost;
        private final List<String> bgpHosts = new ArrayList<>();
        private final List<String> routerUrls = new ArrayList<>();
        private IRouterRequest routerRequest;
        private int concurrent = 1;

        public Builder mainHost(String host) {
            this.mainHost = host;
            return this;
        }

        public Builder addBgp(String host) {
            // Null and empty hosts are dropped. Duplicates are kept, but SsjjBgp skips any host it
            // has already tried within one request.
            if (host != null && host.length() > 0) {
                bgpHosts.add(host);
            }
            return this;
        }

        public Builder routerUrl(String url) {
            // Filters the same way as addBgp. SsjjBgp asks the routers only when this list is
            // non-empty.
            if (url != null && url.length() > 0) {
                routerUrls.add(url);
            }
            return this;
        }

        public Builder routerRequest(IRouterRequest request) {
            this.routerRequest = request;
            return this;
        }

        public Builder concurrent(int concurrent) {
            this.concurrent = concurrent;
            return this;
        }

        /**
         * Performs no checks: an entry with a null mainHost still builds, but SsjjBgp.config
         * ignores it.
         */
        public HostEntry build() {
            return new HostEntry(this);
        }
    }
}

/*
 * Fluent settings object registered with BgpClient.setHostHostInfo, which keys it by mainHost;
 * BgpClient builds its host list from mainHost and bgpHost.
 */
package com.lanvelor.common.bgp2.flow;

/** A main host, its fallback host and its router. */
public class HostInfo {
    private String mainHost;
    private String bgpHost;
    private String routerUrl;

    public HostInfo setMainHost(String mainHost) {
        this.mainHost = mainHost;
        return this;
    }

    public HostInfo setBgpHost(String bgpHost) {
        this.bgpHost = bgpHost;
        return this;
    }

    public HostInfo setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
        return this;
    }

    public String getMainHost() {
        return mainHost;
    }

    public String getBgpHost() {
        return bgpHost;
    }

    public String getRouterUrl() {
        return routerUrl;
    }
}

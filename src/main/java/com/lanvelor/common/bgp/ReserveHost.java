/*
 * Host supplied by a router, with an expiry fixed at construction.
 */
package com.lanvelor.common.bgp;

/** A host handed out by a router, usable for validSeconds from when it was received. */
public class ReserveHost {
    private final String host;
    private final long expireAt;

    public ReserveHost(String host, long validSeconds) {
        this.host = host;
        // Expiry is an absolute wall-clock time in milliseconds: validSeconds 300 received at time
        // t gives t + 300000. A value of zero or less makes the host invalid from the next check
        // onward.
        this.expireAt = System.currentTimeMillis() + validSeconds * 1000L;
    }

    public String getHost() {
        return host;
    }

    public boolean isValid() {
        return host != null && host.length() > 0 && System.currentTimeMillis() < expireAt;
    }
}

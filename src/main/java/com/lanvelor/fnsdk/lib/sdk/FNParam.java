/*
 * Builds an FNParam from any SsjjFNParams by copying both its string map and its object map; null
 * input gives an empty instance.
 */
package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/** The lib face of SsjjFNParams. */
public class FNParam extends SsjjFNParams {

    static FNParam of(SsjjFNParams params) {
        FNParam p = new FNParam();
        if (params != null) {
            p.map().putAll(params.map());
            p.mapObj().putAll(params.mapObj());
        }
        return p;
    }
}

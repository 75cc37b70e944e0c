/*
 * Overseas special-API adapter that only supplies its region value.
 */
package com.lanvelor.fnsdk.platform;

/** The overseas special-API adapter that SsjjFNSpecial creates by name. */
public class FNSpecialAdapter extends FNSpecialAdapterHW {

    @Override
    String getRegion() {
        return "6";
    }
}

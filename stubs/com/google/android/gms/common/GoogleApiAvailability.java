// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services base):
// the stand-in services count as installed.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS unless context is null, unlike the real check of the device.
        return context == null ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}

// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base): status codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}

// Stand-in for com.navercorp.nng.android.sdk.NNGLink (Naver Game SDK): the game lounge home is the
// lounge's web page, opened in the browser once the module is set up.
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class NNGLink {
    private static String loungeId;

    public static void initModule(Activity activity, String lounge, String clientId, String clientSecret) {
        if (lounge == null || clientId == null || clientSecret == null) {
            throw new IllegalArgumentException("lounge id, client id and secret are required");
        }
        // The client id and secret are only null-checked; the Naver Game SDK uses them for login.
        loungeId = lounge;
    }

    public static void startHome(Activity activity) {
        if (loungeId == null) throw new IllegalStateException("NNGLink.initModule was not called");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.naver.com/lounge/" + loungeId + "/home")));
    }
}

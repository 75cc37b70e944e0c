/*
 * Launches ACTION_VIEW intents for a link. It first targets the Play Store package, then falls
 * back to an intent any app can take.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.utils.Ut;

public class MarketUtil {

    /** Opens the link in the Play Store app, else in any app that takes it. */
    public static void openMarket(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Without that package, startActivity throws ActivityNotFoundException, which the
            // catch turns into the openUrl fallback.
            intent.setPackage("com.android.vending");
            // NEW_TASK is needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // The fallback reuses the same URL with no package restriction.
            openUrl(context, url);
        }
    }

    /** Opens the link outside the app. */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failure is only logged; the caller gets no signal.
            Ut.logBaseE("open url failed: " + url);
        }
    }
}

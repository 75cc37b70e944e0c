// Stand-in for com.twitter.sdk.android.tweetcomposer.TwitterShare (Twitter share helper): opens the
// web tweet composer with the text and image link.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Twitter;

public class TwitterShare {
    public static void doTwitterShare(Activity activity, String text, String imgUrl, IShareCallback callback) {
        if (!Twitter.isInitialized()) {
            callback.onFailed("Twitter is not initialized");
            return;
        }
        Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
        uri.appendQueryParameter("text", text == null ? "" : text);
        if (imgUrl != null && imgUrl.length() > 0) uri.appendQueryParameter("url", imgUrl);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
            callback.onSuccess(uri.build().toString());
        } catch (Exception e) {
            callback.onFailed(e.toString());
        }
    }
}

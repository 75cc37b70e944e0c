package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.ShareContent;
import com.welvaren.utils.Ut;

/**
 * Shares a link to Facebook through the Facebook app's share screen.
 */
public class FacebookSocialImpl {

    public boolean hasLib() {
        try {
            Class.forName("com.facebook.FacebookSdk");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonE("FacebookSocialImpl", "facebook share libs is empty!");
            return false;
        }
    }

    /** Code 0 when the share screen opened, 1 when there is nothing to share or no Facebook app. */
    public void share(Activity activity, ShareContent content, ResultCallback callback) {
        if (activity == null || content == null || Ut.isStringEmpty(content.link)) {
            if (callback != null) {
                callback.onCallback(1, "share content is empty", null);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_TEXT, content.link);
        try {
            activity.startActivity(intent);
            if (callback != null) {
                callback.onCallback(0, "share started", null);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onCallback(1, "facebook app not installed", null);
            }
        }
    }
}

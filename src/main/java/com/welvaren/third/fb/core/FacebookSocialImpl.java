package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.ShareContent;
import com.welvaren.utils.Ut;

import java.io.File;

/**
 * Shares an image or a link to Facebook through the Facebook app's share screen.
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

    /**
     * The image when there is one (a local file as a stream, an address as text), else the link.
     * Code 0 when the share screen opened, 1 when there is nothing to share, the local image is
     * missing or there is no Facebook app.
     */
    public void share(Activity activity, ShareContent content, ResultCallback callback) {
        if (activity == null || content == null || (Ut.isStringEmpty(content.link) && Ut.isStringEmpty(content.image))) {
            if (callback != null) {
                callback.onCallback(1, "share content is empty", null);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.katana");
        if (!Ut.isStringEmpty(content.image) && !content.image.startsWith("http")) {
            File file = new File(content.image);
            if (!file.exists()) {
                Ut.logCommonE("FacebookSocialImpl", "share image not found: " + content.image);
                if (callback != null) {
                    callback.onCallback(1, "share image not found", null);
                }
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Ut.getFileUri(activity, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, Ut.isStringEmpty(content.image) ? content.link : content.image);
        }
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

/*
 * Tests the share flow of ShareAndLike against the back end started by BackendStandIn, after an
 * application init with region 1. shareOnce opens the share dialog, waits until a ShareDialog is
 * showing and clicks its Facebook button. Every callback is written into one results list, so a
 * single string assertion can check the order and content of several answers. The second test
 * calls shareFacebook directly with a local file path and reads the stream Uri from the intent the
 * activity started.
 */
package com.welvaren.base.plugin.base.extension.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The daily share reward: the first Facebook share of the day is rewarded, a repeat is not; a
 * direct Facebook share of a local image.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLikeTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so this list starts empty in both
     * tests.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when nothing in the tree matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shareOnce(Activity activity) throws Exception {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("fbShareLink", "https://www.game-sdk.example/share");
        params.add("fbShareImageUrl", "https://www.game-sdk.example/share.png");
        // Each callback is flattened to code:type_shared:msg, so a missing key shows as null in
        // the string.
        ShareAndLike.showShareDialog(activity, params, 2, "role-1", "s1", new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                results.add(code + ":" + data.get("type_shared") + ":" + data.get("msg"));
            }
        });
        Dialog dialog = null;
        // Polls up to 100 times 50 ms. Only a showing ShareDialog counts, so a dismissed dialog
        // from an earlier share or some other dialog is not taken.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            dialog = latest != null && latest.isShowing() && latest instanceof ShareDialog ? latest : null;
        }
        // The button text is "Facebook " followed by the language label for the share key. If no
        // dialog appeared, dialog is null and this line throws.
        findByText(dialog.getWindow().getDecorView(), "Facebook " + com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("分享")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every test starts the back end, builds a fresh activity and runs applicationInit with region
     * 1 before any share.
     */
    private static Activity initialised() {
        BackendStandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams init = new SsjjHaiWaiParams();
        init.add("region", "1");
        SdkManager.getInstance().getInitAdapter().applicationInit(activity.getApplication(), init);
        return activity;
    }

    @Test
    public void firstShareOfTheDayIsRewardedAndARepeatIsNot() throws Exception {
        Activity activity = initialised();

        shareOnce(activity);
        shareOnce(activity);

        // First share: code 0, type fb_shared, no msg. Second share the same day: code 1, same
        // type, msg "1".
        assertEquals("[0:fb_shared:null, 1:fb_shared:1]", results.toString());
    }

    @Test
    public void aLocalImageIsHandedToFacebookAsAStream() throws Exception {
        Activity activity = initialised();
        File pic = new File(activity.getFilesDir(), "pic.png");
        // An empty file is enough, because only its path is handed over.
        new FileOutputStream(pic).close();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("fbShareImageUrl", pic.getPath());

        ShareAndLike.shareFacebook(activity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                results.add(code + ":" + msg);
            }
        });

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("[0:facebook share successful]", results.toString());
        // The image must arrive as a content Uri from the file provider for the files directory,
        // not as the raw file path.
        assertEquals("content://com.fensarel.google.fileprovider/files/pic.png",
                String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}

/*
 * Shares an FNShareItem through FNShareImpl with the kind "kakao_messages" and reads the intent
 * the activity was asked to start. The test expects onSucceed to have run by the time share
 * returns. It also expects the intent to target the com.kakao.talk package, with the description
 * and link joined by a newline as EXTRA_TEXT.
 */
package com.lanvelor.fnsdk.share.kakao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A Kakao share, as the FN share core hands it on: the description and link go to Kakao Talk. */
@RunWith(RobolectricTestRunner.class)
public class FNShareImplTest {

    @Test
    public void theDescriptionAndLinkAreHandedToKakaoTalk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<String>();
        FNShareImpl share = new FNShareImpl();
        share.init(activity);
        FNShareItem item = new FNShareItem();
        item.desc = "Best game";
        item.link = "https://www.game-sdk.example/invite";

        share.share(activity, "kakao_messages", item, new FNShareListener() {
            @Override
            public void onSucceed(FNShareItem item) {
                results.add("succeeded");
            }

            @Override
            public void onFail(FNShareItem item, String msg) {
                results.add("failed: " + msg);
            }
        });

        // Robolectric records started intents instead of launching them; this takes the first one
        // recorded.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // No looper is idled before this check, so the listener must have been called during share
        // itself.
        assertEquals("[succeeded]", results.toString());
        assertEquals("com.kakao.talk", sent.getPackage());
        // Traced: "Best game" + "\n" + the link.
        assertEquals("Best game\nhttps://www.game-sdk.example/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}

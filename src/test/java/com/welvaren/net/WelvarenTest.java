/*
 * Drives the SDK the way the FN platform adapters do, through SsjjFNSDK and SsjjFNSpecial on a
 * Robolectric activity. setUp releases the login adapter's state, installs a user listener and
 * initialises the SDK. Every listener appends a short tag to the shared heard list, and tests poll
 * that list with waitFor. Tests then assert on the order of heard and on what the analytics,
 * billing, review and customer-service libraries recorded. The login, special and payInStore
 * helpers each pair one SDK call with a wait for its answer, and they assume the init entry is
 * already at index 0.
 */
package com.welvaren.net;

import static com.welvaren.base.plugin.base.SdkTestSupport.tap;
import static com.welvaren.base.plugin.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.standin.backend.BackendStandIn;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.welvaren.base.plugin.base.extension.priase.rating.PraiseCallback;
import com.welvaren.base.plugin.base.extension.priase.rating.RatingPopup;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.assistant.Plugin;

import net.aihelp.ui.ConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The facade as the FN SDK's platform adapters reach it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenTest {
    private Activity activity;
    /**
     * Tags appended by every callback in the order they arrive. Index 0 is always "init", and most
     * checks look at the last entry or at a prefix.
     */
    private final List<String> heard = new ArrayList<String>();
    private SsjjFNUser user;
    /**
     * Builds a predicate for waitFor that is true once any tag starts with prefix. It loops over a
     * copy so that a callback appending during the loop cannot break the iteration. Note that
     * "login" also matches "login failed" and "login cancel".
     */
    private Callable<Boolean> heardSomething(final String prefix) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (String h : new ArrayList<String>(heard)) {
                    if (h.startsWith(prefix)) return true;
                }
                return false;
            }
        };
    }

    @After
    public void tearDown() {
        // Destroys the assistant plugin that a pay shows, and turns real view animations back off
        // so the switch made in setUp does not carry into later tests.
        Plugin.getInstance().onDestroy();
        ShadowView.setUseRealViewAnimations(false);
    }

    @Before
    public void setUp() throws Exception {
        // a pay shows the assistant, whose sprite is a window root: it fades as the framework fades it
        ShadowView.setUseRealViewAnimations(true);
        BackendStandIn.start();
        // the SDK's singletons outlive a test here, as they would not outlive a process
        BaseLoginAdapterImpl.getInstance().release();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser u) { user = u; heard.add("login"); }
            public void onLoginFailed(String msg) { heard.add("login failed " + msg); }
            public void onLoginCancel() { heard.add("login cancel"); }
            public void onSwitchUser(SsjjFNUser u) { heard.add("switch"); }
            public void onLogout() { heard.add("logout"); }
        });
        SsjjFNSDK.getInstance().init(activity, new SsjjFNInitListener() {
            public void onSucceed() { heard.add("init"); }
            public void onFailed(String msg) { heard.add("init failed " + msg); }
        });
        waitFor(heardSomething("init"));
        // Init must be the first thing heard, ahead of any failure or login tag.
        assertEquals("init", heard.get(0));
    }

    private void login() throws Exception {
        SsjjFNSDK.getInstance().login(activity);
        waitFor(heardSomething("login"));
        // The wait accepts any login tag, so this assertion is what tells a successful login apart
        // from a failed or cancelled one.
        assertEquals("login", heard.get(heard.size() - 1));
    }

    @Test
    public void initThenLoginReachesTheGameWithTheUsersIdAndName() throws Exception {
        login();
        assertFalse(user.uid.isEmpty());
        assertFalse(user.name.isEmpty());
        // The user's ext string is expected to embed the uid.
        assertTrue(user.ext.contains(user.uid));
    }

    @Test
    public void aRoleLogReachesTheAnalyticsStandIns() throws Exception {
        login();
        // The event list keeps events from earlier tests, so only the events added after this
        // count are checked for create_role.
        final int before = AppsFlyerLib.getInstance().events.size();
        SsjjFNSDK.getInstance().logCreateRole("role7", "Hero", "s1", user.uid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return AppsFlyerLib.getInstance().events.size() > before; }
        });
        assertTrue(AppsFlyerLib.getInstance().events.subList(before, AppsFlyerLib.getInstance().events.size()).toString()
                .contains("create_role"));
        // The newest TikTok event must be the role creation, carrying the role name passed in as a
        // property.
        TTBaseEvent created = TikTokBusinessSdk.trackedEvents.get(TikTokBusinessSdk.trackedEvents.size() - 1);
        assertEquals(EventName.CREATE_ROLE.toString(), created.eventName);
        assertEquals("Hero", created.properties.getString("role_name"));
    }

    @Test
    public void ratingPopupDismissAnswersTheLatestShowAndUndimsItsScreen() throws Exception {
        RatingPopup popup = new RatingPopup();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // One popup is shown on two hosts in turn. Each show dims its window to 0.2 alpha, and
        // dismissing the latest popup must fire that show's onCancel. The final heard order, with
        // first cancel before second cancel, proves that each dismissal answered its own show, and
        // the second screen is back at full alpha.
        for (final Activity host : new Activity[]{activity, second}) {
            popup.showRatingDialog(host, null, new PraiseCallback() {
                public void onScore(String score) { }
                public void onCancel() { heard.add(host == activity ? "first cancel" : "second cancel"); }
            });
            assertEquals(0.2f, host.getWindow().getAttributes().alpha, 0.01f);
            shadowOf(host.getApplication()).getLatestPopupWindow().dismiss();
        }
        assertEquals("[init, first cancel, second cancel]", heard.toString());
        assertEquals(1.0f, second.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void storePraiseOffersTheInAppReviewFirstThenTheStore() throws Exception {
        SsjjFNListener listener = new SsjjFNListener() {
            public void onCallback(int code, String msg, SsjjFNParams params) { heard.add("praise " + msg); }
        };
        SsjjFNSpecial.getInstance().invoke(activity, "hw_api_storePraise", new SsjjFNParams(), listener);
        waitFor(heardSomething("praise"));
        assertEquals("praise open usc", heard.get(heard.size() - 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        SsjjFNSpecial.getInstance().invoke(activity, "hw_api_storePraise", new SsjjFNParams(), listener);
        waitFor(heardSomething("praise open store"));
        assertEquals("praise open store suc", heard.get(heard.size() - 1));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void getSdkDataAnswersWithTheDeviceId() throws Exception {
        final SsjjFNParams[] answer = new SsjjFNParams[1];
        // A success is code 0, and the params carry a non-empty "did".
        SsjjFNSpecial.getInstance().invoke(activity, "hw_api_getSdkData", new SsjjFNParams(), new SsjjFNListener() {
            public void onCallback(int code, String msg, SsjjFNParams params) {
                heard.add("sdk data " + code);
                answer[0] = params;
            }
        });
        waitFor(heardSomething("sdk data"));
        assertEquals("sdk data 0", heard.get(heard.size() - 1));
        assertFalse(answer[0].get("did").isEmpty());
    }

    @Test
    public void promotionAnswerDependsOnTheRoleLevel() throws Exception {
        login();
        // The answer flips between role level 9 ("not show") and level 10 ("show").
        assertEquals("not show", special("hw_api_getCzkgInfo", "hw_param_roleLevel", "9")[0]);
        assertEquals("show", special("hw_api_getCzkgInfo", "hw_param_roleLevel", "10")[0]);
    }

    @Test
    public void rewardedVideoPlaysAndRewards() throws Exception {
        login();
        // special returns the message in slot 0 and the params in slot 1; the reward amount
        // arrives as the string "1".
        Object[] answer = special("hw_api_showRewardedVideo", "hw_param_video_placementName", "DefaultRewardedVideo");
        assertEquals("Play video success", answer[0]);
        assertEquals("1", ((SsjjFNParams) answer[1]).get("hw_param_video_rewardAmount"));
    }

    @Test
    public void customerServiceOpensItsScreen() throws Exception {
        login();
        // A null listener is passed because the check is the intent started on the application,
        // which must target the AIHelp conversation screen.
        SsjjFNSpecial.getInstance().invoke(activity, "hw_api_openCustomerServices", new SsjjFNParams(), null);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void regionInfoFollowsTheSelectedLanguage() throws Exception {
        // The selected language comes back as given for "ru" but as "jpn" for "ja", while the
        // country follows the default locale. English is selected last before checkUpdateHW is
        // expected to answer "no update".
        special("hw_api_selectLanguage", "hw_param_language_type", "ru");
        Object[] answer = special("hw_api_getRegionInfo", "unused", "");
        assertEquals("ru", ((SsjjFNParams) answer[1]).get("hw_param_language"));
        assertEquals(java.util.Locale.getDefault().getCountry(), ((SsjjFNParams) answer[1]).get("hw_param_country"));
        special("hw_api_selectLanguage", "hw_param_language_type", "ja");
        answer = special("hw_api_getRegionInfo", "unused", "");
        assertEquals("jpn", ((SsjjFNParams) answer[1]).get("hw_param_language"));
        special("hw_api_selectLanguage", "hw_param_language_type", "en");
        assertEquals("no update", special("checkUpdateHW", "unused", "")[0]);
    }

    /** The message and params a special API answers with one param. */
    private Object[] special(String api, String key, String value) throws Exception {
        // Counting before the call lets the wait end on the first new tag. The callback stores the
        // message and params and then appends the message.
        final int before = heard.size();
        final Object[] answer = new Object[2];
        SsjjFNParams params = new SsjjFNParams();
        params.put(key, value);
        SsjjFNSpecial.getInstance().invoke(activity, api, params, new SsjjFNListener() {
            public void onCallback(int code, String msg, SsjjFNParams p) {
                answer[0] = msg;
                answer[1] = p;
                heard.add(msg);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return heard.size() > before; }
        });
        return answer;
    }

    @Test
    public void storePayAnswersFailureWhileTheBillingStandInIsUnpaid() throws Exception {
        payInStore();
        // With this billing setup the pay listener's last tag must be the failure.
        assertEquals("pay failed", heard.get(heard.size() - 1));
    }

    private void payInStore() throws Exception {
        login();
        // the device clock starts near zero here: step past the pay button's 1 s double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        SsjjFNProduct p = new SsjjFNProduct();
        p.uid = user.uid; p.serverId = "s1"; p.roleId = "r1"; p.level = "10"; p.price = "0.99";
        // the store's catalogue holds the product (Play answers an unknown id with no details)
        PlayStore.addProduct("gem_small", 990000L, "USD");
        p.productId = "gem_small"; p.productName = "Gems"; p.productDesc = "60 gems"; p.callbackInfo = "cb";
        SsjjFNSDK.getInstance().pay(activity, p, new SsjjFNPayListener() {
            public void onSucceed() { heard.add("paid"); }
            public void onFailed(String msg) { heard.add("pay failed"); }
        });
        // Waits until the pay-way chooser dialog exists before tapping the Google Play entry in
        // its decor view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() != null; }
        });
        // the pay-way chooser: the official store
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Google Play"));
        // Both "paid" and "pay failed" start with "pay", so this ends on either outcome and leaves
        // the verdict to the caller.
        waitFor(heardSomething("pay"));
    }
}

/*
 * Drives the assistant plugin under Robolectric in two ways: through the game SDK's own calls,
 * login then logEnterGame, and through the demo activity's buttons. It then inspects the floating
 * sprite, its menu, web pages, dialogs and the chat panel. setUp starts the local back end and
 * chat server, nulls the plugin's static singletons by reflection, then initialises the SDK and
 * waits for it. tearDown stops the chat session and nulls the singletons again. Helpers read
 * FloatAssistant's private fields by reflection and advance the main looper in small steps while
 * real time passes, so work done on other threads can post back.
 */
package com.demo;

import static com.welvaren.base.plugin.base.SdkTestSupport.find;
import static com.welvaren.base.plugin.base.SdkTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.resources.ResourceIds;
import com.standin.backend.BackendStandIn;
import com.standin.chat.ChatStandIn;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.ocs.ChatPanelView;
import com.welvaren.plugin.assistant.ocs.OcsDao;
import com.welvaren.plugin.assistant.ocs.OcsManager;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The assistant's jobs as the game reaches them (the FN adapter's logEnterGame to Plugin.show) and as
 * the demo screen drives them, against the back-end and chat stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AssistantActivityTest {
    /**
     * The bare host activity the SDK is initialised with; the game-side calls and started-activity
     * checks go through it.
     */
    private Activity mGame;
    private AssistantActivity mActivity;
    /**
     * Set by the user listener on a successful login; login() waits until it is non-null.
     */
    private SsjjFNUser mUser;

    @Before
    public void setUp() throws Exception {
        // The sprite and menu are window roots; their fades run as the framework runs them.
        ShadowView.setUseRealViewAnimations(true);
        BackendStandIn.start();
        ChatStandIn.start();
        // Runs before the SDK starts, so no config, sprite or web view from an earlier test is
        // still held in a static.
        resetAssistant();
        BaseLoginAdapterImpl.getInstance().release();
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        // ResourceLoader reads through a static context, which the reset above does not restore,
        // so it is pointed at this test's application.
        setStatic("com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader", "context", mGame.getApplicationContext());
        // A one-element array lets the anonymous init listener set a flag that the await callable
        // reads.
        final boolean[] ready = new boolean[1];
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser u) { mUser = u; }
            public void onLoginFailed(String msg) { }
            public void onLoginCancel() { }
            public void onSwitchUser(SsjjFNUser u) { }
            public void onLogout() { }
        });
        SsjjFNSDK.getInstance().init(mGame, new SsjjFNInitListener() {
            public void onSucceed() { ready[0] = true; }
            public void onFailed(String msg) { }
        });
        await("init", new Callable<Boolean>() {
            public Boolean call() {
                return ready[0];
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Ends the chat session while OcsManager's instance is still set; the reset below then
        // nulls it.
        OcsManager.getInstance().stopSession();
        // the next test class's activities resume into the plugin: leave no sprite behind
        resetAssistant();
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void demoUnpacksArchiveOnce() {
        mActivity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // The sprite image is one file unpacked from the archive. Deleting it and launching again
        // shows whether a second unpack happens.
        File sprite = new File(mActivity.getFilesDir(), "assistant/res_common/assi_sprite_mid.png");
        assertTrue(new File(mActivity.getFilesDir(), "assistant.zip").exists());
        assertTrue(sprite.exists());
        assertTrue(sprite.delete());
        Robolectric.buildActivity(AssistantActivity.class).setup();
        // The second launch finds assistant.zip already copied and skips unpacking, so the deleted
        // file stays missing.
        assertFalse("the copied archive marks the unpacking as done", sprite.exists());
    }

    @Test
    public void demoShowsHidesAndSetsTheRedTipBeforeAnyShow() throws Exception {
        login();
        mActivity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // The red tip is set before the assistant was ever shown; shouldShowTip after the show
        // proves the setting was kept.
        click(ResourceIds.ViewIds.btn_redTip);
        click(ResourceIds.ViewIds.btn_showAssistant);
        awaitShown();
        assertTrue(FloatAssistant.getInstance().shouldShowTip(mActivity));
        assertTrue(spriteView().isAttachedToWindow());
        click(ResourceIds.ViewIds.btn_dismissAssistant);
        // Gives the real dismiss animation 300 ms of looper time before isShown is checked.
        idle(300);
        assertFalse(FloatAssistant.getInstance().isShown());
    }

    @Test
    public void enterGameShowsSpriteWhoseTapListsTheConfigRows() throws Exception {
        enterGame();
        assertTrue(spriteView().isAttachedToWindow());
        tapSprite();
        View menu = menuView();
        assertNotNull(menu.getParent());
        // find matches the exact text and only shown TextViews, so each label must be visible in
        // the opened menu.
        for (String label : new String[]{"Support", "Website", "Notice", "Share", "Events", "Forum", "Hide"}) {
            assertNotNull(label, find(menu, TextView.class, label));
        }
    }

    @Test
    public void noticePopsOncePerItsCount() throws Exception {
        enterGame();
        WebView page = WebCtrl.sWebView;
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("plugin/notice"));
        // Finishing the notice page load is what shows the notice dialog, checked on the next
        // line.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the static web view means any later non-null value could only come from a new
        // notice page.
        WebCtrl.sWebView = null;
        // A level report gives the plugin another point to pop notices; sWebView staying null
        // shows the notice was not loaded again.
        SsjjFNSDK.getInstance().logRoleLevel("11", "s1");
        idle(500);
        assertEquals("a notice with count 1 pops only once", null, WebCtrl.sWebView);
    }

    @Test
    public void webAndForumRowsOpenTheirPagesForThePlayer() throws Exception {
        enterGame();
        tapSprite();
        tapMenu("Website");
        String url = shadowOf(mGame).getNextStartedActivity().getDataString();
        // The URL must carry the player uid, the role id r1 and server id s1 passed to
        // logEnterGame in enterGame, and the login token.
        for (String part : new String[]{"plugin/home?uid=" + mUser.uid, "roleId=r1", "serverId=s1", "oauth_token=" + token()}) {
            assertTrue(url + " has " + part, url.contains(part));
        }
        tapSprite();
        tapMenu("Forum");
        // Forum loads into the plugin's WebView, while Website started an activity.
        assertTrue(shadowOf(WebCtrl.sWebView).getLastLoadedUrl().contains("plugin/forum?"));
    }

    @Test
    public void pageShareCarriesThePagesTitleAndLink() throws Exception {
        enterGame();
        tapSprite();
        tapMenu("Forum");
        WebView page = WebCtrl.sWebView;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "fnjs://assistant/shareGame?title=Raid%20night&url=https%3A%2F%2Fguild.example%2Fraid");
        idle(200);
        Dialog share = ShadowDialog.getLatestDialog();
        View more = find(share.getWindow().getDecorView(), TextView.class, "More");
        ((ViewGroup) more.getParent()).getChildAt(0).performClick();
        Intent chooser = shadowOf(mGame).getNextStartedActivity();
        // The started intent is the chooser, and the share intent itself sits in its EXTRA_INTENT
        // extra.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Raid night", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://guild.example/raid"));
    }

    @Test
    public void hideConfirmedKeepsTheSpriteHidden() throws Exception {
        enterGame();
        tapSprite();
        tapMenu("Hide");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        idle(1200);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Five seconds of looper time pass after the confirmation, so the sprite must stay hidden
        // over that span and not just right after the click.
        idle(5000);
        assertFalse(confirm.isShowing());
        assertFalse(FloatAssistant.getInstance().isShown());
    }

    @Test
    public void chatAnswersTwoMessagesShowsBothRepliesAndBadgesUnread() throws Exception {
        enterGame();
        final int user = OcsManager.getInstance().getUserId();
        // On connect the chat server sends a greeting. It is stored as one unread record, and the
        // badges read that count.
        await("agent greeting stored unread", new Callable<Boolean>() {
            public Boolean call() {
                return OcsManager.getInstance().getDatabase() != null
                        && OcsDao.countUnread(OcsManager.getInstance().getDatabase(), user) == 1;
            }
        });
        idle(200);
        // The sprite's badge shows the unread count, "1".
        assertEquals("1", badgeText(spriteView()));
        tapSprite();
        assertEquals("the chat row carries the badge", "1", badgeText(menuView()));
        tapMenu("Support");
        final ChatPanelView panel = ChatPanelView.getCurrent();
        // Opening the panel leaves no unread record for this user.
        assertEquals(0, OcsDao.countUnread(OcsManager.getInstance().getDatabase(), user));
        final int before = panel.getRows().size();
        // Whitespace-only text is trimmed to empty, so send returns before building or adding a
        // record.
        panel.send("  ");
        assertEquals("an empty message is not sent", before, panel.getRows().size());
        for (final String text : new String[]{"where is my gift?", "and my mount?"}) {
            panel.send(text);
            // The server answers each text with "We received: " plus the text. Waiting for that
            // last row before the next send keeps the two exchanges in order.
            await("reply to " + text, new Callable<Boolean>() {
                public Boolean call() {
                    List<OcsDao> rows = panel.getRows();
                    return rows.get(rows.size() - 1).content.equals("We received: " + text);
                }
            });
        }
        idle(200);
        // With a null text, find returns the first shown ListView in the chat dialog's view tree.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        // Transcript mode keeps the last row visible: with N rows, the last visible position is N
        // - 1.
        assertEquals("the list follows the newest reply", panel.getRows().size() - 1, list.getLastVisiblePosition());

        // Opening again while a panel is shown replaces it. Getting a reply on the new panel shows
        // it stayed the registered listener after the old dialog was dismissed.
        final ChatPanelView reopened = ChatPanelView.open(mGame);
        idle(200);
        reopened.send("still there?");
        await("reply on the reopened chat", new Callable<Boolean>() {
            public Boolean call() {
                List<OcsDao> rows = reopened.getRows();
                return rows.get(rows.size() - 1).content.equals("We received: still there?");
            }
        });
    }

    @Test
    public void galleryRowOpensItsDialog() throws Exception {
        enterGame();
        tapSprite();
        tapMenu("Events");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadDataWithoutLoginReturnsMinusOne() {
        mActivity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // Without a prior login, loadData answers -1.
        assertEquals(-1, Plugin.getInstance().loadData(mActivity));
    }

    // ---- the host's part: the game's calls, the screen, the clock

    private void login() throws Exception {
        SsjjFNSDK.getInstance().login(mGame);
        await("login", new Callable<Boolean>() {
            public Boolean call() {
                return mUser != null;
            }
        });
    }

    private void enterGame() throws Exception {
        login();
        // r1 and s1 are the role and server ids that the Website URL check later expects.
        SsjjFNSDK.getInstance().logEnterGame("r1", "Hero", "10", "s1", mUser.uid);
        awaitShown();
    }

    private static void awaitShown() throws Exception {
        await("sprite shown", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: the sprite must be shown and the config loaded,
                // since the menu rows and their badges are built from the config.
                return FloatAssistant.getInstance().isShown() && AssistantManager.getInstance().getConfig() != null;
            }
        });
        // An extra half second lets the sprite's real show animation run.
        idle(500);
    }

    private static String token() {
        return AssistantManager.getInstance().getLoginInfo().token;
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private static View spriteView() throws Exception {
        // sprite is a private field of FloatAssistant, while getContainer is looked up as a public
        // method.
        Object sprite = field(FloatAssistant.getInstance(), "sprite");
        return (View) sprite.getClass().getMethod("getContainer").invoke(sprite);
    }

    private void tapSprite() throws Exception {
        Object sprite = field(FloatAssistant.getInstance(), "sprite");
        // getButton is found with getDeclaredMethod and made accessible, so it may be non-public.
        Method getButton = sprite.getClass().getDeclaredMethod("getButton");
        getButton.setAccessible(true);
        ((View) getButton.invoke(sprite)).performClick();
        idle(500);
    }

    private View menuView() throws Exception {
        Object menu = field(FloatAssistant.getInstance(), "menu");
        return (View) menu.getClass().getMethod("getContainer").invoke(menu);
    }

    private void tapMenu(String label) throws Exception {
        // tap climbs from the matching label to the nearest ancestor with a click listener. A
        // false result fails the test with the label as its message.
        assertTrue(label, tap(menuView(), label));
        idle(500);
    }

    private static String badgeText(View root) {
        BadgeView badge = find(root, BadgeView.class, null);
        // Null when no shown BadgeView lies under the root.
        return badge == null ? null : badge.getText().toString();
    }

    private static void idle(long ms) throws InterruptedException {
        // Advances the main looper 50 ms per step and sleeps 10 ms of real time between steps. The
        // time is rounded up to whole steps: ms = 300 gives 6 steps, ms = 120 gives 3 steps (150
        // ms), and ms = 0 gives none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void await(String what, Callable<Boolean> cond) throws Exception {
        // The limit is 20 s of wall-clock time. Each failed poll idles 50 ms of looper time and
        // sleeps at least 30 ms of real time in total.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            idle(50);
            Thread.sleep(20);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, not its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The assistant keeps process-wide singletons; each test starts a fresh process's worth. */
    private static void resetAssistant() throws Exception {
        // Pairs of class name and static field; each is set to null by name.
        String[][] statics = {
                {"com.welvaren.plugin.assistant.AssistantManager", "instance"},
                {"com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant", "instance"},
                {"com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant", "overlayManager"},
                {"com.welvaren.plugin.assistant.ocs.OcsManager", "instance"},
                {"com.welvaren.plugin.assistant.sdk.assistant.model.AssistantInfo", "instance"},
                {"com.welvaren.plugin.assistant.Plugin", "instance"},
                {"com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl", "sWebView"},
                {"com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl", "sDialog"}};
        for (String[] s : statics) {
            setStatic(s[0], s[1], null);
        }
        // USER_HIDE is a static flag as well and is set back to false for every test.
        Plugin.USER_HIDE = false;
    }

    private static void setStatic(String className, String name, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

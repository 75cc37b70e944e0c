package com.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvelor.resources.ResourceIds;
import com.standin.backend.BackendStandIn;
import com.standin.chat.ChatStandIn;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.ocs.ChatPanelView;
import com.welvaren.plugin.assistant.ocs.OcsDao;
import com.welvaren.plugin.assistant.ocs.OcsManager;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.utils.common.crypto.CryptoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The assistant's jobs as the demo screen drives them, against the back-end and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AssistantActivityTest {
    private AssistantActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // The sprite and menu are window roots; their fades run as the framework runs them.
        ShadowView.setUseRealViewAnimations(true);
        BackendStandIn.start();
        ChatStandIn.start();
        resetAssistant();
        mActivity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        setStatic("com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader", "context", Plugin.appContext);
    }

    @After
    public void tearDown() {
        OcsManager.getInstance().stopSession();
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void demoUnpacksArchiveOnce() {
        File sprite = new File(mActivity.getFilesDir(), "assistant/res_common/assi_sprite_mid.png");
        assertTrue(new File(mActivity.getFilesDir(), "assistant.zip").exists());
        assertTrue(sprite.exists());
        assertTrue(sprite.delete());
        Robolectric.buildActivity(AssistantActivity.class).setup();
        assertFalse("the copied archive marks the unpacking as done", sprite.exists());
    }

    @Test
    public void showButtonShowsSpriteAndDismissHidesIt() throws Exception {
        showAssistant();
        Object sprite = field(FloatAssistant.getInstance(), "sprite");
        View spriteView = (View) sprite.getClass().getMethod("getContainer").invoke(sprite);
        assertTrue(spriteView.isAttachedToWindow());
        click(ResourceIds.ViewIds.btn_dismissAssistant);
        idle(300);
        assertFalse(FloatAssistant.getInstance().isShown());
    }

    @Test
    public void redTipMarksTheSupportItem() throws Exception {
        showAssistant();
        click(ResourceIds.ViewIds.btn_redTip);
        assertTrue(FloatAssistant.getInstance().shouldShowTip(mActivity));
    }

    @Test
    public void tapOnSpriteOpensMenuBuiltFromConfig() throws Exception {
        showAssistant();
        tapSprite();
        View menu = menuView();
        assertNotNull(menu.getParent());
        for (String label : new String[]{"Support", "Website", "Notice", "Share", "Events"}) {
            assertNotNull(label, findText(menu, label));
        }
    }

    @Test
    public void noticePopsOncePerItsCount() throws Exception {
        showAssistant();
        WebView page = WebCtrl.sWebView;
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("plugin/notice"));
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        WebCtrl.sWebView = null;
        Robolectric.buildActivity(AssistantActivity.class).setup().get().findViewById(ResourceIds.ViewIds.btn_showAssistant).performClick();
        idle(500);
        assertEquals("a notice with count 1 pops only once", null, WebCtrl.sWebView);
    }

    @Test
    public void webItemOpensItsPage() throws Exception {
        showAssistant();
        tapSprite();
        tapMenu("Website");
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().contains("plugin/home?uid="));
        assertTrue(intent.getDataString().contains("oauth_token="));
    }

    @Test
    public void chatConnectsCountsUnreadSendsAndShowsReply() throws Exception {
        showAssistant();
        final int user = OcsManager.getInstance().getUserId();
        await("agent greeting stored unread", new Callable<Boolean>() {
            public Boolean call() {
                return OcsManager.getInstance().getDatabase() != null
                        && OcsDao.countUnread(OcsManager.getInstance().getDatabase(), user) == 1;
            }
        });
        tapSprite();
        tapMenu("Support");
        final ChatPanelView panel = ChatPanelView.getCurrent();
        assertTrue(panel.isShowing());
        assertEquals(0, OcsDao.countUnread(OcsManager.getInstance().getDatabase(), user));
        panel.send("where is my gift?");
        await("reply shown", new Callable<Boolean>() {
            public Boolean call() {
                List<OcsDao> rows = panel.getRows();
                return rows.get(rows.size() - 1).content.equals("We received: where is my gift?");
            }
        });
        for (OcsDao row : panel.getRows()) {
            if (row.from == 1) {
                assertEquals("acked", 0, row.status);
            }
        }
    }

    @Test
    public void shareAndGalleryItemsOpenTheirDialogs() throws Exception {
        showAssistant();
        tapSprite();
        tapMenu("Share");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(findText(share.getWindow().getDecorView(), "Share the game to"));
        share.dismiss();
        tapSprite();
        tapMenu("Events");
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery != share && gallery.isShowing());
    }

    @Test
    public void loadDataWithoutLoginReturnsMinusOne() {
        assertEquals(-1, Plugin.getInstance().loadData(mActivity));
    }

    // ---- the host's part: a logged-in player, the screen, the clock

    private void showAssistant() throws Exception {
        JSONObject user = directLogin();
        Bundle login = new Bundle();
        login.putString("uid", user.getString("suid"));
        login.putString("token", user.getString("access_token"));
        Plugin.getInstance().onLoginResult(login);
        click(ResourceIds.ViewIds.btn_showAssistant);
        Bundle app = new Bundle();
        for (String key : new String[]{"clientId", "clientKey", "serverId", "roleId", "sdkVersion", "sdk_version", "uid"}) {
            app.putString(key, "1");
        }
        Plugin.getInstance().onAppInfo(app);
        await("sprite shown", new Callable<Boolean>() {
            public Boolean call() {
                return FloatAssistant.getInstance().isShown() && AssistantManager.getInstance().getConfig() != null;
            }
        });
        idle(500);
    }

    private static JSONObject directLogin() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.game-sdk.example/user/entry/direct_login").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("did=d" + System.nanoTime() + "&client_id=1").getBytes("utf-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        JSONObject res = new JSONObject(body.toString("utf-8"));
        return new JSONObject(CryptoUtils.randomBase64Decrypt(res.getString("content")));
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private void tapSprite() throws Exception {
        Object sprite = field(FloatAssistant.getInstance(), "sprite");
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
        View v = findText(menuView(), label);
        assertNotNull(label, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(500);
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void await(String what, Callable<Boolean> cond) throws Exception {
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
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The assistant keeps process-wide singletons; each test starts a fresh process's worth. */
    private static void resetAssistant() throws Exception {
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
        Plugin.USER_HIDE = false;
    }

    private static void setStatic(String className, String name, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

/*
 * Runs the login jobs of BaseLoginAdapterImpl, called the way the facade calls them, against the
 * back end started by BackendStandIn. setUp treats each test as a fresh game start. It releases
 * the adapter, clears its singleton and last click time by reflection, builds a new activity and
 * runs applicationInit and then init. Answers reach one WelvarenDialogListener that appends to
 * completed or failed, and helpers wait for a new entry after a recorded count. Screens are driven
 * through private view fields by reflection: click walks the class chain for the field, type fills
 * the email form, texts gathers visible text.
 */
package com.welvaren.base.plugin.base.login;

import static com.welvaren.base.plugin.base.SdkTestSupport.tap;
import static com.welvaren.base.plugin.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.SdkTestSupport;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The login jobs through BaseLoginAdapterImpl, called as the facade calls it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private Activity activity;
    private BaseLoginAdapterImpl login;
    /**
     * Every successful login Bundle, in order; tests remember the size before an action and read
     * the entries after it.
     */
    private final List<Bundle> completed = new ArrayList<>();
    /**
     * Errors, exceptions and cancels all end up here, with cancel stored as the word "cancel", so
     * any entry counts as a failure.
     */
    private final List<String> failed = new ArrayList<>();
    private final WelvarenDialogListener listener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            completed.add(values);
        }

        @Override
        public void onError(DialogError e) {
            failed.add(e.getMessage());
        }

        @Override
        public void onCancel() {
            failed.add("cancel");
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            failed.add(e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        // each test is a fresh start of the game: a new adapter (the process would be new)
        BaseLoginAdapterImpl.getInstance().release();
        // Releasing alone keeps the old instance. Nulling sInstance makes getInstance build a new
        // adapter, and zeroing sLastClickTime stops a click time from the last test from carrying
        // over.
        Field instance = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field lastClick = BaseLoginAdapterImpl.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("clientKey", "client-key");
        SdkManager.getInstance().getInitAdapter().applicationInit(activity.getApplication(), params);
        // init follows applicationInit on the new activity, with no region given here.
        SdkManager.getInstance().getInitAdapter().init(activity, params);
        login = BaseLoginAdapterImpl.getInstance();
    }

    private Bundle loginAndWait() throws Exception {
        // The count is taken before login starts, so an answer that arrives during the call is
        // still seen as new.
        final int before = completed.size();
        login.login(activity, listener);
        return answerAfter(before);
    }

    /** The login answer that comes after the given count of answers; no failure on the way. */
    private Bundle answerAfter(final int before) throws Exception {
        // Stops on a new answer or on any failure; the assertion after it then shows failure
        // messages instead of waiting the full time.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return completed.size() > before || !failed.isEmpty();
            }
        });
        assertEquals("[]", failed.toString());
        return completed.get(completed.size() - 1);
    }

    @Test
    public void guestLoginOnFirstStartGivesTheDeveloperBundle() throws Exception {
        Bundle b = loginAndWait();
        assertFalse(b.getString("suid").isEmpty());
        assertTrue(b.getString("username").length() > 0);
        // A first start logs in as a guest: is_tmp_account is "1" and server_last_login is "0".
        assertEquals("1", b.getString("is_tmp_account"));
        assertNotNull(b.getString("timestamp"));
        assertNotNull(b.getString("signStr"));
        assertNotNull(b.getString("suidSignStr"));
        assertNotNull(b.getString("access_token"));
        assertEquals("0", b.getString("server_last_login"));
        assertTrue(login.isLogin());
    }

    @Test
    public void autoLoginWithTheStoredTokenOnTheNextStart() throws Exception {
        Bundle first = loginAndWait();
        // the game's activity goes away (Welvaren.onDestroy) with the login form and the e-mail dialog open
        login.show();
        login.showLoginView();
        login.uploadEmail(activity, null);
        login.release();
        // The adapter instance is kept across this simulated restart, so the stored token gives
        // the same suid and access_token.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle next = loginAndWait();
        assertEquals(first.getString("suid"), next.getString("suid"));
        assertEquals(first.getString("access_token"), next.getString("access_token"));
        // the next start's screens are built on the new activity
        login.show();
        login.showLoginView();
        login.uploadEmail(activity, null);
        assertSame(activity, login.mViewLogin.getLoginView().getView().getContext());
        // The dialog's context is a ContextWrapper whose base must be the new activity, not the
        // released one.
        assertSame(activity, ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void emailRegisterThenLoginWithAWrongPasswordShowsTheServerError() throws Exception {
        loginAndWait();
        // nanoTime modulo 100000 gives a different address on each run (for example 123456789
        // gives 56789), so registration does not hit an account made earlier.
        String email = "reg" + System.nanoTime() % 100000 + "@mail.example";
        login.show();
        login.showLoginView();
        Object screen = login.mViewLogin.getLoginView();
        // Switching to the register tab makes the same login button submit a registration instead.
        click(screen, "registerTab");
        type(screen, email, "abc12345");
        click(screen, "loginButton");
        final int before = completed.size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return completed.size() > before;
            }
        });
        Bundle b = completed.get(completed.size() - 1);
        assertEquals(email, b.getString("username"));
        // "0" marks a registered, non-guest account.
        assertEquals("0", b.getString("is_tmp_account"));

        login.show();
        login.showLoginView();
        screen = login.mViewLogin.getLoginView();
        type(screen, email, "wrong999");
        click(screen, "loginButton");
        // With a wrong password there is no answer in completed; the test waits until the latest
        // dialog shows the server's error text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong account or password");
            }
        });
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong account or password"));
    }

    /**
     * Logs in as a guest first, opens the login form and clicks the provider button. Each round
     * answers any activity started for result with RESULT_OK and its own intent through
     * login.onActivityResult, then idles and sleeps, for up to 100 rounds or until an answer
     * arrives.
     */
    private Bundle thirdPartyLogin(String button) throws Exception {
        loginAndWait();
        login.show();
        login.showLoginView();
        final int before = completed.size();
        click(login.mViewLogin.getLoginView(), button);
        for (int i = 0; i < 100 && completed.size() == before; i++) {
            // Taking the next started intent removes it from the queue, so each provider screen is
            // answered only once.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                login.onActivityResult(started.requestCode, Activity.RESULT_OK,
                        started.intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(completed.size() > before);
        return completed.get(completed.size() - 1);
    }

    @Test
    public void googleLoginThroughTheProviderEntry() throws Exception {
        assertTrue(thirdPartyLogin("googleButton").getString("username").contains("@google"));
    }

    @Test
    public void facebookLoginThroughTheProviderEntry() throws Exception {
        assertTrue(thirdPartyLogin("facebookButton").getString("username").contains("@facebook"));
    }

    @Test
    public void vkLoginThroughTheProviderEntry() throws Exception {
        assertTrue(thirdPartyLogin("vkButton").getString("username").contains("@vk"));
    }

    @Test
    public void exitDialogLogoutTellsTheGame() throws Exception {
        final List<String> heard = new ArrayList<>();
        login.logout(activity, new com.welvaren.net.WelvarenLogoutListener() {
            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // tap returns false when no view shows the exit-game label, so the assertion fails there
        // instead of passing silently.
        assertTrue(tap(dialog.getWindow().getDecorView(), com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("退出遊戲")));
        assertEquals("[logout]", heard.toString());
        // Choosing logout must both tell the listener and close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forgotPasswordSendsTheMailAndTurnsToTheMailboxStep() throws Exception {
        // An account with that address must exist before a reset mail can be sent to it.
        String email = registerEmailUser();
        login.show();
        login.showForgotPwdView();
        Object screen = login.mViewforgotPwd.getViewForgetPwd();
        // The forgot-password view starts at type 7; sending the mail must move it to type 8.
        assertEquals(7, login.mViewforgotPwd.getType());
        Field input = screen.getClass().getDeclaredField("emailInput");
        input.setAccessible(true);
        ((TextView) input.get(screen)).setText(email);
        click(screen, "sendButton");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.mViewforgotPwd.getType() == 8;
            }
        });
        assertEquals(8, login.mViewforgotPwd.getType());
        // The back end holding a code for the address proves the mail request reached it.
        assertTrue(BackendStandIn.lastCode(email) != null);
    }

    @Test
    public void bindGuestToEmailReturnsTheNewName() throws Exception {
        loginAndWait();
        final List<String> result = new ArrayList<>();
        login.bindTmpAccount(activity, new com.welvaren.net.SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                // Flattens the answer to code:username:suid:hasTimestamp:hasSuidSignStr, or just
                // the code and a colon when params is null.
                result.add(code + ":" + (params == null ? "" : params.get("username") + ":" + params.get("suid")
                        + ":" + (params.get("timestamp") != null) + ":" + (params.get("suidSignStr") != null)));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the clock two seconds on before the bind list's email row is clicked directly
        // through the view listener.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // the e-mail row of the bind list
        login.mViewListener.onClick(com.welvaren.base.plugin.base.login.ui.enums.ViewEnum.getViewWelBack(),
                com.welvaren.base.plugin.base.login.ui.enums.ViewEnum.getComponentBtnEmail(), false, new SsjjHaiWaiParams());
        // mViewBindReg is private and holds the bind form, which is filled like the email login
        // form.
        Field f = BaseLoginAdapterImpl.class.getDeclaredField("mViewBindReg");
        f.setAccessible(true);
        Object screen = ((com.welvaren.base.plugin.base.login.view.login.LoginView) f.get(login)).getLoginView();
        String email = "bind" + System.nanoTime() % 100000 + "@mail.example";
        type(screen, email, "abc12345");
        click(screen, "loginButton");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !result.isEmpty();
            }
        });
        // The bound account keeps the guest's suid but now has the email as its username.
        assertEquals("[0:" + email + ":" + login.getUserInfo().suid + ":true:true]", result.toString());
        assertFalse(login.getUserInfo().isTempAccount());
    }

    @Test
    public void switchAccountFromTheWelcomeBackScreenToANewEmailAccount() throws Exception {
        Bundle guest = loginAndWait();
        final int before = completed.size();
        login.switchUser(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Field f = BaseLoginAdapterImpl.class.getDeclaredField("mViewWelBack");
        f.setAccessible(true);
        // switchUser opens the welcome-back screen; its switch icon leads to the login form, used
        // here to register a new account.
        Object welBack = ((com.welvaren.base.plugin.base.login.view.welback.WelBackView) f.get(login)).getWelBackView();
        click(welBack, "switchIconView");
        Object screen = login.mViewLogin.getLoginView();
        click(screen, "registerTab");
        String email = "sw" + System.nanoTime() % 100000 + "@mail.example";
        type(screen, email, "abc12345");
        click(screen, "loginButton");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return completed.size() > before;
            }
        });
        Bundle b = completed.get(completed.size() - 1);
        assertEquals(email, b.getString("username"));
        // A new registration must get a suid different from the guest's.
        assertFalse(guest.getString("suid").equals(b.getString("suid")));
    }

    @Test
    public void switchLabelOfTheGuestWelcomeBackOpensTheLoginForm() throws Exception {
        loginAndWait();
        login.switchUser(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        click(welBackScreen(), "switchTextView");
        assertTrue(login.mViewLogin.getLoginView().getView().isShown());
    }

    @Test
    public void twitterSignInThroughTheWebPage() throws Exception {
        loginAndWait();
        login.show();
        login.showLoginView();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The Twitter button is clicked through the view listener with the login view and button
        // ids rather than through a view field.
        login.mViewListener.onClick(com.welvaren.base.plugin.base.login.ui.enums.ViewEnum.getViewLogin(),
                com.welvaren.base.plugin.base.login.ui.enums.ViewEnum.getComponentBtnTwitter(), false, null);
        assertTrue(followWebSignIn().getString("username").endsWith("@twitter"));
    }

    @Test
    public void appleSignInThroughTheWebPage() throws Exception {
        loginAndWait();
        login.show();
        login.showLoginView();
        click(login.mViewLogin.getLoginView(), "appleButton");
        Bundle b = followWebSignIn();
        assertTrue(b.getString("username").endsWith("@apple"));
        assertEquals("0", b.getString("is_tmp_account"));
    }

    @Test
    public void theServerLoggedIsTheNextLoginsLastServer() throws Exception {
        loginAndWait();
        java.util.Map<String, Object> server = new java.util.HashMap<>();
        server.put("event_server_id", "s1");
        // Logs server s1 for this user, then simulates a restart with a released adapter and a new
        // activity.
        com.welvaren.net.Welvaren.getInstance().loginServerLog(activity, server);
        login.release();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int before = completed.size();
        login.login(activity, listener);
        // the guest's welcome-back screen: continue
        click(welBackScreen(), "continueButton");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return completed.size() > before;
            }
        });
        // completed.get(before) is the first answer after the restart, which must carry s1 under
        // the serverLastLogin key.
        assertEquals("s1", completed.get(before).getString("serverLastLogin"));
    }

    /**
     * Waits until mViewWelBack is set, because the welcome-back screen can be built after the call
     * that asked for it returns.
     */
    private Object welBackScreen() throws Exception {
        final Field f = BaseLoginAdapterImpl.class.getDeclaredField("mViewWelBack");
        f.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return f.get(login) != null;
            }
        });
        return ((com.welvaren.base.plugin.base.login.view.welback.WelBackView) f.get(login)).getWelBackView();
    }

    /** Plays the browser on the shown sign-in page: fetches it and hands its redirect to the page's client. */
    private Bundle followWebSignIn() throws Exception {
        final int before = completed.size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && SdkTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class, null) != null;
            }
        });
        android.webkit.WebView web = SdkTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class, null);
        // Opens the page's URL without following redirects and expects a 302; its Location is then
        // handed to the page's WebViewClient as if the browser had been redirected there.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        return answerAfter(before);
    }

    @Test
    public void cancelAccountAfterThePasswordCheck() throws Exception {
        // Account cancel runs through three dialogs: tap continue, enter the password in
        // CancelUserManager's static verifyView and confirm, then wait until a new dialog replaces
        // the verify one and confirm again.
        registerEmailUser();
        final List<Integer> codes = new ArrayList<>();
        login.cancelUser(activity, codesInto(codes));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("繼續註銷"));
        View verify = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Field f = com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager.class.getDeclaredField("verifyView");
        f.setAccessible(true);
        Object verifyView = f.get(null);
        Field input = verifyView.getClass().getDeclaredField("passwordInput");
        input.setAccessible(true);
        ((com.welvaren.base.plugin.base.utils.ui.component.MultiEditText) input.get(verifyView)).setText("abc12345");
        tap(verify, com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("確認"));
        final View before = verify;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().getWindow().getDecorView() != before;
            }
        });
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("確認"));
        assertEquals("[0]", codes.toString());
        // After the cancel the user manager must hold no non-guest users.
        assertTrue(login.getUserManager().getNonTempUsers().isEmpty());
    }

    @Test
    public void collectEmailWithAVerifyCode() throws Exception {
        loginAndWait();
        final List<Integer> codes = new ArrayList<>();
        // uploadEmail opens the collect dialog. The test fills the email, taps get, waits for the
        // back end to issue a code, enters that code and confirms; the listener must get 0 and the
        // dialog must close.
        login.uploadEmail(activity, codesInto(codes));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Field f = BaseLoginAdapterImpl.class.getDeclaredField("mCollectEmailView");
        f.setAccessible(true);
        Object screen = f.get(login);
        final String email = "ce" + System.nanoTime() % 100000 + "@mail.example";
        input(screen, "emailInput").setText(email);
        tap(dialog.getWindow().getDecorView(), com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("取得"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendStandIn.lastCode(email) != null;
            }
        });
        input(screen, "codeInput").setText(BackendStandIn.lastCode(email));
        tap(dialog.getWindow().getDecorView(), com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils.getValue("確認"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
        assertEquals("[0]", codes.toString());
        assertFalse(dialog.isShowing());
    }

    private static com.welvaren.net.SsjjHaiWaiListener codesInto(final List<Integer> codes) {
        return new com.welvaren.net.SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                codes.add(code);
            }
        };
    }

    /**
     * Reads a private MultiEditText field declared on the screen's own class; inherited fields are
     * not found here.
     */
    private static com.welvaren.base.plugin.base.utils.ui.component.MultiEditText input(Object screen, String name) throws Exception {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (com.welvaren.base.plugin.base.utils.ui.component.MultiEditText) f.get(screen);
    }

    private String registerEmailUser() throws Exception {
        loginAndWait();
        final String email = "u" + System.nanoTime() % 100000 + "@mail.example";
        // Registers through accountRegister directly and waits until the adapter's user info
        // carries the new username.
        login.accountRegister(4, email, "abc12345", "abc12345", "", "", "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return email.equals(login.getUserInfo().username);
            }
        });
        assertEquals(email, login.getUserInfo().username);
        return email;
    }

    /**
     * Advances the clock two seconds before every click. getDeclaredField does not see inherited
     * fields, so the loop walks up the superclasses but stops before Object and throws
     * NoSuchFieldException when no class declares the field.
     */
    private static void click(Object screen, String field) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Class<?> c = screen.getClass();
        while (c.getSuperclass() != null) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                ((View) f.get(screen)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(field);
    }

    /**
     * Works only on an EmailLoginView; any other screen throws ClassCastException here.
     */
    private static void type(Object screen, String user, String password) throws Exception {
        ((com.welvaren.plugin.base.login.email.EmailLoginView) screen).userInput.edtInput.setText(user);
        ((com.welvaren.plugin.base.login.email.EmailLoginView) screen).passwordInput.edtInput.setText(password);
    }

    /**
     * Joins the text of every TextView in the tree depth-first, one per line, so tests can check
     * for a message with contains.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

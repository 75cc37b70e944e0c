package com.welvaren.base.plugin.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.PlayStore;
import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What several test classes share: the SDK started with a signed-in e-mail user, waiting, and finding and tapping views. */
public final class SdkTestSupport {
    private static int sRuns;

    private SdkTestSupport() {
    }

    /** Starts the back end and the SDK in a new game activity, the store selling gem_60, and registers an e-mail user. */
    public static Activity startSignedIn(PublicKey googleKey) throws Exception {
        BackendStandIn.start();
        PlayStore.reset();
        PlayStore.addProduct("gem_60", 990000L, "USD");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("clientKey", "client-key");
        params.add("googlePublicKey", Base64.encodeToString(googleKey.getEncoded(), Base64.NO_WRAP));
        SdkManager.getInstance().getInitAdapter().applicationInit(activity.getApplication(), params);
        SdkManager.getInstance().getInitAdapter().init(activity, params);
        SdkManager.getInstance().getInitAdapter().setSdkServer(activity, false);
        final BaseLoginAdapterImpl login = BaseLoginAdapterImpl.getInstance();
        Method init = BaseLoginAdapterImpl.class.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(login, activity);
        login.accountRegister(4, "user" + System.nanoTime(), "abc12345", "abc12345", "", "", "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isLogin();
            }
        });
        // the SDK's singletons outlive a test while the clock restarts: step past the 1 s double-tap guards
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++sRuns));
        return activity;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a square PNG of the given side, making its folders. */
    public static void writePng(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Fetches the pay config as the SDK does after login. */
    public static void fetchPayConfig(Activity activity) throws Exception {
        SdkManager.getInstance().getThirdPayServerConfig(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PayServerConfig.getInstance().isConfigRequested();
            }
        });
    }

    /** Pays with both ways on, picks the third-party button of the chooser and shows the checkout. */
    public static Activity openCheckout(Activity game, SsjjPurchaseCallBackListener listener) throws Exception {
        SdkManager.getInstance().getPayHandler().pay(game, trade(), listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BaseLanguageUtils.getValue("官方儲值")));
        return showCheckout(shadowOf(game).getNextStartedActivity());
    }

    /** Starts the SDK activity of this intent and waits for its channel list. */
    public static Activity showCheckout(Intent intent) throws Exception {
        Activity checkout = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        final View root = checkout.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, TextView.class, "Xsolla") != null;
            }
        });
        return checkout;
    }

    public static WelvarenTradeInfo trade() {
        WelvarenTradeInfo info = new WelvarenTradeInfo();
        info.sku = "gem_60";
        info.productName = "60 gems";
        info.money = "9.99";
        info.currencyCode = "USD";
        info.serverId = "s1";
        info.roleId = "role1";
        info.roleLevel = "10";
        info.callbackInfo = "cb-1";
        return info;
    }

    /** The first shown view of this type below view, with this text when text is not null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text view with this text. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

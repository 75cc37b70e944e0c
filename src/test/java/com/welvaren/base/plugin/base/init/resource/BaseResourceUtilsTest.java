package com.welvaren.base.plugin.base.init.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.PlayStore;
import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.view.login.LoginView;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.plugin.base.login.email.EmailLoginView;
import com.welvaren.sdk.SdkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** The email login screen and the pay panel open with every image they ask the loader for found. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaseResourceUtilsTest.Watch.class,
        instrumentedPackages = "com.welvaren.base.plugin.base.init.resource.BaseResourceUtils")
@DoNotInstrument
public class BaseResourceUtilsTest {
    static final Set<String> ASKED = new TreeSet<>();
    static final Set<String> MISSING = new TreeSet<>();
    private Activity activity;

    /** Notes each name asked for and whether the loader found it (the loader itself returns null on a miss). */
    @Implements(BaseResourceUtils.class)
    @DoNotInstrument
    public static class Watch {
        private static int sTryingVariants;

        @Implementation
        protected static Drawable getDrawableFitDpi(String key, int sourceDpi, int targetDpi, boolean useCache) {
            Drawable d = reflector(Real.class).getDrawableFitDpi(key, sourceDpi, targetDpi, useCache);
            note(key, d);
            return d;
        }

        /** The department/region variants may be absent by design; only the plain name must be found. */
        @Implementation
        protected static Drawable getDrawableByDepartmentAndRegion(String key) {
            sTryingVariants++;
            Drawable d;
            try {
                d = reflector(Real.class).getDrawableByDepartmentAndRegion(key);
            } finally {
                sTryingVariants--;
            }
            note(key, d);
            return d;
        }

        private static void note(String key, Drawable d) {
            if (sTryingVariants == 0) {
                ASKED.add(key);
                if (d == null) {
                    MISSING.add(key);
                }
            }
        }
    }

    @ForType(BaseResourceUtils.class)
    @DoNotInstrument
    interface Real {
        @Static @Direct
        Drawable getDrawableFitDpi(String key, int sourceDpi, int targetDpi, boolean useCache);

        @Static @Direct
        Drawable getDrawableByDepartmentAndRegion(String key);
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PlayStore.reset();
        PlayStore.addProduct("gem_60", 990000L, "USD");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("clientKey", "client-key");
        params.add("googlePublicKey", Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        SdkManager.getInstance().getInitAdapter().applicationInit(activity.getApplication(), params);
        SdkManager.getInstance().getInitAdapter().init(activity, params);
        SdkManager.getInstance().getInitAdapter().setSdkServer(activity, false);
        final BaseLoginAdapterImpl login = BaseLoginAdapterImpl.getInstance();
        Method init = BaseLoginAdapterImpl.class.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(login, activity);
        login.accountRegister(4, "img" + System.nanoTime(), "abc12345", "abc12345", "", "", "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isLogin();
            }
        });
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ASKED.clear();
        MISSING.clear();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailLoginScreenFindsEveryImage() throws Exception {
        BaseLoginAdapterImpl login = BaseLoginAdapterImpl.getInstance();
        for (String step : new String[]{"show", "showLoginView"}) {
            Method m = BaseLoginAdapterImpl.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(login);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Field f = BaseLoginAdapterImpl.class.getDeclaredField("mViewLogin");
        f.setAccessible(true);
        assertTrue(((LoginView) f.get(login)).getLoginView() instanceof EmailLoginView);
        assertTrue(ASKED.toString(), ASKED.size() > 3);
        assertEquals("[]", MISSING.toString());
    }

    @Test
    public void payPanelFindsEveryImage() throws Exception {
        SdkManager.getInstance().getThirdPayServerConfig(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PayServerConfig.getInstance().isConfigRequested();
            }
        });
        WelvarenTradeInfo info = new WelvarenTradeInfo();
        info.sku = "gem_60";
        info.productName = "60 gems";
        info.money = "9.99";
        info.currencyCode = "USD";
        info.serverId = "s1";
        info.roleId = "role1";
        info.roleLevel = "10";
        info.callbackInfo = "cb-1";
        SdkManager.getInstance().getPayHandler().pay(activity, info, new SsjjPurchaseCallBackListener() {
            public void onPurchaseSuccess() {
            }

            public void onPurchaseFailure() {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        View pay = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BaseLanguageUtils.getValue("官方儲值"));
        while (!pay.hasOnClickListeners()) {
            pay = (View) pay.getParent();
        }
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity checkout = Robolectric.buildActivity(SdkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final View root = checkout.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, "Xsolla") != null;
            }
        });
        assertTrue(find(root, "Xsolla") != null);
        assertTrue(ASKED.toString(), ASKED.size() > 3);
        assertEquals("[]", MISSING.toString());
        SdkManager.getInstance().getPayHandler().release();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

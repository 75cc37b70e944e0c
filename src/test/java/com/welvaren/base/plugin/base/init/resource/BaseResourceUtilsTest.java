/*
 * Checks that the email login screen and the pay panel find every image they ask BaseResourceUtils
 * for, and that the login screen follows the chosen language. The Watch shadow wraps two loader
 * methods: it calls the real code through the Real reflector, then records each name in ASKED and
 * each null result in MISSING. The Config annotation installs the shadow and has the loader class
 * instrumented. setUp clears both sets after sign-in, so only loads made by the screen under test
 * are counted.
 */
package com.welvaren.base.plugin.base.init.resource;

import static com.welvaren.base.plugin.base.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.SdkTestSupport;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.view.login.LoginView;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.plugin.base.login.email.EmailLoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyPairGenerator;
import java.util.Set;
import java.util.TreeSet;

/** The email login screen and the pay panel open with every image they ask the loader for found; the login screen speaks the chosen language. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaseResourceUtilsTest.Watch.class,
        instrumentedPackages = "com.welvaren.base.plugin.base.init.resource.BaseResourceUtils")
@DoNotInstrument
public class BaseResourceUtilsTest {
    /**
     * TreeSets keep names sorted, so their toString is stable in assertion messages.
     */
    static final Set<String> ASKED = new TreeSet<>();
    static final Set<String> MISSING = new TreeSet<>();
    private Activity activity;

    /** Notes each name asked for and whether the loader found it (the loader itself returns null on a miss). */
    @Implements(BaseResourceUtils.class)
    @DoNotInstrument
    public static class Watch {
        /**
         * Nesting depth of variant lookups. Loads made while a variant lookup is running are not
         * recorded, because missing variants are allowed.
         */
        private static int sTryingVariants;

        @Implementation
        protected static Drawable getDrawableFitDpi(String key, int sourceDpi, int targetDpi, boolean useCache) {
            // The Direct reflector call runs the real method rather than this shadow, which avoids
            // endless recursion.
            Drawable d = reflector(Real.class).getDrawableFitDpi(key, sourceDpi, targetDpi, useCache);
            note(key, d);
            return d;
        }

        /** The department/region variants may be absent by design; only the plain name must be found. */
        @Implementation
        protected static Drawable getDrawableByDepartmentAndRegion(String key) {
            // The counter goes up before the real lookup and back down in finally, so an exception
            // cannot leave it raised and silence later notes.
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
            // Records only at depth 0. A plain lookup, or the outer variant lookup after its
            // counter is lowered again, is noted, but inner loads made during a variant lookup are
            // not.
            if (sTryingVariants == 0) {
                ASKED.add(key);
                if (d == null) {
                    MISSING.add(key);
                }
            }
        }
    }

    /**
     * Reflector interface naming the two real static methods that the shadow forwards to.
     */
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
        // the login screens of the last test stay on its activity
        BaseLoginAdapterImpl.getInstance().release();
        // A fresh 1024-bit RSA key pair is made, and its public key is passed to
        // SdkTestSupport.startSignedIn.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        activity = SdkTestSupport.startSignedIn(generator.generateKeyPair().getPublic());
        // Cleared after sign-in, so images loaded while signing in do not count toward the screen
        // under test.
        ASKED.clear();
        MISSING.clear();
    }

    /** Opens the login screen as the SDK does when no one is signed in. */
    private static BaseViewLogin showLoginScreen() throws Exception {
        BaseLoginAdapterImpl login = BaseLoginAdapterImpl.getInstance();
        // Calls the private show, then showLoginView, in that order, by reflection, and idles the
        // looper so the views get built.
        for (String step : new String[]{"show", "showLoginView"}) {
            Method m = BaseLoginAdapterImpl.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(login);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Field f = BaseLoginAdapterImpl.class.getDeclaredField("mViewLogin");
        f.setAccessible(true);
        return ((LoginView) f.get(login)).getLoginView();
    }

    @Test
    public void emailLoginScreenFindsEveryImage() throws Exception {
        assertTrue(showLoginScreen() instanceof EmailLoginView);
        // Requiring more than three names keeps an empty MISSING from passing when no images were
        // asked for at all.
        assertTrue(ASKED.toString(), ASKED.size() > 3);
        assertEquals("[]", MISSING.toString());
    }

    @Test
    public void selectedLanguageTranslatesTheLoginScreen() throws Exception {
        assertTrue(Welvaren.getInstance().selectLanguage(activity, "ru"));
        View screen = showLoginScreen().parentLayout;
        // The Russian title and button label must appear once ru is selected.
        assertTrue(find(screen, TextView.class, "Вход") != null);
        assertTrue(find(screen, Button.class, "Войти") != null);
    }

    @Test
    public void payPanelFindsEveryImage() throws Exception {
        // Pay config is fetched before the checkout is opened, and the panel must list the Xsolla
        // option.
        SdkTestSupport.fetchPayConfig(activity);
        View root = SdkTestSupport.openCheckout(activity, new SsjjPurchaseCallBackListener() {
            public void onPurchaseSuccess() {
            }

            public void onPurchaseFailure() {
            }
        }).getWindow().getDecorView();
        assertTrue(find(root, TextView.class, "Xsolla") != null);
        assertTrue(ASKED.toString(), ASKED.size() > 3);
        assertEquals("[]", MISSING.toString());
        // The pay handler is released so its panel does not carry over into later tests.
        SdkManager.getInstance().getPayHandler().release();
    }
}

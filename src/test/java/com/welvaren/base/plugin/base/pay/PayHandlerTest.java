package com.welvaren.base.plugin.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.PlayStore;
import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The pay jobs through PayHandler, as SdkManager holds and calls it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayHandlerTest {
    private static int sRuns;
    private Activity activity;
    private Activity checkout;
    private KeyPair appKey;
    private final List<String> heard = new ArrayList<>();
    private final SsjjPurchaseCallBackListener listener = new SsjjPurchaseCallBackListener() {
        @Override
        public void onPurchaseSuccess() {
            heard.add("success");
        }

        @Override
        public void onPurchaseFailure() {
            heard.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        appKey = generator.generateKeyPair();
        PlayStore.reset();
        PlayStore.addProduct("gem_60", 990000L, "USD");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("clientKey", "client-key");
        params.add("googlePublicKey", Base64.encodeToString(appKey.getPublic().getEncoded(), Base64.NO_WRAP));
        SdkManager.getInstance().getInitAdapter().applicationInit(activity.getApplication(), params);
        SdkManager.getInstance().getInitAdapter().init(activity, params);
        SdkManager.getInstance().getInitAdapter().setSdkServer(activity, false);
        final BaseLoginAdapterImpl login = BaseLoginAdapterImpl.getInstance();
        Method init = BaseLoginAdapterImpl.class.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(login, activity);
        login.accountRegister(4, "payer" + System.nanoTime(), "abc12345", "abc12345", "", "", "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isLogin();
            }
        });
        // after login the SDK fetches the pay config (initAfterLoginFinished does the same call)
        SdkManager.getInstance().getThirdPayServerConfig(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PayServerConfig.getInstance().isConfigRequested();
            }
        });
        // the SDK's singletons outlive a test while the clock restarts: step past the 1 s double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++sRuns));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WelvarenTradeInfo trade() {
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

    private void pay() throws Exception {
        SdkManager.getInstance().getPayHandler().pay(activity, trade(), listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
    }

    @After
    public void tearDown() {
        WelvarenLocalConfig.sIsUsePureMode = false;
        SdkManager.getInstance().getPayHandler().release();
    }

    @Test
    public void officialPayUnpaidTellsTheGameFailure() throws Exception {
        // a pure build shows no third-party pay: only the store is on
        WelvarenLocalConfig.sIsUsePureMode = true;
        pay();
        assertEquals("[failure]", heard.toString());
        assertTrue(PlayStore.owned().isEmpty());
    }

    @Test
    public void officialPayPaidIsDeliveredConsumedAndTellsTheGameSuccess() throws Exception {
        WelvarenLocalConfig.sIsUsePureMode = true;
        PlayStore.payNext(appKey.getPrivate());
        pay();
        assertEquals("[success]", heard.toString());
        assertTrue(PlayStore.owned().isEmpty());
    }

    @Test
    public void bothOnShowsTheChooserWhoseStoreButtonPays() throws Exception {
        SdkManager.getInstance().getPayHandler().pay(activity, trade(), listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(heard.isEmpty());
        tap(chooser.getWindow().getDecorView(), "Google Play");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        assertEquals("[failure]", heard.toString());
    }

    /** Pays with both ways on, picks the third-party button of the chooser and opens the checkout. */
    private View openCheckout() throws Exception {
        SdkManager.getInstance().getPayHandler().pay(activity, trade(), listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BaseLanguageUtils.getValue("官方儲值")));
        return showCheckout(shadowOf(activity).getNextStartedActivity());
    }

    private View showCheckout(Intent intent) throws Exception {
        checkout = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        final View root = checkout.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, TextView.class, "Xsolla") != null;
            }
        });
        return root;
    }

    @Test
    public void checkoutPanelFromThePayConfigOrdersAndOpensThePayPage() throws Exception {
        final View root = openCheckout();
        assertTrue(tap(root, "Xsolla"));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WebView page = find(root, WebView.class, null);
                return page != null && shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(find(root, WebView.class, null)).getLastLoadedUrl();
        assertTrue(url, url.contains("pay/page?order_id="));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void coinChannelWithoutBalanceOpensTopUpForACoinTrade() throws Exception {
        final View root = openCheckout();
        assertTrue(tap(root, "Coin"));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        View sheet = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tap(sheet, "1000 coins"));
        assertTrue(tap(sheet, BaseLanguageUtils.getValue("確定")));
        View topUp = showCheckout(shadowOf(checkout).getNextStartedActivity());
        assertTrue(find(topUp, TextView.class, "1000 coin") != null);
    }

    @Test
    public void couponRepricesTheOrderAndPickingNoCouponRestoresThePrice() throws Exception {
        BackendStandIn.product("gem_60", "9.99");
        final View root = openCheckout();
        // the first coupon is preselected: the back end prices it at 10% off
        assertTrue(find(root, TextView.class, "USD9.99") != null);
        assertTrue(find(root, TextView.class, "USD8.99") != null);
        assertTrue(tap(root, "10% off"));
        View sheet = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tap(sheet, BaseLanguageUtils.getValue("不使用優惠券")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, TextView.class, "USD8.99") == null;
            }
        });
        assertTrue(find(root, TextView.class, "USD9.99") != null);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void pointCardPaymentTellsTheGameSuccess() throws Exception {
        BackendStandIn.card("C-1001", "pin-77");
        final View root = openCheckout();
        assertTrue(tap(root, "Card"));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        View sheet = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup form = (ViewGroup) find(sheet, EditText.class, null).getParent();
        ((EditText) form.getChildAt(1)).setText("C-1001");
        ((EditText) form.getChildAt(3)).setText("pin-77");
        assertTrue(tap(sheet, BaseLanguageUtils.getValue("確定")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        assertEquals("[success]", heard.toString());
    }

    @Test
    public void pendingStorePurchaseIsDeliveredAndConsumedAtStart() throws Exception {
        PlayStore.own(activity.getPackageName(), "gem_60", appKey.getPrivate());
        SdkManager.getInstance().getPayHandler().setEnterGame(true);
        SdkManager.getInstance().getPayHandler().onStart();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PlayStore.owned().isEmpty();
            }
        });
        assertTrue(PlayStore.owned().isEmpty());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type, String text) {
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

    static boolean tap(View view, String text) {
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

/*
 * Tests the pay jobs of the PayHandler held by SdkManager, from the game's pay call through the
 * store, the channel chooser and the checkout panel. setUp signs in with a fresh RSA public key
 * and fetches the pay config. PlayStore and StoreToolStandIn queue or hold purchases,
 * BackendStandIn sets products, cards and coupons and counts calls, and the panel is driven by
 * tapping its views by label. Every result the game gets lands in heard, and tests wait on it or
 * on views because the work finishes asynchronously. tearDown resets the static pure-mode flag and
 * releases the handler so no state leaks into the next test.
 */
package com.welvaren.base.plugin.base.pay;

import static com.welvaren.base.plugin.base.SdkTestSupport.find;
import static com.welvaren.base.plugin.base.SdkTestSupport.tap;
import static com.welvaren.base.plugin.base.SdkTestSupport.trade;
import static com.welvaren.base.plugin.base.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.PlayStore;
import com.standin.backend.BackendStandIn;
import com.standin.store.StoreToolStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.SdkTestSupport;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.params.EventParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The pay jobs through PayHandler, as SdkManager holds and calls it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayHandlerTest {
    private Activity activity;
    private Activity checkout;
    /**
     * The private half goes to PlayStore.payNext and PlayStore.own, and the public half to
     * startSignedIn, so a purchase and the signed-in app share one key pair.
     */
    private KeyPair appKey;
    /**
     * Collects the game's callbacks in order, so a test can compare the whole history, for example
     * "[success]".
     */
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
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        appKey = generator.generateKeyPair();
        activity = SdkTestSupport.startSignedIn(appKey.getPublic());
        // after login the SDK fetches the pay config (initAfterLoginFinished does the same call)
        SdkTestSupport.fetchPayConfig(activity);
    }

    /**
     * Starts the payment and returns only once at least one callback has arrived, since the result
     * comes later on another path.
     */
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
        // sIsUsePureMode is static, so resetting it here keeps one test's build mode from reaching
        // the next test.
        WelvarenLocalConfig.sIsUsePureMode = false;
        SdkManager.getInstance().getPayHandler().release();
    }

    @Test
    public void officialPayUnpaidTellsTheGameFailure() throws Exception {
        // a pure build shows no third-party pay: only the store is on
        WelvarenLocalConfig.sIsUsePureMode = true;
        // No purchase is queued, so the store ends unpaid and the game hears failure, with nothing
        // left owned.
        pay();
        assertEquals("[failure]", heard.toString());
        assertTrue(PlayStore.owned().isEmpty());
    }

    @Test
    public void officialPayPaidIsDeliveredConsumedAndTellsTheGameSuccess() throws Exception {
        WelvarenLocalConfig.sIsUsePureMode = true;
        // Queues a paid purchase signed with the private key; it must be delivered and also
        // consumed, so nothing stays owned.
        PlayStore.payNext(appKey.getPrivate());
        pay();
        assertEquals("[success]", heard.toString());
        assertTrue(PlayStore.owned().isEmpty());
    }

    @Test
    public void bothOnShowsTheChooserWhoseStoreButtonPays() throws Exception {
        // With pure mode off, both third-party pay and the store are on, so a chooser dialog shows
        // and no callback arrives until a choice is made.
        SdkManager.getInstance().getPayHandler().pay(activity, trade(), listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(heard.isEmpty());
        // The store button with no purchase queued takes the unpaid path and ends in failure.
        tap(chooser.getWindow().getDecorView(), "Google Play");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        assertEquals("[failure]", heard.toString());
    }

    private View openCheckout() throws Exception {
        // The checkout activity is kept so a later test can read the activity it starts.
        checkout = SdkTestSupport.openCheckout(activity, listener);
        return checkout.getWindow().getDecorView();
    }

    /** Orders with Xsolla and returns the pay page that the checkout loads. */
    private static String orderWithXsolla(final View root) throws Exception {
        assertTrue(tap(root, "Xsolla"));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        // Fetches the body of the page URL that the WebView loaded, so a test can check what was
        // ordered.
        return new String(new URL(assertOpensThePayPage(root)).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void checkoutPanelFromThePayConfigOrdersAndOpensThePayPage() throws Exception {
        // The page body names the channel that placed the order.
        assertTrue(orderWithXsolla(openCheckout()).contains("(xsollapay"));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void coinChannelWithoutBalanceOpensTopUpForACoinTrade() throws Exception {
        // The product costs 9.99 on the back end, which the coin test's price must not follow.
        BackendStandIn.product("gem_60", "9.99");
        final View root = openCheckout();
        View sheet = payWith(root, "Coin");
        assertTrue(tap(sheet, "1000 coins"));
        assertTrue(tap(sheet, BaseLanguageUtils.getValue("確定")));
        // The top-up screen is a new activity started from the checkout, so it is taken from the
        // checkout's started intents and shown.
        View topUp = SdkTestSupport.showCheckout(shadowOf(checkout).getNextStartedActivity()).getWindow().getDecorView();
        assertTrue(find(topUp, TextView.class, "1000 coin") != null);
        // priced from its own amount (1000 coins = 10 in the default currency), not as the product
        waitForText(topUp, "USD10.00");
    }

    /**
     * Waits for the text, then asserts once more with the text as the message, so a miss names the
     * missing price.
     */
    private static void waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, TextView.class, text) != null;
            }
        });
        assertTrue(text, find(root, TextView.class, text) != null);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void pickedCouponRepricesThePanelAndTheOrderCarriesItsCode() throws Exception {
        BackendStandIn.product("gem_60", "9.99");
        final View root = openCheckout();
        // the first coupon is preselected: the back end prices it at 10% off
        assertTrue(find(root, TextView.class, "USD9.99") != null);
        // Trace: 9.99 at 10% off is 8.991, shown as 8.99 next to the full price.
        assertTrue(find(root, TextView.class, "USD8.99") != null);
        assertTrue(tap(root, "10% off"));
        // The coupon list opens as a popup window, so it is read from the application's latest
        // popup.
        View sheet = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Choosing the entry with no coupon drops the discount; the test waits until 8.99
        // disappears before checking the full price.
        assertTrue(tap(sheet, BaseLanguageUtils.getValue("不使用優惠券")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, TextView.class, "USD8.99") == null;
            }
        });
        assertTrue(find(root, TextView.class, "USD9.99") != null);
        // picking the coupon again keeps it: the panel is re-priced and the order carries its code
        assertTrue(tap(sheet, "10% off"));
        waitForText(root, "USD8.99");
        assertTrue(orderWithXsolla(root).contains("coupon WELCOME"));
    }

    @Test
    public void areaSwitchWithACouponShowsThatAreasPrices() throws Exception {
        BackendStandIn.product("gem_60", "9.99");
        final View root = openCheckout();
        waitForText(root, "USD8.99");
        // The area picker opens by tapping the current area's name.
        assertTrue(tap(root, PayDataManager.getInstance().getSelectedArea().getName()));
        View list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The areas are a ListView in the popup, and the first row containing the text is clicked.
        shadowOf(find(list, ListView.class, null)).clickFirstItemContainingText("Korea");
        // 9.99 and 8.99 USD at 0.00074 USD a won
        waitForText(root, "KRW13500.00");
        // Trace: 9.99 / 0.00074 is exactly 13500, and 8.99 / 0.00074 is 12148.6486, shown to two
        // places as 12148.65.
        assertTrue(find(root, TextView.class, "KRW12148.65") != null);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void pointCardPaymentTellsTheGameSuccess() throws Exception {
        // Registers this card number and pin on the back end, so the payment can succeed.
        BackendStandIn.card("C-1001", "pin-77");
        final View root = openCheckout();
        View sheet = payWith(root, "Card");
        // The fields are reached through the first EditText's parent and filled at child indexes 1
        // and 3, so this depends on the form's child order.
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
    @Config(qualifiers = "w400dp-h2000dp")
    public void upayConfirmPlacesOneOrderAndShowsItsPage() throws Exception {
        // Counts prior answers on the order endpoint, so the test can check that one confirm
        // places exactly one order.
        int before = BackendStandIn.answered("pay/upay/sdk_card_pay");
        final View root = openCheckout();
        assertTrue(tap(root, "Upay"));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WebView page = find(root, WebView.class, null);
                // This page is loaded as data with a base URL rather than by URL, so it is read
                // through a different WebView shadow getter.
                return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(find(root, WebView.class, null)).getLastLoadDataWithBaseURL().data.contains("(upay"));
        assertEquals(before + 1, BackendStandIn.answered("pay/upay/sdk_card_pay"));
    }

    /** Picks the channel, pays, and gives the sheet that pops up. */
    private View payWith(View root, String channel) {
        // The sheet returned is whatever popup the confirm opened last.
        assertTrue(tap(root, channel));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Waits for a WebView that has loaded a URL, checks that it is an order page and returns the
     * URL for the caller to fetch.
     */
    private static String assertOpensThePayPage(final View root) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WebView page = find(root, WebView.class, null);
                return page != null && shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(find(root, WebView.class, null)).getLastLoadedUrl();
        assertTrue(url, url.contains("pay/page?order_id="));
        return url;
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void cardTypeWebChannelIsConfirmedThenOpensItsPayPage() throws Exception {
        final View root = openCheckout();
        View sheet = payWith(root, "GMO Card");
        // A card-type channel first asks for confirmation in its own sheet before the pay page
        // opens.
        assertTrue(tap(sheet, BaseLanguageUtils.getValue("確定")));
        assertOpensThePayPage(root);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void groupChannelPaysThroughTheSubChannelPicked() throws Exception {
        final View root = openCheckout();
        // A group channel opens a picker; the sub-channel is picked and confirmed there before the
        // panel's own confirm.
        assertTrue(tap(root, "Online banking"));
        View picker = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tap(picker, "GMO"));
        assertTrue(tap(picker, BaseLanguageUtils.getValue("確定")));
        assertTrue(tap(root, BaseLanguageUtils.getValue("確認支付")));
        assertOpensThePayPage(root);
    }

    @Test
    public void pendingStorePurchaseIsDeliveredAndConsumedAtStart() throws Exception {
        // Leaves an unconsumed purchase for this package and product, as if one were pending from
        // an earlier session.
        PlayStore.own(activity.getPackageName(), "gem_60", appKey.getPrivate());
        SdkManager.getInstance().getPayHandler().setEnterGame(true);
        // The game is marked as entered before onStart, and the test then waits for the pending
        // purchase to be consumed.
        SdkManager.getInstance().getPayHandler().onStart();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PlayStore.owned().isEmpty();
            }
        });
        assertTrue(PlayStore.owned().isEmpty());
    }

    @Test
    public void storePurchaseSetByTheTestIsPostedToTheBackEndAndConsumed() throws Exception {
        // a Huawei build: the store's plugin claims its APIs, and officialPay pays through it
        System.setProperty("store", "Huawei");
        try {
            final List<String> store = new ArrayList<>();
            // Collects the store plugin's own results as "code message", separate from the game's
            // listener.
            HuaWeiEntry.getInstance().setPayListener(activity, new ResultCallback() {
                @Override
                public void onCallback(int code, String msg, EventParams params) {
                    store.add(code + " " + msg);
                }
            });
            // Queues a paid purchase in the store named by the property.
            StoreToolStandIn.payNext("Huawei");
            WelvarenLocalConfig.sIsUsePureMode = true;
            SdkManager.getInstance().getPayHandler().pay(activity, trade(), listener);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !store.isEmpty();
                }
            });
            // the back end's answer to the order, told after the purchase was consumed
            assertEquals(1, store.size());
            // Exactly one result arrives, with code 0 and the back end's delivery message.
            assertTrue(store.get(0), store.get(0).startsWith("0 Delivered huawei."));
            assertTrue(StoreToolStandIn.owned().isEmpty());
        } finally {
            System.clearProperty("store");
        }
    }
}

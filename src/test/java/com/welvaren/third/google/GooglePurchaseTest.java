/*
 * Runs GoogleEntry.pay against the PlayStore billing class in three cases. The first has no
 * payment, the second a purchase signed with the wrong key. The third has a purchase signed with
 * the app's key, which must be posted to BackendStandIn's order server and then consumed. setUp
 * clears the payment database singleton and makes a fresh RSA key pair whose public half becomes
 * the app's key. It then resets the store with one product and configures GoogleEntry in pure mode
 * with order URL, client key, uid, server and token. Callback codes accumulate in codes, where 0
 * marks success and 2 cancel.
 */
package com.welvaren.third.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.PlayStore;
import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.core.database.GooglePaymentDatabase;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.common.crypto.CryptoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Google Play purchases through GoogleEntry, as PayHandler starts them. */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {
    /**
     * A fixed 32-character access token, reused as the product's token in pay().
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";
    private Activity activity;
    private KeyPair appKey;
    private final List<Integer> codes = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onCallback(int code, String message, EventParams params) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // GooglePaymentDatabase keeps a static instance; nulling it by reflection gives each test
        // a fresh database, so records from an earlier test cannot affect this one.
        Field db = GooglePaymentDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        appKey = newKey();
        PlayStore.reset();
        PlayStore.addProduct("gem_60", 990000L, "USD");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdSdkControlCenter.init(activity.getApplication(), true, null, null);
        GoogleEntry google = GoogleEntry.getInstance();
        // Purchases are checked against this public key, so only PlayStore.payNext with appKey's
        // private half yields a signature that verifies.
        google.initPurchase(activity, Base64.encodeToString(appKey.getPublic().getEncoded(), Base64.NO_WRAP));
        google.setOrderUrl("https://api.game-sdk.example/pay/gwallet/sdk_order_success");
        google.setClientKey("client-key");
        google.setUid("100001");
        google.setServerId("s1");
        google.setAccessToken(TOKEN);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private static KeyPair newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys keep generation quick. A fresh pair per call lets the bad-signature test
        // sign with a key the app does not hold.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private void pay() {
        GoogleProduct product = new GoogleProduct("gem_60", "s1", "100001", "role1", "10", TOKEN, "did-1", "cb-info");
        GoogleEntry.getInstance().pay(activity, product, callback);
        // Idling the main looper runs the billing flow's posted callbacks before the assertions
        // read codes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidFlowIsCancelled() {
        pay();
        // Without payNext the flow ends in code 2, and nothing stays owned.
        assertEquals(Integer.valueOf(2), codes.get(codes.size() - 1));
        assertTrue(PlayStore.owned().isEmpty());
    }

    @Test
    public void purchaseWithABadSignatureIsNeitherSentNorConsumed() throws Exception {
        PlayStore.payNext(newKey().getPrivate());
        pay();
        // A purchase that fails verification gives no success code and stays owned, unconsumed.
        assertFalse(codes.contains(0));
        assertEquals(1, PlayStore.owned().size());
    }

    @Test
    public void paidPurchaseIsVerifiedSentToTheOrderServerAndConsumed() throws Exception {
        BackendStandIn.start();
        // A guest user from the back end supplies a real access token and suid, which replace the
        // fixed TOKEN and uid set in setUp.
        JSONObject user = directLogin();
        AppInfo.getInstance().init(activity);
        // The client id matches the client_id that directLogin posts.
        AppInfo.getInstance().setClientId("1234");
        AppInfoReflector.getInstance().loadAppInfo();
        String token = user.getString("access_token");
        GoogleEntry.getInstance().setAccessToken(token);
        PlayStore.payNext(appKey.getPrivate());
        GoogleProduct product = new GoogleProduct("gem_60", "s1", user.getString("suid"), "role1", "10", token, "did-1", "cb-info");
        GoogleEntry.getInstance().pay(activity, product, callback);
        // Polls up to 200 times at 50 ms, about 10 s, idling the looper each round, because the
        // order server's answer arrives asynchronously.
        for (int i = 0; i < 200 && !codes.contains(0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs anything posted after the last poll before the owned-list check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.contains(0));
        // An empty owned list shows the purchase was consumed after the order server accepted it.
        assertTrue(PlayStore.owned().isEmpty());
    }

    /** A user of the back-end stand-in, signed in as a guest. */
    private static JSONObject directLogin() throws Exception {
        // Posts did and client_id as a form body to the back end's direct-login endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.game-sdk.example/user/entry/direct_login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("did=did-1&client_id=1234".getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The response's content field is decrypted with CryptoUtils.randomBase64Decrypt and
        // parsed as the user object that holds access_token and suid.
        return new JSONObject(CryptoUtils.randomBase64Decrypt(new JSONObject(body).getString("content")));
    }
}

// Stand-in for the FN tool plugins of the app stores (Huawei, OneStore, Samsung, Amazon, Catappult,
// RuStore; no real class of this name): the part every store's FNToolAdapter shares. SsjjFNSDK
// loads each store's FNToolAdapter by class name, as it loads the TikTok one. A store's plugin
// claims its APIs only when the run's setting chooses that store (system property "store", e.g.
// -Dstore=Huawei; none means Google Play). The APIs are named after the store's tag:
// HwSet<tag>PayListener keeps the pay listener, Hw<tag>Pay asks the player, Hw<tag>ConsumePurchase
// consumes (stores that consume through a consume_listener handed with the purchase have none).
// By default the player does not pay: the pay listener hears CODE_CANCEL. A test's own call to
// payNext makes the next pay of that store paid: the listener hears a purchase with the fields the
// store's code reads, and the purchase stays owned until the code consumes it.
package com.standin.store;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class StoreToolStandIn extends SsjjFNAdapter {
    private static final List<String> sPayNext = new ArrayList<String>();
    private static final List<String> sOwned = new ArrayList<String>();
    private final String mStore;
    private final String mTag;
    private final String mConsumeKey;
    private SsjjFNListener mPayListener;

    /** consumeKey: the key of the purchase id in Hw&lt;tag&gt;ConsumePurchase; null when a consume_listener goes with the purchase. */
    protected StoreToolStandIn(String store, String tag, String consumeKey) {
        mStore = store;
        mTag = tag;
        mConsumeKey = consumeKey;
    }

    /** The player pays the next purchase of this store (e.g. "Huawei"). */
    public static synchronized void payNext(String store) {
        sPayNext.add(store.toLowerCase());
    }

    /** The purchases paid and not consumed yet. */
    public static synchronized List<String> owned() {
        return new ArrayList<String>(sOwned);
    }

    private static synchronized boolean takePayNext(String store) {
        return sPayNext.remove(store.toLowerCase());
    }

    private static synchronized boolean consume(String id) {
        return id != null && sOwned.remove(id);
    }

    protected static void log(String line) {
        System.out.println("[store] " + line);
    }

    /** The developer payload of the _SSJJ_ form: uid, callback info, token, server id, role id. */
    protected static String ssjjPayload(SsjjFNParams order) {
        return order.get("uid") + "_SSJJ_" + order.get("callbackInfo") + "_SSJJ_" + order.get("token")
                + "_SSJJ_" + order.get("serverId") + "_SSJJ_" + order.get("roleId");
    }

    /** Hands these fields of the order on with the purchase, as the store's plugin does. */
    protected static void copy(SsjjFNParams order, SsjjFNParams purchase, String... keys) {
        for (String key : keys) {
            purchase.put(key, order.get(key));
        }
    }

    /** Puts the fields of a purchase of this order, paid as purchase id, that the store's code reads. */
    protected abstract void purchase(SsjjFNParams order, String id, SsjjFNParams purchase);

    protected boolean chosen() {
        return mStore.equalsIgnoreCase(System.getProperty("store", ""));
    }

    @Override
    public boolean isSurportFunc(String funcName) {
        return chosen() && (isIn(funcName, "HwSet" + mTag + "PayListener", "Hw" + mTag + "Pay")
                || mConsumeKey != null && isIn(funcName, "Hw" + mTag + "ConsumePurchase"));
    }

    @Override
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (isIn(funcName, "HwSet" + mTag + "PayListener")) {
            mPayListener = listener;
        } else if (isIn(funcName, "Hw" + mTag + "Pay")) {
            pay(params);
        } else if (mConsumeKey != null && isIn(funcName, "Hw" + mTag + "ConsumePurchase")) {
            boolean consumed = consume(params.get(mConsumeKey));
            log(mStore + " consume " + params.get(mConsumeKey) + ": " + (consumed ? "consumed" : "not owned"));
            if (listener != null) {
                listener.onCallback(consumed ? 0 : 1, consumed ? "consumed" : "not owned", new SsjjFNParams());
            }
        } else {
            return false;
        }
        return true;
    }

    private void pay(SsjjFNParams order) {
        boolean paid = takePayNext(mStore);
        log(mStore + " pay " + order.get("productId") + ", order " + order.get("callbackInfo") + ", role "
                + order.get("roleId") + "@" + order.get("serverId") + ": " + (paid ? "paid" : "cancelled, unpaid"));
        if (mPayListener == null) {
            return;
        }
        if (!paid) {
            mPayListener.onCallback(2, "user cancelled", new SsjjFNParams());
            return;
        }
        SsjjFNParams purchase = new SsjjFNParams();
        purchase.put("pay_type", "1");
        purchase.put("productId", order.get("productId"));
        final String id = mTag.toLowerCase() + "." + UUID.randomUUID().toString().replace("-", "");
        purchase(order, id, purchase);
        if (mConsumeKey == null) {
            purchase.putObj("consume_listener", new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams params) {
                    log(mStore + " consume " + id + ": " + (code == 0 && consume(id) ? "consumed" : "kept, " + msg));
                }
            });
        }
        synchronized (StoreToolStandIn.class) {
            sOwned.add(id);
        }
        mPayListener.onCallback(0, "paid", purchase);
    }

    @Override
    public void init(Activity activity, SsjjFNInitListener listener) {
    }

    @Override
    public void login(Activity activity) {
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
    }

    @Override
    public void logLoginFinish(String uid) {
    }

    @Override
    public void logSelectServer(String roleLevel, String roleName, String serverId) {
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String uid) {
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
    }
}

/*
 * Checks whether the BGP layer can be used, fetches and caches its SsjjBgp instance through
 * reflection, and wraps BgpClient's callback-based request in a blocking call. getBgp consults
 * isBgpSupported on every call before it reads or fills the cache. requestSync holds its caller on
 * a latch until the callback runs.
 */
package com.welvaren.utils.http.utils;

import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.welvaren.utils.Ut;

import java.util.concurrent.CountDownLatch;

public class BgpUtils {
    /**
     * Holds the result of the reflective lookup; after a failure or a null return it stays null,
     * so the next call tries the lookup again.
     */
    private static Object bgpInstance;

    public static boolean isBgpSupported() {
        Object result = Ut.getStaticField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        // A null or non-string VERSION counts as unsupported.
        if (result == null || !(result instanceof String)) {
            return false;
        }
        // Among string versions, only the exact value 1.0.0 is rejected.
        if ("1.0.0".equals(result)) {
            Ut.logCommonI("BgpUtils", "\u65e7\u7248\u8702\u9e1f\u5e95\u5305\uff0c\u4e0d\u8fdb\u884cbgp\u91cd\u8bd5");
            return false;
        }
        return true;
    }

    public static SsjjBgp getBgp() {
        if (!isBgpSupported()) {
            return null;
        }
        Object obj = bgpInstance;
        if (obj != null) {
            return (SsjjBgp) obj;
        }
        try {
            bgpInstance = Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager").getMethod("getSsjjBgp", new Class[0]).invoke(null, new Object[0]);
            return (SsjjBgp) bgpInstance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isHwBgp2Supported() {
        boolean isHwBg = false;
        try {
            // Any failure leaves the answer false, whether the class or method is missing or a
            // null return fails to unbox.
            isHwBg = ((Boolean) Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager").getMethod("isSupportHwBpg2", new Class[0]).invoke(null, new Object[0])).booleanValue();
        } catch (Exception e) {
        }
        return isHwBg;
    }

    // Performs the request synchronously, blocking until the callback delivers a response.
    public static BgpResponse requestSync(BgpParam requestParam, IBgpRequest reqParam) {
        // Marks the request as non-async before sending; the latch below still covers a callback
        // that arrives on another thread.
        requestParam.isNeedAsyncRequest(false);
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback store the response in a local variable.
        final BgpResponse[] bgpResponses = {null};
        BgpClient.request(requestParam, new BgpBack() {
            @Override
            public void onBack(int code, String msg, BgpResponse response) {
                bgpResponses[0] = response;
                response.msg = msg;
                latch.countDown();
            }
        }, reqParam);
        // If the callback already ran inside request, the response is present and waiting is
        // skipped; otherwise the thread blocks until countDown. On interrupt it returns whatever
        // is stored, possibly null.
        if (bgpResponses[0] == null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return bgpResponses[0];
    }
}

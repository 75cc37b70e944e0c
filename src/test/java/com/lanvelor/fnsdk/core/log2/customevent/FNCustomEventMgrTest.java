/*
 * Tests FNCustomEventMgr against a local HTTP server that SsjjFNLang.URL_FNSS points to, so each
 * logged event arrives as a form POST. The handler decodes the form into a map and queues it, and
 * each test polls with a timeout. One test logs LOGIN_START, then LOGIN_SUCC 120 ms later, and
 * expects the success value to carry the elapsed time as invoke_time. The other logs PAY_FAIL with
 * no start and expects its value unchanged.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FNCustomEventMgrTest {
    private HttpServer server;
    /**
     * One decoded form per request, in order of arrival.
     */
    private final LinkedBlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<Map<String, String>>();

    @Before
    public void startLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log2", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                String body = new String(in.readAllBytes(), "UTF-8");
                Map<String, String> form = new HashMap<String, String>();
                // Splits on & and then only at the first =, so later = signs stay in the value; a
                // pair with no = maps to an empty string.
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                posts.add(form);
                // Length 2 matches the two bytes of "ok".
                ex.sendResponseHeaders(200, 2);
                ex.getResponseBody().write("ok".getBytes());
                ex.close();
            }
        });
        server.start();
        // URL_FNSS is static, so it must be set before init and before any event is logged.
        SsjjFNLang.URL_FNSS = "http://127.0.0.1:" + server.getAddress().getPort() + "/log2";
    }

    @After
    public void stopLogServer() {
        server.stop(0);
        // Reset after each test so the field does not keep pointing at a stopped server.
        SsjjFNLang.URL_FNSS = "";
    }

    @Test
    public void startThenSuccessPostsBothWithInvokeTime() throws Exception {
        FNCustomEventMgr mgr = FNCustomEventMgr.getInstance();
        mgr.init(RuntimeEnvironment.getApplication());

        mgr.logEvent(CustomEventName.LOGIN_START);
        Map<String, String> start = posts.poll(10, TimeUnit.SECONDS);
        // The 120 ms sleep sets a lower bound for invoke_time.
        Thread.sleep(120);
        mgr.logEvent(CustomEventName.LOGIN_SUCC, "uid:42");
        Map<String, String> succ = posts.poll(10, TimeUnit.SECONDS);

        assertEquals("game_launch", start.get("event"));
        assertEquals("login_start", start.get("eventname"));
        // An event logged without a value posts an empty eventvalue.
        assertEquals("", start.get("eventvalue"));
        assertEquals("login_succ", succ.get("eventname"));
        // Expected shape "uid:42|invoke_time:<ms>", for example "uid:42|invoke_time:135": the
        // given value, a pipe, then the elapsed milliseconds.
        Matcher m = Pattern.compile("uid:42\\|invoke_time:(\\d+)").matcher(succ.get("eventvalue"));
        // The actual value is the failure message, so a mismatch shows what was posted.
        assertTrue(succ.get("eventvalue"), m.matches());
        assertTrue(Long.parseLong(m.group(1)) >= 120);
    }

    @Test
    public void endEventWithoutStartHasNoInvokeTime() throws Exception {
        FNCustomEventMgr mgr = FNCustomEventMgr.getInstance();
        mgr.init(RuntimeEnvironment.getApplication());

        // No start event is logged in this test before this end event.
        mgr.logEvent(CustomEventName.PAY_FAIL, "code:3");

        Map<String, String> fail = posts.poll(10, TimeUnit.SECONDS);
        assertEquals("pay_fail", fail.get("eventname"));
        // The value is posted as given, with no invoke_time appended.
        assertEquals("code:3", fail.get("eventvalue"));
    }
}

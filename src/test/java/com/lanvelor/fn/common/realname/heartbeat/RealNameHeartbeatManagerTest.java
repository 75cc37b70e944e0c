/*
 * Checks the real-name heartbeat against a local HTTP server on the report URL. Setup starts the
 * server on a free port, points RealNameConfigManager at it with heartbeatInterval 1, and sets uid
 * 42. Each request's req_id is queued in reports, so the test can see which reports went out and
 * in what order. The test sends login_complete, then runs a HeartbeatTask by hand to count the
 * ticks between heartbeats. Finally it expects a -1 answer to turn the manager's enabled flag off,
 * so no further heartbeats or background and foreground reports reach the server.
 */
package com.lanvelor.fn.common.realname.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.RealNameConfigManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RealNameHeartbeatManagerTest {
    private HttpServer server;
    /**
     * Filled on the server's thread; the test blocks on poll with a timeout.
     */
    private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<String>();
    /**
     * Counts heartbeat requests only, so the handler can tell which one is the second.
     */
    private final AtomicInteger heartbeats = new AtomicInteger();

    @Before
    public void startRealNameServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getAddress when the URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/realname", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                // Keeps only the req_id value of the form body; if no req_id is present, the regex
                // does not match and the whole body is kept.
                String action = body.replaceAll("^.*req_id=([a-z_]+).*$", "$1");
                // The second heartbeat is told that no more are needed.
                int code = "heartbeat".equals(action) && heartbeats.incrementAndGet() == 2 ? -1 : 0;
                byte[] answer = ("{\"code\":" + code + ",\"msg\":\"ok\"}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
                // The action is queued only after the answer has been written and the exchange
                // closed.
                reports.add(action);
            }
        });
        server.start();
        RealNameConfigManager.getInstance().parseConfig("{\"realNameState\":1,\"heartbeatInterval\":1,"
                + "\"reportUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/realname\"}");
        RealNameManager.getInstance().setUid("42");
    }

    @After
    public void stopRealNameServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void heartbeatReportsOnItsIntervalAndStopsOnMinusOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RealNameHeartbeatManager manager = RealNameHeartbeatManager.getInstance();
        manager.init(context);
        final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
        manager.reportLoginComplete(new RealNameCallback() {
            @Override
            public void onResult(RealNameResult result) {
                codes.add(result.code);
            }
        });
        // Code 0 is what the handler answers for every non-heartbeat request.
        assertEquals(Integer.valueOf(0), codes.poll(10, TimeUnit.SECONDS));
        assertEquals("login_complete", reports.poll(10, TimeUnit.SECONDS));

        // One-minute interval, 5 s ticks: the first tick reports, the next 11 do not, the 12th does.
        HeartbeatTask task = new HeartbeatTask(context, "42", 1, 5);
        // The task is built directly with uid "42" and the arguments 1 and 5, not taken from the
        // manager.
        task.run();
        assertEquals("heartbeat", reports.poll(10, TimeUnit.SECONDS));
        for (int i = 0; i < 11; i++) {
            task.run();
        }
        // A 300 ms wait with nothing queued shows that the 11 quiet runs sent nothing.
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
        task.run();
        // 13 runs so far, reporting on runs 1 and 13, that is 60 / 5 = 12 ticks apart; this is the
        // second heartbeat, so the handler answers -1.
        assertEquals("heartbeat", reports.poll(10, TimeUnit.SECONDS));

        // That answer was -1: no more heartbeats or lifecycle reports.
        Field enabled = RealNameHeartbeatManager.class.getDeclaredField("enabled");
        // enabled is private, so it is read by reflection.
        enabled.setAccessible(true);
        // Waits up to 200 × 50 ms = 10 s, because the -1 answer is handled on another thread.
        for (int i = 0; i < 200 && enabled.getBoolean(manager); i++) {
            Thread.sleep(50);
        }
        // 13 runs cover more than one 12-tick cycle, so a heartbeat would be due if the manager
        // were still enabled.
        for (int i = 0; i < 13; i++) {
            task.run();
        }
        manager.onEnterBackground();
        manager.onEnterForeground();
        // The background and foreground calls must also send nothing within 500 ms.
        assertNull(reports.poll(500, TimeUnit.MILLISECONDS));
        // The server saw exactly two heartbeats in the whole test.
        assertEquals(2, heartbeats.get());
    }
}

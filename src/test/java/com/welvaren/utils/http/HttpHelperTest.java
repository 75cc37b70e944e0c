/*
 * Starts a com.sun HttpServer on a free loopback port and points HttpHelper requests at it; a
 * Recorder captures whichever callback ends each request. The server's handler saves the last
 * request body and Range header, then branches on the path: /slow blocks on a latch, /file sends a
 * 206 tail of a file, /denied answers 401, and every other path returns JSON with encrypted
 * content. waitFor polls the Recorder while idling the main looper. Tests cover POST form bodies
 * and decryption, status-code failures, cancel by tag, rewriting an upload body, the size of the
 * report thread pool, and resuming a download.
 */
package com.welvaren.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.crypto.CryptoUtils;
import com.welvaren.utils.http.request.ProgressRequestBody;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private HttpServer server;
    private String base;
    /**
     * volatile because the server thread writes these fields and the test thread reads them.
     */
    private volatile String lastBody;
    private volatile String lastRange;
    /**
     * arrived tells the test that /slow reached the server; release lets that handler go on, and
     * stopServer counts it down so a blocked handler does not hang teardown.
     */
    private final CountDownLatch arrived = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; base is built afterwards from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    lastBody = read(ex.getRequestBody());
                    lastRange = ex.getRequestHeaders().getFirst("Range");
                    String path = ex.getRequestURI().getPath();
                    if (path.equals("/slow")) {
                        arrived.countDown();
                        // Waits at most 5 s, so a test that never releases the latch still lets
                        // the handler finish.
                        release.await(5, TimeUnit.SECONDS);
                    }
                    if (path.equals("/file")) {
                        byte[] rest = "56789".getBytes("UTF-8");
                        // Always answers bytes 5 to 9 of 10, whatever Range was sent; the test
                        // checks the request header on its own.
                        ex.getResponseHeaders().set("Content-Range", "bytes 5-9/10");
                        ex.sendResponseHeaders(206, rest.length);
                        ex.getResponseBody().write(rest);
                    } else {
                        // content is randomBase64Encrypt of {"uid":"42"}, which the client side
                        // must decrypt back to uid 42.
                        String json = "{\"code\":\"0\",\"content\":\"" + CryptoUtils.randomBase64Encrypt("{\"uid\":\"42\"}") + "\"}";
                        byte[] out = json.getBytes("UTF-8");
                        ex.sendResponseHeaders(path.equals("/denied") ? 401 : 200, out.length);
                        ex.getResponseBody().write(out);
                    }
                } catch (Exception ignored) {
                }
                // Runs even when the handler throws, so the client always sees the exchange end.
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void postReachesServerAndDecryptedContentComesBack() throws Exception {
        HttpRequest request = new HttpRequest.Builder().url(base + "/api/login")
                .method(HttpRequest.Method2.POST).addParam("user_name", "tester").build();
        Recorder recorder = enqueue(request);

        assertTrue(recorder.result.isSuccessful());
        // POST params reach the server form-encoded as name=value.
        assertEquals("user_name=tester", lastBody);
        final JSONObject[] content = new JSONObject[1];
        JsonResultParser.parseAsDecryptedObject(recorder.result.getBody(), new JsonResultParser.ResultListener<JSONObject>() {
            public void onSuccess(JSONObject c) { content[0] = c; }
            public void onFailed(String c, JSONObject json) { }
            public void onException(Exception e) { }
        });
        assertEquals("42", content[0].optString("uid"));
    }

    @Test
    public void httpErrorGivesOnFailureWithStatusCode() throws Exception {
        HttpRequest request = new HttpRequest.Builder().url(base + "/denied").method(HttpRequest.Method.GET).build();
        Recorder recorder = enqueue(request);

        assertEquals(401, recorder.error.getCode());
    }

    @Test
    public void cancelByTagGivesOnCancelled() throws Exception {
        HttpRequest request = new HttpRequest.Builder().url(base + "/slow").method(HttpRequest.Method.GET).build();
        request.setTag("pay-1");
        HttpHelper helper = HttpHelper.createDefault();
        Recorder recorder = new Recorder();
        helper.enqueue(request, recorder);
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // The test expects this call, made with the request's tag and a null value, to cancel the
        // request still blocked on the server, so onCancelled is the callback that must end it.
        helper.setCommonParam("pay-1", null);

        waitFor(recorder);
        assertTrue(recorder.cancelled);
    }

    @Test
    public void uploadBodyWrittenAgainGoesToTheNewSink() throws Exception {
        // The body is written once into a throwaway buffer and then again into retry; the second
        // sink must receive all five bytes, not an empty or partial copy.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(null, "12345".getBytes("UTF-8")), null, "f", "t");
        body.writeTo(new Buffer());
        Buffer retry = new Buffer();
        body.writeTo(retry);
        assertEquals("12345", retry.readUtf8());
    }

    @Test
    public void errorReportsAreValidJsonAndShareOneThread() throws Exception {
        ReportManager.getInstance().init(RuntimeEnvironment.getApplication(), base + "/report");
        int before = reportThreads();
        int cores = Runtime.getRuntime().availableProcessors();
        // Sends cores*2+2 reports, each waiting up to 5 s for the server to receive it. That is
        // more reports than the allowed cores+1 threads, so one thread per report would fail the
        // final check.
        for (int i = 0; i < cores * 2 + 2; i++) {
            lastBody = null;
            ReportManager.getInstance().reportError(7, "say \"hi\"\nbye");
            for (int n = 0; n < 100 && lastBody == null; n++) {
                Thread.sleep(50);
            }
        }
        String codeMsg = null;
        // Splits the form body on "&"; substring(9) drops the 9 characters of "code_msg=" before
        // URL-decoding. The quotes and newline must survive the JSON escaping intact.
        for (String pair : lastBody.split("&")) {
            if (pair.startsWith("code_msg=")) {
                codeMsg = URLDecoder.decode(pair.substring(9), "UTF-8");
            }
        }
        assertEquals("say \"hi\"\nbye", new JSONObject(codeMsg).getString("msg"));
        assertTrue("one pool of at most cores + 1 resident threads", reportThreads() - before <= cores + 1);
    }

    private static int reportThreads() {
        int count = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads named with the ReportThread# prefix are counted, both before and after
            // the reports.
            if (t.getName().startsWith("ReportThread#")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void downloadResumesFromBytesOnDisk() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // Five bytes are already on disk, so the client must ask for bytes=5- and append the 206
        // tail, giving all ten digits.
        FileOutputStream partial = new FileOutputStream(new File(dir, "a.bin"));
        partial.write("01234".getBytes("UTF-8"));
        partial.close();
        Recorder recorder = new Recorder();
        HttpHelper.createDefault().downloadFileList(new HttpRequest.Builder()
                .download(base + "/file", dir.getPath(), "a.bin", recorder).build());

        waitFor(recorder);
        assertEquals("bytes=5-", lastRange);
        assertEquals("0123456789", new String(Files.readAllBytes(new File(dir, "a.bin").toPath()), "UTF-8"));
    }

    private Recorder enqueue(HttpRequest request) throws InterruptedException {
        Recorder recorder = new Recorder();
        HttpHelper.createDefault().enqueue(request, recorder);
        waitFor(recorder);
        return recorder;
    }

    private static void waitFor(Recorder recorder) throws InterruptedException {
        // Gives up after 10 s; each 20 ms round idles the main looper so callbacks posted there
        // get to run.
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", recorder.done);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static class Recorder extends HttpCallback {
        /**
         * Every terminal callback sets done, and onCancelled also sets cancelled. They are
         * volatile because the callbacks and the polling loop may run on different threads.
         */
        volatile boolean done, cancelled;
        HttpResult result;
        HttpException error;

        @Override
        public void onSuccess(HttpResult result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(HttpException exception) {
            error = exception;
            done = true;
        }

        @Override
        public void onCancelled() {
            cancelled = true;
            done = true;
        }
    }
}

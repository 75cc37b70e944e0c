/*
 * Runs with FNCrashCatchApplication as the Robolectric application, so its crash handling is
 * installed before the test starts. After BackendStandIn.start, an uncaught exception ends a
 * thread named GameThread. The test expects one *_java.log file under files/crashcatch naming the
 * thread and the message, plus an INFO log under tag fncrash saying the upload waits for the next
 * launch. Once InvokeYDLogManager is initialised as on a new start, the file must be deleted after
 * the upload.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.lanvelor.fnsdk.tool.crashcatch2.core.InvokeYDLogManager;
import com.standin.backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = FNCrashCatchApplication.class)
public class FNCrashCatchApplicationTest {
    @Test
    public void javaCrashIsLoggedThenUploadedAtNextStart() throws Exception {
        BackendStandIn.start();
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in game thread");
            }
        }, "GameThread");
        game.start();
        // The uncaught-exception handler runs on the dying thread, so join returns only after the
        // crash has been handled.
        game.join();

        FNCrashCatchApplication app = (FNCrashCatchApplication) RuntimeEnvironment.getApplication();
        // Only one crash has happened, so exactly one file is expected.
        File[] logs = new File(app.getFilesDir(), "crashcatch").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith("_java.log"));
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("GameThread"));
        assertTrue(text.contains("boom in game thread"));
        // encrypt is on by default: the callback defers the upload to the next launch.
        boolean deferred = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fncrash")) {
            // |= keeps the flag true once any matching entry has been seen.
            deferred |= item.type == Log.INFO && item.msg.equals("report crashLog at next launch");
        }
        assertTrue(deferred);

        // the next start (attachBaseContext) uploads the log and deletes it once the server took it
        InvokeYDLogManager.getInstance().init(app);
        // Waits up to 100 × 50 ms = 5 s for the upload to finish and remove the file.
        for (int i = 0; i < 100 && logs[0].exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(logs[0].exists());
    }
}

package com.welvaren.base.plugin.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The login jobs through BaseLoginAdapterImpl, called as the facade calls it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private Activity activity;
    private BaseLoginAdapterImpl login;
    private final List<Bundle> completed = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final WelvarenDialogListener listener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            completed.add(values);
        }

        @Override
        public void onError(DialogError e) {
            failed.add(e.getMessage());
        }

        @Override
        public void onCancel() {
            failed.add("cancel");
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            failed.add(e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("clientKey", "client-key");
        SdkManager.getInstance().getInitAdapter().applicationInit(activity.getApplication(), params);
        SdkManager.getInstance().getInitAdapter().init(activity, params);
        login = BaseLoginAdapterImpl.getInstance();
        login.release();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle loginAndWait() throws Exception {
        final int before = completed.size();
        login.login(activity, listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return completed.size() > before || !failed.isEmpty();
            }
        });
        assertEquals("[]", failed.toString());
        return completed.get(completed.size() - 1);
    }

    @Test
    public void guestLoginOnFirstStartGivesTheDeveloperBundle() throws Exception {
        Bundle b = loginAndWait();
        assertFalse(b.getString("suid").isEmpty());
        assertTrue(b.getString("username").length() > 0);
        assertEquals("1", b.getString("is_tmp_account"));
        assertNotNull(b.getString("timestamp"));
        assertNotNull(b.getString("signStr"));
        assertNotNull(b.getString("suidSignStr"));
        assertNotNull(b.getString("access_token"));
        assertEquals("0", b.getString("server_last_login"));
        assertTrue(login.isLogin());
    }
}

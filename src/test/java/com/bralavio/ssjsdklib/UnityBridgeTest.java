/*
 * Robolectric tests of the SsjSDK bridge to Unity and of EventManager's reminders. CallFunction
 * must answer with exactly one UnityPlayer message. A type-4 reminder must leave an AlarmManager
 * alarm two days out that posts a notification only once the app's process is no longer in the
 * foreground. A daily reminder delivered to EventReceiver notifies only when its hour and minute
 * match the current time.
 */
package com.bralavio.ssjsdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // UnityPlayer keeps sent messages in a static list shared by every test, so it is cleared
        // first to keep earlier messages out of later assertions.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void callFunctionAnswersThroughUnitySendMessage() {
        SsjSDK.getInstance().CallFunction("GetPackageName", "", app);
        // The expected entry joins game object, method name and argument with "|"; for
        // GetPackageName the argument is the app's own package name.
        assertEquals(Collections.singletonList("MainController|Android_GetPackageName|" + app.getPackageName()),
                UnityPlayer.sentMessages);
    }

    @Test
    public void noLoginReminderFiresItsReceiverAndNotifiesOnlyInBackground() throws Exception {
        // Both reminder tests initialise the SDK with an icon and an Activity class before any
        // event reaches EventManager or EventReceiver.
        SsjSDK.getInstance().InitSDKLlib(app, android.R.drawable.ic_dialog_info, android.app.Activity.class, null);
        // id@type@title@content@month@day@hour@min@isActive@isSettingActive; type 4 = no login for N days
        EventManager.getInstance().InitEvent(app, "7@4@Come back@Your rewards wait@0@2@0@0@1@1", 1);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // InitEvent must leave a scheduled alarm behind; its PendingIntent is fired by hand below
        // instead of waiting for the trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Two days is 172,800,000 ms, the day count given in the event string; the one-minute
        // tolerance absorbs the time spent between scheduling and this check.
        long twoDays = 2L * 24 * 60 * 60 * 1000;
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - twoDays) < 60000);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // in the foreground the reminder stays quiet
        alarm.operation.send();
        // Sending the PendingIntent only queues the broadcast, so the main looper is idled to
        // deliver it before the assertion.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(7));

        // Listing the app's own process as IMPORTANCE_CACHED makes the app count as being in the
        // background, so the same alarm must now post notification 7.
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = app.getPackageName();
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));
        // The same PendingIntent is sent again; only the process state differs from the first
        // send.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(nm).getNotification(7);
        assertNotNull(n);
        // Title and text come from the third and fourth fields of the event string.
        assertEquals("Come back", shadowOf(n).getContentTitle().toString());
        assertEquals("Your rewards wait", shadowOf(n).getContentText().toString());
    }

    @Test
    public void dailyReminderNotifiesOnlyAtItsOwnTime() {
        SsjSDK.getInstance().InitSDKLlib(app, android.R.drawable.ic_dialog_info, android.app.Activity.class, null);
        // The process is put in the background first, so only the time check decides whether each
        // reminder notifies.
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = app.getPackageName();
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both intents are built from this single Calendar reading.
        Calendar now = Calendar.getInstance();
        // The hour offset is 0 for id 8 and 3 for id 9, wrapped with % 24; at 22:15, id 9 carries
        // hour 1 and minute 15.
        for (int id : new int[]{8, 9}) {
            // 8 is due now, 9 three hours on
            Intent in = new Intent(EventManager.ACTION_EVENT_ALARM).putExtra("id", id).putExtra("type", EventManager.EveryDayEvent)
                    .putExtra("title", "Daily gift").putExtra("content", "Come claim your gift")
                    .putExtra("hour", (now.get(Calendar.HOUR_OF_DAY) + (id - 8) * 3) % 24).putExtra("min", now.get(Calendar.MINUTE));
            // The receiver is called directly, without any alarm, so the test decides when each
            // intent arrives.
            new EventReceiver().onReceive(app, in);
        }
        assertEquals("Daily gift", shadowOf(shadowOf(nm).getNotification(8)).getContentTitle().toString());
        // No notification is posted for id 9 because its hour is three away from now.
        assertNull(shadowOf(nm).getNotification(9));
    }
}

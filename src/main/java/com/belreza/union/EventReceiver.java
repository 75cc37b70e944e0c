/*
 * Handles reminder broadcasts. The integer extra "type" picks a filter, and a reminder that passes
 * is posted as a notification with the intent's id, title and content, unless the app is in the
 * foreground. Type 4 first cancels three alarm senders and then still goes on to notify. Type 1
 * requires the clock to be within ten minutes of the given hour and minute, type 2 a weekday match
 * and type 5 a day-of-month match.
 */
package com.belreza.union;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.rxsj.an.en4399.R;
import com.bralavio.ssjsdklib.SDKDebug;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SDKDebug.Log("2EventReceiver.onReceive(XXXXXXXX)"+intent.getAction());

        // A missing extra gives 0, which passes every filter below, so the reminder is shown at
        // once.
        int type = intent.getIntExtra("type", 0);
        if(type == 4){
            CancelDayNotice(context);
        }else{
            long currTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currTime);
            if(type == 1) {
                // Both sides are minutes since midnight. Hour 20 and min 0 give 1200; a receipt at
                // 20:15 gives 1215, a gap of 15 that exceeds 10 and drops the reminder.
                int time1 = intent.getIntExtra("hour", 0) * 60 + intent.getIntExtra("min", 0);
                int time2 = (calendar.get(Calendar.HOUR_OF_DAY)) * 60 + calendar.get(Calendar.MINUTE);
                if(Math.abs(time1 - time2) > 10) {
                    SDKDebug.Log("误差超过10分钟不弹提示 time1=" + time1 + " time2=" + time2);
                    return;
                }
            }

            // Types 3 and 6 skip the date checks and notify whenever they arrive.
            if (type != 3 && type != 6) {
                if (type == 2) {
                    // With day 0 the reminder passes only when DAY_OF_WEEK equals Calendar.SUNDAY,
                    // which is 1.
                    int day = intent.getIntExtra("day", 0);
                    //Calendar中的DAY_OF_WEEK从1开始，传入的day从0开始，所以需要day+1
                    if (day + 1 != calendar.get(Calendar.DAY_OF_WEEK)) {
                        return;
                    }
                } else if (type == 5) {
                    int day = intent.getIntExtra("day", 0);
                    // Here day is compared to DAY_OF_MONTH unchanged, so it is 1-based, unlike the
                    // weekday value above.
                    if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
                        return;
                    }
                }
            }
        }

        int id = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        notification(id, context, title, content);
    }

    /**
     * Finds this package's entry in the running process list and counts foreground or visible
     * importance as foreground. It returns false when no entry matches.
     */
    public boolean isAppOnForeground(Context mContext) {
        boolean bIsAppOnForeground = false;

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                bIsAppOnForeground = (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                break;
            }
        }
        SDKDebug.Log("应用是否在前台：" + bIsAppOnForeground);
        return bIsAppOnForeground;
    }
    private void notification(int id, Context context, String title, String content) {
        if (isAppOnForeground(context)){
            //在前台则不提示
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, SSJPlatformFnActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Every reminder uses request code 0 and the same launcher intent, so they all resolve to
        // one PendingIntent that opens SSJPlatformFnActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent ,0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();

        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(id,notification);
    }
    /**
     * AlarmManager.cancel matches on the intent's action and the request code. This removes any
     * alarm registered with this action and request code 1, 2 or 3, and leaves other codes in
     * place.
     */
    private void CancelDayNotice(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent in = new Intent("game.ACTION_EVENT_ALARM_RXSJ");
        PendingIntent sender1 = PendingIntent.getBroadcast(context, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender2 = PendingIntent.getBroadcast(context, 2, in, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender3 = PendingIntent.getBroadcast(context, 3, in, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(sender1);
        am.cancel(sender2);
        am.cancel(sender3);
        SDKDebug.Log("CancelDayNotice() 取消每日提示");
    }

    public void OnTestNotice(Context context) {
    }
}

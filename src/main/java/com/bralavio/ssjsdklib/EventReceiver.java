/*
 * Receives the alarm broadcasts set by EventManager and turns them into a status-bar notification.
 * Repeating alarms are checked against the current clock and dropped when they arrive at the wrong
 * time. A type 4 (no-login) alarm first cancels the alarms with request codes 1 to 3. Nothing is
 * shown while the app's process is in the foreground or visible.
 */
package com.bralavio.ssjsdklib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SDKDebug.Log("1EventReceiver.onReceive()" + intent.getAction());
		// A missing "type" extra reads as 0, which matches no branch, so the notification is
		// posted without any time check.
		int type = intent.getIntExtra("type", 0);
		
		if (type == EventManager.NoLoginEvent)
		{
			// Since EventManager uses the event id as request code, this stops events 1, 2 and 3,
			// whatever their types.
			CancelDayNotice(context);
		}
		else
		{
			// 检查时间是否合适，每日提醒要考虑到杀进程和发布的时间误差，与设定时间相差超过10分钟视为不触发
			long t = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(t);
		
			if (type == EventManager.EveryDayEvent)	
			{
				int hour1 = intent.getIntExtra("hour", 0);
				int min1 = intent.getIntExtra("min", 0);
				int time1 = hour1 * 60 + min1;
			
				int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
				int min2 = calendar.get(Calendar.MINUTE);
				int time2 = hour2 * 60 + min2;
			
				// Compares minutes of the day. Example: set for 20:30 (1230) but delivered at
				// 20:45 (1245) differs by 15 and is dropped. Across midnight, 23:58 against 00:03
				// differs by 1435 and is also dropped.
				if (Math.abs(time1 - time2) > 10)
				{
					SDKDebug.Log("误差超过10分钟不弹提示 time1=" + time1 + " time2=" + time2);
					return;
				}
			}
			else if (type == EventManager.ConditionEvent || type == EventManager.ServerOpenEvent)
			{
				// 条件提醒不需要问时间，直接发布
			}
			else if (type == EventManager.WeekEvent)
			{
				// day从0开始(0代表星期日)，Calendar中星期日为1，故＋1
				int showDay = intent.getIntExtra("day", 0) + 1;

				// 获取到周几就要弹出,切换到年历系统再进行比较
				if (showDay != calendar.get(Calendar.DAY_OF_WEEK))
					return;
			}
			else if (type == EventManager.MonthEvent)
			{
				// 获取到几号要弹出
				if (intent.getIntExtra("day", 0) != calendar.get(Calendar.DAY_OF_MONTH))
					return;
			}
		}
		// The event id is also the notification id, so a new notice for the same event replaces
		// the old one.
		notification(intent.getIntExtra("id", 0), context,
				intent.getStringExtra("title"),
				intent.getStringExtra("content"));
	}
	
	// 判断是否在前台运行
	public boolean isAppOnForeground(Context context)
	{
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String curPackageName = context.getPackageName(); 
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		
		boolean isOnForeground = false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(curPackageName))
			{
				// Only the process named like the package is checked, and both foreground and
				// visible importance count as in the foreground.
				isOnForeground = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				break;
			}           
		}
		
		SDKDebug.Log("应用是否在前台：" + isOnForeground);
		return isOnForeground;
	}

	private void notification(int id, Context context, String title, String content)
	{
		if(isAppOnForeground(context))
		{
			// 在前台就不弹通知了
			return;
		}
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The small icon and the activity opened on tap both come from the SsjSDK singleton.
		Notification.Builder nb = new Notification.Builder(context.getApplicationContext())
				.setSmallIcon(SsjSDK.getInstance().iconId).setTicker(content).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
		
		// 开始一个能前端运行或者把进程置为前台进程的activity
		Intent it = new Intent(context, SsjSDK.getInstance().ActiveClass);
		// NEW_TASK is required to start an activity from a receiver's non-Activity context.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 is shared, so every notification points at the same PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 0, it, 0);
		Notification nt = nb.setContentTitle(title).setContentText(content).setContentIntent(pi).build();
		
		nm.notify(id, nt);
	}
	
	private void CancelDayNotice(Context context)
	{	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// 取消id为1,2,3的提醒
		Intent intent = new Intent(EventManager.ACTION_EVENT_ALARM);
		PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
		
		sender = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
		
		sender = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
		
		SDKDebug.Log("CancelDayNotice() 取消每日提示");
	}
	
	// 测试用的函数
	public void OnTestNotice(Context ct)
	{
	}

}

/*
 * Schedules the game's local reminder alarms through AlarmManager from one '#'-separated event
 * string, keeping the parsed events in eventlist. InitEvent must run first: it stores the Context
 * and AlarmManager that every setter uses, parses the string, and arms or cancels each event by
 * type. Types 1, 2, 5 and 4 become daily, weekly, monthly or days-after-now alarms, while types 3
 * and 6 are only cancelled here and armed later through SetConditionNotice. Each alarm is a
 * broadcast PendingIntent with ACTION_EVENT_ALARM and the event id as request code, so re-arming
 * an id replaces its alarm and cancel finds it. An event fires only when its isActive, its
 * isSettingActive and the global isSettingAllOpen switch are all on.
 */
package com.bralavio.ssjsdklib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventManager 
{
	/**
	 * Type codes carried in the "type" extra; the switches below use the literal values 1 to 6,
	 * and EventReceiver compares the extra against these fields.
	 */
	public static int EveryDayEvent = 1;
	public static int WeekEvent = 2;
	public static int ConditionEvent = 3;
	public static int NoLoginEvent = 4;
	public static int MonthEvent = 5;
	public static int ServerOpenEvent = 6;
	
	private Context ct;
	private ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
	/**
	 * Every alarm intent uses this action, and CancelDayNotice in EventReceiver rebuilds intents
	 * with it, because cancel only matches PendingIntents with the same action and request code.
	 */
	public final static String ACTION_EVENT_ALARM  = "game.ACTION_EVENT_ALARM_RXSJ";
	/**
	 * Null until InitEvent or OnTestNotice sets it; every Set*Notice method calls it directly.
	 */
	private AlarmManager am = null;
	
	// 初始化标识，开关标识
	private boolean Inited = false;
	/**
	 * Global on/off switch, 1 or 0; SetSomeNoticeState compares it with each event's flag to see
	 * whether the effective state changed.
	 */
	private int isSettingAllOpen = 0;
	/**
	 * Created on the first getInstance call and shared by all callers from then on.
	 */
	public static EventManager uniqueInstance;

	public static EventManager getInstance() 
	{
		if (uniqueInstance == null) 
		{
			uniqueInstance = new EventManager();
		}
		return uniqueInstance;
	}
	private EventManager()
	{
		
	}

	// 开始初始化系统通知内容,sEventStr的格式为id@type@标题@内容@月@日@时@分@是否打开@时间开关 # id@type@标题@内容@月@日@时@分@是否打开@时间开关
	public void InitEvent(Context context, String sEventStr, int bSettingOpen)
	{
		Inited = true;
		SDKDebug.Log("EventManager/InitEvent()");

		// Fetched only once; later InitEvent calls reuse the first manager but do replace ct.
		if (am == null)
			am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		ct = context;
		
		// Must run before the loop; if the string is rejected, eventlist keeps whatever an earlier
		// call left in it.
		PraseStrToEvt(sEventStr);
		isSettingAllOpen = bSettingOpen;
		
		// Any nonzero bSettingOpen counts as on.
		boolean isOpen = false;
		if(bSettingOpen != 0)
			isOpen = true;
		
		final int iEvent_cnt = eventlist.size();
		for(int i=0;i<iEvent_cnt;i++)
		{
			EventInfo evt = eventlist.get(i);
			switch(evt.getType())
			{
			case 1:
				SetDayNotice(evt, isOpen);
				break;
			case 2:
				SetWeekNotice(evt, isOpen);
				break;
			case 5:
				SetMonthNotice(evt, isOpen);
				break;
			case 4:
				SetOnLoginNotice(evt, isOpen);
				break;
			case 3:
			// Condition alarms are cancelled only when one of the three flags is off; when all are
			// on, an alarm already pending for that id is left as it is.
			case 6:
				// 先将所有的类型3,6通知全部关掉，然后再由外围来设置类型3，6的开放时间
				if(!(evt.isActive != 0 && evt.isSettingActive != 0 && isOpen))
				{
					SetConditionNoticeByInfo(evt, 0);
				}
				break;
			default:
				break;
			}
		}
		
		SDKDebug.Log("EventManager/InitEvent() End" + isOpen);
	}
	
	// 解析字符串数组，并将解析结果放入eventlist中
	private void PraseStrToEvt(String sEventStr)
	{
		// Rejected input returns before eventlist.clear(), so the previous events stay in place.
		if( sEventStr == null || sEventStr == "" || sEventStr.indexOf("@") == -1 )
		{
			SDKDebug.Log("PraseStrToEvt参数错误");
			return;
		}
		
		// Example record "7@1@T@C@0@0@20@30@1@1" gives id 7, a daily event at 20:30, active and
		// switched on. A record with fewer than ten fields throws ArrayIndexOutOfBoundsException
		// and a non-numeric field throws NumberFormatException; either stops parsing with the list
		// only partly refilled.
		String[] sEventStrArr = sEventStr.split("#");
		final int iEvent_cnt = sEventStrArr.length;	// event的个数
		
		// Clearing first makes each successful parse replace the whole list instead of adding to
		// it.
		eventlist.clear();
		for(int i=0;i<iEvent_cnt;i++)
		{
			String[] sOne_eventStr = sEventStrArr[i].split("@");
			EventInfo info = new EventInfo();
			info.id = Integer.parseInt(sOne_eventStr[0]);
			info.type = Integer.parseInt(sOne_eventStr[1]);
			info.title = sOne_eventStr[2];
			info.content = sOne_eventStr[3];
			info.month = Integer.parseInt(sOne_eventStr[4]);
			info.day = Integer.parseInt(sOne_eventStr[5]);
			info.hour = Integer.parseInt(sOne_eventStr[6]);
			info.min = Integer.parseInt(sOne_eventStr[7]);
			info.isActive = Integer.parseInt(sOne_eventStr[8]);
			info.isSettingActive = Integer.parseInt(sOne_eventStr[9]);
			eventlist.add(info);
		}
		SDKDebug.Log("eventlist初始化完成：共" + iEvent_cnt + "条");
	}

	// 设置每日提醒
	private void SetDayNotice(EventInfo evtinfo, boolean bSettingOpen)
	{
		// 得出每日的触发时间
		Intent intent = new Intent(ACTION_EVENT_ALARM);

		// The receiver reads these extras to check the firing time and to build the notification
		// text.
		intent.putExtra("id", evtinfo.getId());
		intent.putExtra("type", evtinfo.getType());
		intent.putExtra("title", evtinfo.getTitle());
		intent.putExtra("content", evtinfo.getContent());
		intent.putExtra("day", evtinfo.getDay());
		intent.putExtra("month", evtinfo.getMonth());
		intent.putExtra("hour", evtinfo.getHour());
		intent.putExtra("min", evtinfo.getMin());
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// One alarm slot per event id; FLAG_UPDATE_CURRENT refreshes the extras of an existing
		// PendingIntent for that id.
		PendingIntent sender = PendingIntent.getBroadcast(ct, evtinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		// Example: now 21:00 and the event is set for 20:30, so today's 20:30 is already past and
		// a day is added below, giving tomorrow at 20:30.
		calendar.set(Calendar.HOUR_OF_DAY, evtinfo.getHour());
		calendar.set(Calendar.MINUTE, evtinfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long date = calendar.getTimeInMillis();
		
		if (date < System.currentTimeMillis())
			date += AlarmManager.INTERVAL_DAY;	// 如果过了本天的设定时间，就设在明天同一时间
		
		// The cancel uses the same PendingIntent as the schedule would, so it removes any
		// repeating alarm armed earlier for this id.
		if(evtinfo.isActive == 0 || evtinfo.isSettingActive == 0 || !bSettingOpen)
		{
			am.cancel(sender);
			return;
		}
		
		// Repeats every 24 hours, the same span as INTERVAL_DAY.
		am.setRepeating(AlarmManager.RTC_WAKEUP, date, 1000 * 60 * 60 * 24, sender);
	}
	
	// 设置每周提醒
	private void SetWeekNotice(EventInfo evtinfo, boolean bSettingOpen)
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM);

		intent.putExtra("id", evtinfo.getId());
		intent.putExtra("type", evtinfo.getType());
		intent.putExtra("title", evtinfo.getTitle());
		intent.putExtra("content", evtinfo.getContent());
		intent.putExtra("day", evtinfo.getDay());
		intent.putExtra("month", evtinfo.getMonth());
		intent.putExtra("hour", evtinfo.getHour());
		intent.putExtra("min", evtinfo.getMin());
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent sender = PendingIntent.getBroadcast(ct, evtinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		// 在今天找showday的时间，如果超过今天了，showday时间定位在下个星期的
		calendar.set(Calendar.DAY_OF_WEEK, evtinfo.getDay() + 1);	// 将日期设为showday,+1是因为showday的值是从0开始的，其中0代表星期日
		calendar.set(Calendar.HOUR_OF_DAY, evtinfo.getHour());
		calendar.set(Calendar.MINUTE, evtinfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long date = calendar.getTimeInMillis();
		
		if(date < System.currentTimeMillis())
			date += AlarmManager.INTERVAL_DAY * 7;	// 如果过了showday的设定时间，就设在下个星期同一时间
		
		if(evtinfo.isActive == 0 || evtinfo.isSettingActive == 0 || !bSettingOpen)
		{
			am.cancel(sender);
			return;
		}

		am.setRepeating(AlarmManager.RTC_WAKEUP, date, AlarmManager.INTERVAL_DAY * 7, sender);
	}
	
	// 设置每月提醒
	private void SetMonthNotice(EventInfo evtinfo, boolean bSettingOpen)
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM);

		intent.putExtra("id", evtinfo.getId());
		intent.putExtra("type", evtinfo.getType());
		intent.putExtra("title", evtinfo.getTitle());
		intent.putExtra("content", evtinfo.getContent());
		intent.putExtra("day", evtinfo.getDay());
		intent.putExtra("month", evtinfo.getMonth());
		intent.putExtra("hour", evtinfo.getHour());
		intent.putExtra("min", evtinfo.getMin());
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent sender = PendingIntent.getBroadcast(ct, evtinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		// Example: now March 20 and day 15 gives March 15, which is past, so the branch below
		// moves it to April 15. In December (MONTH 11) it becomes January of the next year.
		calendar.set(Calendar.DAY_OF_MONTH, evtinfo.getDay());
		calendar.set(Calendar.HOUR_OF_DAY, evtinfo.getHour());
		calendar.set(Calendar.MINUTE, evtinfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long date = calendar.getTimeInMillis();
		
		// 如果过了本月的设定时间，就设在下个月同一时间
		if (date < System.currentTimeMillis())
		{
			if(calendar.get(Calendar.MONTH) >= 11)
			{
				calendar.set(Calendar.MONTH, 0);
				calendar.add(Calendar.YEAR, 1);
			}
			else
			{
				int iMonth = calendar.get(Calendar.MONTH) + 1;
				calendar.set(Calendar.MONTH, iMonth);
			}
			
			date = calendar.getTimeInMillis();
		}
		if(evtinfo.isActive == 0 || evtinfo.isSettingActive == 0 || !bSettingOpen)
		{
			am.cancel(sender);
			return;
		}
		
		// A single, non-repeating alarm, so the next month is only armed when one of the state
		// methods calls this again.
		am.set(AlarmManager.RTC_WAKEUP, date, sender);
	}
	
	// 设置登录后提醒，传入的Info中的day指的是多少天之后通知
	private void SetOnLoginNotice(EventInfo evtinfo, boolean bSettingOpen)
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM);

		intent.putExtra("id", evtinfo.getId());
		intent.putExtra("type", evtinfo.getType());
		intent.putExtra("title", evtinfo.getTitle());
		intent.putExtra("content", evtinfo.getContent());
		intent.putExtra("day", evtinfo.getDay());
		intent.putExtra("month", evtinfo.getMonth());
		intent.putExtra("hour", evtinfo.getHour());
		intent.putExtra("min", evtinfo.getMin());
		
		// Cancels before the check, so the alarm is always reset to a fresh delay counted from
		// this call.
		PendingIntent sender = PendingIntent.getBroadcast(ct, evtinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		am.cancel(sender);
		
		if(evtinfo.isActive == 0 || evtinfo.isSettingActive == 0 || !bSettingOpen)
			return;

		//day指的是天数
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + evtinfo.getDay() * 1000L * 60 * 60 * 24, sender);
	}
	
	// 设置条件提醒，传入的参数为距离现实多少秒弹出
	public void SetConditionNotice(int time, int id)
	{
		// Finds the first event with this id. If no event matches, info stays null and
		// SetConditionNoticeByInfo does nothing.
		EventInfo info = null;
		final int iEvent_cnt = eventlist.size();
		for(int i=0;i<iEvent_cnt;i++)
		{
			EventInfo evt = eventlist.get(i);
			if(evt.getId() != id)
				continue;
			info = evt;
			break;
		}
		
		SetConditionNoticeByInfo(info, time);
	}
	
	// 设置条件提醒，传入的time指的是多少秒之后弹出
	private void SetConditionNoticeByInfo(EventInfo evtinfo, int time)
	{
		if(evtinfo == null)
			return;
		
		Intent intent = new Intent(ACTION_EVENT_ALARM);

		intent.putExtra("id", evtinfo.getId());
		intent.putExtra("type", evtinfo.getType());
		intent.putExtra("title", evtinfo.getTitle());
		intent.putExtra("content", evtinfo.getContent());
		intent.putExtra("day", evtinfo.getDay());
		intent.putExtra("month", evtinfo.getMonth());
		intent.putExtra("hour", evtinfo.getHour());
		intent.putExtra("min", evtinfo.getMin());
		
		PendingIntent sender = PendingIntent.getBroadcast(ct, evtinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// time is in seconds; the 1000L factor makes the multiply long, so large values do not
		// wrap.
		long alarmTime = System.currentTimeMillis() + time*1000L;
		SDKDebug.Log("alramtime=" + evtinfo.getId() + "," + alarmTime + "," + System.currentTimeMillis());
		
		// A time of 0 or less always cancels, which is how the other methods switch condition
		// alarms off. The global switch is not checked here.
		if(evtinfo.isActive == 0 || evtinfo.isSettingActive == 0 || time <= 0)
		{
			am.cancel(sender);
			return;
		}
		
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
	}
	
	// 测试提醒，传入的参数为距离现实多少秒弹出
	public void OnTestNotice(Context context, int time)
	{
		SDKDebug.Log("OnTestNotice()=" + time);
		
		// Replaces am with the manager from the given context. Request code 1 with the shared
		// action is the same slot as event id 1, so this test alarm replaces that event's alarm.
		am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(am == null)
			SDKDebug.Log("am == null");
		
		SDKDebug.Log("OnTestNotice()  1");
		
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", 1);
		intent.putExtra("type", 3);
		intent.putExtra("title", "title");
		intent.putExtra("content", "content");
		intent.putExtra("day", 1);
		intent.putExtra("month", 1);
		intent.putExtra("hour", 1);
		intent.putExtra("min", 0);
		
		SDKDebug.Log("OnTestNotice()  2");
		
		PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long alarmTime = System.currentTimeMillis() + time*1000;
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
		
		SDKDebug.Log("OnTestNotice()  3");
		
		SDKDebug.Log("alramtime=" + alarmTime + "  date=" + (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")).format(new Date(alarmTime)));
	}

	// 设置所有的通知的打开和关闭
	public void SetAllNoticeState(boolean bState)
	{
		// Events with isActive or isSettingActive at 0 are skipped because their alarms are
		// already off. Turning on does not re-arm types 3 and 6; that needs a new
		// SetConditionNotice call.
		if(bState)
			isSettingAllOpen = 1;
		else
			isSettingAllOpen = 0;
		
		final int iEvent_cnt = eventlist.size();
		for(int i=0;i<iEvent_cnt;i++)
		{
			EventInfo evt = eventlist.get(i);
			// Info的激活状态和设置打开的激活状态有一个为0，则这个evt在外围屏蔽，总之不显示
			if(evt.isActive == 0 || evt.isSettingActive == 0)
				continue; 
			
			switch(evt.getType())
			{
			case 1:
				SetDayNotice(evt, bState);
				break;
			case 2:
				SetWeekNotice(evt, bState);
				break;
			case 5:
				SetMonthNotice(evt, bState);
				break;
			case 4:
				SetOnLoginNotice(evt, bState);
				break;
			case 3:
			case 6:	
				if(!bState)
					SetConditionNoticeByInfo(evt, 0);
				break;
			default:
				break;

			}
		}	
		
	}
	
	// 设置特定的通知的打开和关闭，开和关的状态(0关，1开)直接写入eventlist中
	public void SetSomeNoticeState(String EventIdList, int bState)
	{
		// Ids are '#'-separated, e.g. "3#7". A non-numeric id throws NumberFormatException, and
		// ids not in eventlist are ignored.
		String[] sEventid = EventIdList.split("#");
		int iDest_event_cnt = sEventid.length;
		
		final int iEvent_cnt = eventlist.size();
		for(int i=0;i<iDest_event_cnt;i++)
		{
			int id = Integer.parseInt(sEventid[i]);
			
			for(int j=0;j<iEvent_cnt;j++)
			{
				EventInfo evt = eventlist.get(j);
				
				// 如果找到要操作的EventInfo 
				if(evt.getId() == id)
				{
					// 原始状态
					boolean originalState = false;
					// 此时的设定状态和此EventInfo的初始状态，看到底有没有改变，如果有改变，就系统设置该通知如何如何，没有改变就不修改系统通知了
					if(isSettingAllOpen == 1 && evt.isSettingActive == 1)
						originalState = true;
					
					// 先设置EventInfo 的状态，然后再看和原始状态对比，对比完成后设置系统通知
					evt.isSettingActive = bState;
					
					// 全局的游戏通知和此EventInfo 修改后的设定状态有一个为0，则这个evt在外围屏蔽，此EventInfo的状态就为false，
					// 否则此EventInfo的状态就为true
					boolean newState = false;
					// Example: global on, stored flag 1, bState 0 gives original true and new
					// false, so the alarm is cancelled. With the global switch off both stay
					// false, and only the stored flag changes until SetAllNoticeState(true) runs.
					if(isSettingAllOpen == 1 && evt.isSettingActive == 1)
						newState = true;
					
					// No change in effective state means no alarm call; this continue moves on to
					// the next event in the list.
					if(originalState == newState)
						continue;
					
					switch(evt.getType())
					{
					case 1:
						SetDayNotice(evt, newState);
						break;
					case 2:
						SetWeekNotice(evt, newState);
						break;
					case 5:
						SetMonthNotice(evt, newState);
						break;
					case 4:
						SetOnLoginNotice(evt, newState);
						break;
					case 3:
					case 6:
						if(newState == false)
							SetConditionNoticeByInfo(evt, 0);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}

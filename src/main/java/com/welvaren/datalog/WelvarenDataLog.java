/*
 * Collects device, app and channel details and sends usage and error logs over HTTP. A single
 * instance is built once through getInstance, which also starts a per-second uptime counter.
 * userOnlineLog first makes sure an advertising ID has been looked up, then starts two timers. One
 * appends level-and-time entries to the "onlineData" preference every five minutes; the other
 * periodically checks the domain and hands the upload to an executor. Error logs are built as
 * signed, URL-encoded JSON on their own paths. The timers are static and shared, and release()
 * cancels them so that later calls can recreate them.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.DeviceInfo;
import com.welvaren.net.ExceptionLogger;
import com.welvaren.net.Helper;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Only one instance exists; later getInstance calls return it unchanged, even if they pass a
 * different appKey.
 */
public class WelvarenDataLog {
	/**
	 * Static so that every call can tell whether each periodic task is already scheduled; null
	 * means not running.
	 */
	private static Timer onlineLogTimer, masterCheckTimer, uptimeTimer;
	
	private final String tag = getClass().getSimpleName();
	
	/**
	 * Guarded by the synchronized getInstance, which is the only place it is assigned.
	 */
	private static WelvarenDataLog instance;
	private static Context appContext;
	
	/**
	 * Used when neither the cached preference nor the manifest yields a channel ID; after prefix
	 * stripping it becomes "113".
	 */
	private static String defaultChannelId = "channel_113";
	private static String localChannelKey = "ssjjsylocalchannelId";
	
	/** current time in seconds, advanced every second by the uptime timer */
	private long longStartTime;
    /**
     * Values assigned to isMaster; only UseDomain is ever set after start-up, by the domain check
     * task.
     */
    public static final String UseDomain = "1";
    public static final String UseStandbyDomain = "0";
	/** is master or standby domain */
	public static String isMaster = UseDomain;
	/** SharedPreferences */
	private SharedPreferences sp = null;
	
	private String deviceId="";

    /** user log info,default empty string */
	private String channelId;
	private String appKey;
	private String appVersion = "";
	private String sdkVersion = "4.1.0.24";
	private String screenSize = "";
	private String networkType = "";
	private String carrierName = "";
	
	private int onlineIntervalSeconds=0;
	private long startTime=0;
	/** online task execution interval */
	private int execution_interval_minutes=5;
	private int counter=0;

    /** error codes and messages */
    private final String stateCodeError_Network = "-2";//network error code
    private final String stateCodeError_Data = "-1";//data error code
    private final String stateCodeNormal = "1";//normal code
    private final String errorInfoNetwork = "网络链接失败，请重新链接网络";
    private final String errorInfoData = "获取数据失败";
    private final int pluginType_Network = 1000001;
    private final int pluginType_Data = 1000002;
    private final String keyChannel = "channel";
    private final String spFileName = "ssjj_info";
	
	/**
	 * Order matters: resolveChannelId sets sp itself, so it can run before sp is assigned on the
	 * next lines. Failures in the package lookup or the device ID lookup are printed and leave the
	 * defaults in place.
	 */
	private WelvarenDataLog(Context ctx,String appKey) {
        appContext = ctx.getApplicationContext();
		channelId = resolveChannelId(ctx);
		this.appKey=appKey;
		
		sp = appContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		
		// Screen size is taken from the default display in pixels and stored as "width*height",
		// for example "1080*2340".
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		PackageManager pm = ctx.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			setAppVersion(packageInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		setNetworkType(DataLogUtils.getNetworkType(ctx));
		setCarrierName(DataLogUtils.getCarrierName(ctx));
		setScreenSize(width+"*"+height);
		try {
			String did=DeviceInfo.getInstance(ctx).deviceId;
			setDeviceId(did);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reassigns the shared sp field to the same preferences file, so it is usable before the
	 * constructor sets it.
	 */
	private String getLocalChannelId(Context mContext){
    	sp = mContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    	return sp.getString(keyChannel, "");
    }
    /**
     * commit() writes synchronously, so the cached channel is on disk before construction
     * continues.
     */
    private void saveLocalChannelId(Context mContext,String channelId){
    	sp = mContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString(keyChannel, channelId);
    	edit.commit();
    	DebugUtil.debug(tag, "setLocalSavedchannelId: "+channelId);
    }
    
	/**
	 * Create WelvarenDataLog instance
	 * @param ctx Context
	 * @param appKey App Key
	 * @return WelvarenDataLog instance
	 */
	public static synchronized WelvarenDataLog getInstance(Context ctx,String appKey) {
		// Refreshed on every call, so the static context follows the latest caller's application
		// context.
		appContext = ctx.getApplicationContext();
		if (instance ==null) {
			instance = new WelvarenDataLog(ctx,appKey);
		}
		// Restarts the counter after release() has cancelled it, which also resets longStartTime
		// to the current clock.
		if (uptimeTimer == null) {
			instance.initUptime();
		}
		return instance;
	}
	/** release resources */
	public static void release() {
		// Only the timers are cancelled; the instance and the executor remain. A later
		// userOnlineLog can schedule new timers because each field is set back to null.
		if (onlineLogTimer != null) {
			onlineLogTimer.cancel();
			onlineLogTimer = null;
		}
		if (masterCheckTimer != null) {
			masterCheckTimer.cancel();
			masterCheckTimer = null;
		}
		if (uptimeTimer != null) {
			uptimeTimer.cancel();
			uptimeTimer = null;
		}
	}
	/**
	 * The cached preference wins; the manifest meta-data is read only when the cache is empty or
	 * holds the text "null", and its value is then cached. Any exception, such as a missing
	 * metaData bundle, keeps the value found so far.
	 */
	private String resolveChannelId(Context context) {
		String chId = defaultChannelId;
		try {
			String localId = getLocalChannelId(context);
			if (localId.length() == 0 || localId.equals("null") ) {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
				chId = appInfo.metaData.getString("com.welvaren.channelId");
				saveLocalChannelId(context, chId);
				DebugUtil.debug(tag, "get channelId in manifest: " + chId);
			} else {
				chId = localId;
				DebugUtil.debug(tag, "get channelId in local: " + chId);
			}
		} catch (Exception e) {
			// keep the channel id found so far
		}
		if (chId == null) {
			chId = defaultChannelId;
		}
		// Strips the prefix so that "channel_205" is stored as "205".
		chId = chId.replace("channel_", "");
		return chId;
	}

	private void startUptimeTimer() {
		// Runs as a daemon timer; the first tick comes one second after start, so longStartTime
		// counts timer ticks after its seeding from the clock.
		uptimeTimer = new Timer(true);
		uptimeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				longStartTime++;
			}
		}, 1000, 1000);
		
	}
	
	private void initUptime() {
		longStartTime = System.currentTimeMillis()/1000;
		startUptimeTimer();
	}
	
	/**
	 * add parameters to WelvarenParameters
	 * @param params
	 */
	public void addUnionParameters(WelvarenParameters params) {
		// Null attribution values are sent as empty strings. The defaults are "0" for aid and oid
		// and empty strings for the utm fields.
		params.add("aid",this.advertiserId==null?"":this.advertiserId);
		params.add("oid",this.offerId==null?"":this.offerId);
		params.add("utm_campaign",this.utmCampaign==null?"":this.utmCampaign);
		params.add("utm_medium",this.utmMedium==null?"":this.utmMedium);
		params.add("utm_term",this.utmTerm==null?"":this.utmTerm);
		params.add("utm_content",this.utmContent==null?"":this.utmContent);
		params.add("channel_id",channelId);
	}
	
	/**
	 * onLineStart(ps:Starting play page to 5 minute interval to record the number of online users)
	 * @param context Context from Activity
	 * @param roleLevel current level
	 * @param serverId server id
	 * @param userId user id
	 * @param pluginType plugin type
	 */
	public void userOnlineLog(final Context context, final String roleLevel, final String serverId,
							  final String userId ,final String pluginType) {
		// The advertising ID lookup blocks and must not run on the main thread, so it is done on a
		// new thread. Scheduling follows only after it finishes.
		if("".equals(DeviceInfo.advertisingId)) {
			new Thread(){
				@Override
				public void run() {
					fetchAdvertisingId(context, new Callback() {
						@Override
						public void onFinished() {
							// Runs on the lookup thread; the static timer check in
							// scheduleOnlineLog is not synchronized.
							scheduleOnlineLog(roleLevel,serverId,userId,pluginType);
						}
					});
					
				}
			}.start();//end thread
		} else{
			scheduleOnlineLog(roleLevel,serverId,userId,pluginType);
		}
	}//end method
	
	 /**
	  * error log
	  * @param context Activity context
	  * @param errorInfo  error info
	 */
	public static void onSendErrorLog(final Context context, final String errorInfo) {
    	// The task runs on a fresh daemon Timer, so the JSON building and the network post happen
    	// off the caller's thread.
    	TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				// Seconds since the epoch, narrowed to int and used both in the payload and in the
				// signature.
				Long tsLong = System.currentTimeMillis()/1000;
				String eventTime = tsLong.intValue()+"";
				String appVersion = "";
				String did="";
				String screenSize = "";
				try {
					DeviceInfo phoneMsg = DeviceInfo.getInstance(context);
					did = phoneMsg.deviceId;
					PackageManager pm = context.getPackageManager();
					PackageInfo packageInfo;
					try {
						packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
						appVersion = packageInfo.versionName;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
						ExceptionLogger.log(e);
					}
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int width = dm.widthPixels;
					int height = dm.heightPixels;
					screenSize = width+"*"+height;
					json.put("eventId", "0");//event id
					json.put("ip", "0");//ip
					json.put("did", did);//device id
					json.put("appVersion", appVersion);//app version
					json.put("sdkVersion", "4.1.0.24");//sdk version
					json.put("uid", "");//user id
					json.put("nickname", "");//nick name
					// Any exception while building the JSON is logged, and whatever fields were
					// added before it are still sent.
					json.put("channelId", Helper.getChannelId(context).replace("channel_", ""));//channel id
					json.put("gameId", Welvaren.clientId);//game or operation id
					json.put("areaId", "1");//area id
					json.put("serverId", "");//server id
					json.put("os", "android");//system info
					json.put("osVersion", Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE);//system version
					json.put("device", Build.MODEL==null?"":Build.MODEL);//system model
					json.put("deviceType", "android");//device type
					json.put("screen", screenSize);//screen info
					json.put("eventTime", eventTime);//event send time
					json.put("roleLevel", "0");//role level
					json.put("errorInfo", errorInfo);//error info
					
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionLogger.log(e);
				}
				// The signature flag is the lowercase MD5 of the encoded data, then the time
				// string, then the key, so the server can recompute it from the data and time
				// fields it receives.
				String dataStr = URLEncoder.encode(json.toString());
				StringBuffer sb = new StringBuffer(dataStr);
				sb.append(eventTime).append("YOUR_ERROR_LOG_SIGN_KEY");
				String md5 = Helper.md5(sb.toString());
				Bundle params = new Bundle();
				params.putString("time", eventTime);
				params.putString("flag", md5.toLowerCase());
				params.putString("data", dataStr);
				Helper.post(context, "http://datalog.example/front_error.php", params);
			}
		};//end timerTask

		// A new one-shot daemon Timer is made for each call and fires after 10 ms.
		Timer timer = new Timer(true);
		timer.schedule(timerTask, 10);
	}
	
	/**
	 * Sends synchronously on the calling thread and returns whatever Helper.post returns; the
	 * version suffix is empty, so sdkVersion is the bare version.
	 */
	public static String postError(Context context,String url,String errorInfo){
		return postLog(context,url, errorInfo,"");
	}

	public interface Callback{
		/**
		 * called when the advertising id lookup has finished
		 */
		void onFinished();
	}

	/**
	 * The callback is run on success and on failure alike, so the caller always continues. On
	 * failure, DeviceInfo.advertisingId keeps its previous value.
	 */
	private static void fetchAdvertisingId(Context context,Callback callback){
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			String adId = adInfo.getId();
			DeviceInfo.advertisingId = adId;
			if(callback!=null){
				callback.onFinished();
			}
		} catch (Exception e) {
			if(callback!=null){
				callback.onFinished();
			}
			e.printStackTrace();
		}
	}

	private void scheduleOnlineLog(final String roleLevel, final String serverId,
								   final String userId, final String pluginType) {
		// Because the timer is static, the roleLevel and the other arguments of the first call
		// stay captured; later calls change nothing until release() clears the timer.
		if(onlineLogTimer==null){ // schedule only once
			onlineLogTimer = new Timer(true);
			onlineLogTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Rounds the uptime clock down to a 300-second slot; for example, 1000 becomes
					// 900, so roleLevel "12" is recorded as "12_900".
					long slotStart = longStartTime-longStartTime%300;// rounded down to 5 minutes
					// The role level is tagged with the rounded time and appended to "onlineData",
					// with entries separated by "*".
					String roleLevelTagNew = roleLevel+"_"+slotStart;
					// Entries accumulate in one string separated by "*"; an existing "10_600"
					// becomes "10_600*12_900". Nothing here clears it.
					String tempOnlineData=sp.getString("onlineData", "");
					StringBuffer sb=new StringBuffer(tempOnlineData);
					DebugUtil.debug(tag, "tempOnlineData:"+sb.equals("")+"  sb："+sb.length()+" sb:"+sb.toString()+" date:"+new Date(longStartTime-longStartTime%300000));
					if (sb.length()!=0) {
						sb.append("*");
					}
					sb.append(roleLevelTagNew);
					tempOnlineData=sb.toString();
					// apply() saves asynchronously; the check task reads the same key about 2
					// seconds after each five-minute write.
					sp.edit().putString("onlineData", tempOnlineData).apply();
				}
			},onlineIntervalSeconds*1000, 300000);//Perform tasks
		}
		// With onlineIntervalSeconds at 0, the first check runs 2000 ms after scheduling, then
		// every execution_interval_minutes * 60000 ms, which is 300000 by default.
		if (masterCheckTimer == null) {
			masterCheckTimer = new Timer(true);
			masterCheckTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					String tempOnlineData=sp.getString("onlineData", "");  
					DebugUtil.debug(tag, "tempOnlineData 2:"+tempOnlineData);
					// The upload runs, and isMaster is set to UseDomain, only when the domain
					// check returns true; otherwise isMaster is left unchanged.
					boolean isMasterOrDefaultDomain = DataLogUtils.isMasterDomain(appContext);
					if(isMasterOrDefaultDomain){//isMaster
						sendOnlineLog();
						isMaster = UseDomain;
					}
				}
			},onlineIntervalSeconds*1000+2000, execution_interval_minutes*60000);
		}
	}
	
	private void sendOnlineLog() {
		// Hands the upload to the instance's executor after onlineIntervalSeconds seconds, so the
		// timer thread is not held by the network call.
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().sendUserOnlineLog(appContext);
			}
		},onlineIntervalSeconds ,TimeUnit.SECONDS);

	}

    /**
     * Builds the same JSON as onSendErrorLog, plus nickname and pluginType, and returns the
     * response of Helper.post. The nickname comes from getUserName with argument 1 and falls back
     * to argument 0 when it is null or empty.
     */
    private static String postLog(Context context,String url,String errorInfo,String sdkVersionExtra){
        JSONObject json = new JSONObject();
        Long tsLong = System.currentTimeMillis()/1000;
        String eventTime = tsLong.intValue()+"";
        String appVersion = "";
        String did="";
        String screenSize = "";
        try {
            DeviceInfo phoneMsg = DeviceInfo.getInstance(context);
            did = phoneMsg.deviceId;
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                ExceptionLogger.log(e);
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            screenSize = width+"*"+height;

            String userName= Welvaren.getUserName(context,1);
            if(null==userName || userName.length()==0){
                userName= Welvaren.getUserName(context,0);
            }
            json.put("eventId", "0");//event id
            json.put("ip", "0");//ip
            json.put("did", did);//device id
            json.put("appVersion", appVersion);//app version
            // The suffix is appended directly to the version string, so callers must include any
            // separator they want.
            json.put("sdkVersion", "4.1.0.24"+sdkVersionExtra);//sdk version
            json.put("uid", "");//user id
            json.put("nickname", userName);//nick name
            json.put("channelId", Helper.getChannelId(context).replace("channel_", ""));//channel id
            json.put("gameId", Welvaren.clientId);//game or operation id
            json.put("areaId", "1");//area id
            json.put("serverId", "");//server id
            json.put("os", "android");//system info
            json.put("osVersion", Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE);//system version
            json.put("device", Build.MODEL==null?"":Build.MODEL);//system model
            json.put("deviceType", "android");//device type
            json.put("screen", screenSize);//screen info
            json.put("eventTime", eventTime);//event send time
            json.put("roleLevel", "0");//role level
            json.put("pluginType", "1");//error type
            json.put("errorInfo", errorInfo);//error info

        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogger.log(e);
        }
        // The signature uses the same scheme as onSendErrorLog: MD5 over the encoded data, the
        // time string and the key, in that order.
        String dataStr = URLEncoder.encode(json.toString());
        StringBuffer sb = new StringBuffer(dataStr);
        sb.append(eventTime).append("YOUR_ERROR_LOG_SIGN_KEY");
        String md5 = Helper.md5(sb.toString());
        Bundle params = new Bundle();
        params.putString("time", eventTime);
        params.putString("flag", md5.toLowerCase());
        params.putString("data", dataStr);
        return Helper.post(context, url, params);
    }

	/**
	 * Created per instance with 10 threads; it is never shut down in this class, including by
	 * release().
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
    /** advertiserId */
    private String advertiserId = "0",offerId = "0",utmMedium = "",utmTerm = "",utmContent = "",utmCampaign = "";


	private void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    private void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    private void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

}

/*
 * Turns game-side calls into analytics events, and records in shared preferences which once-only
 * events were already sent. init loads EventStatus, EventConstants and the behavior, then splits
 * the dash-separated level, play-time, install-retention and role-retention strings from
 * WelvarenLocalConfig into arrays. Last, it starts the ad SDKs, whose AppsFlyer callback sends the
 * install, install-retention and open-game events. Most public log methods hand off to the
 * EventBehavior from getEventBehavior, and several also advance EventStatus. Once-only events are
 * guarded by boolean flags in the sp_third_log file, read before the send and set after it, while
 * play-time events run as a chain of delayed tasks on a background thread.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.welvaren.base.plugin.base.event.purchase.PurchaseEventTracker;
import com.welvaren.base.plugin.base.event.status.EventStatus;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

import java.util.Date;

/**
 * Subclasses can change the event sink by overriding getEventBehavior; init must run before the
 * log methods, since most of them use mEventBehavior directly.
 */
public class BaseEventAdapterImpl extends BaseEventAdapter {
    private static final String TAG = "BaseEventAdapterImpl";
    /**
     * Created on the first logGameTime call and reused for every later play-time step, so all
     * steps run on one background thread.
     */
    private Handler mHandler;
    /**
     * Set once the play-time chain has started, so repeated logUserPlayTimeEvent calls on this
     * instance don't start a second chain; nothing here resets it.
     */
    private boolean mLogGameTimeIsRun = false;

    protected static final String META_DATA_LEVEL_LOG_METE_DATA_NAME = "level_log";

    protected static final String META_DATA_GAME_TIME_LIST_METE_DATA_NAME = "game_time_log";

    protected static final String META_DATA_PRESERVER_LOG_DATA_NAME = "preserve_log";

    protected static final String META_DATA_ROLE_LOG_METE_DATA_NAME = "role_login_log";

    /**
     * Preferences file that holds every once-only flag and each role's first-login time used in
     * this class.
     */
    protected static final String SP_FILE_NAME_WELVAREN_THIRD_LOG = "sp_third_log";

    /**
     * 缓存首次登陆的时间, 为每一个角色设置
     */
    protected static final String WELVAREN_FIRST_LOGIN_TIME = "sp_first_log_time";

    /**
     * As the first entry of the level list it means "send every level"; as the first entry of the
     * play-time list it means "track no play time".
     */
    protected static final String WELVAREN_CONFIG_UNKNOW = "uk";

    /**
     * 记录设备注册事件
     */
    protected static final String SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT = "sp_key_has_log_device_register";

    /**
     * 记录设备服务器事件
     */
    protected static final String SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT = "sp_key_has_log_device_server";

    /**
     * 记录设备安装事件
     */
    protected static final String SP_KEY_HAS_LOG_INSTALL_EVENT = "sp_key_has_install";

    /**
     * 事件打点行为
     **/
    protected EventBehavior mEventBehavior;
    /**
     * 等级队列
     **/
    protected String[] mLevelLogList = null;
    /**
     * 用户游戏时长
     **/
    protected String[] mGameTimeList = null;
    /**
     * 安装配置的留存队列
     **/
    protected String[] mInstallPreserveArray = null;
    /**
     * 角色登录配置的留存(天)
     **/
    protected String[] mRolePreserveArray = null;



    /**
     * Each call builds a new DefaultEventBehavior; init stores the result once in mEventBehavior.
     */
    public EventBehavior getEventBehavior() {
        return new DefaultEventBehavior();
    }

    @Override
    public void init(Context context) {
        // EventStatus and EventConstants are set up before anything that sets a status or builds
        // event names from EventConstants.
        EventStatus.initialize(context);
        EventConstants.init();
        mEventBehavior = getEventBehavior();
        // Config arrays are parsed before the ad SDKs start, so the AppsFlyer callback, which
        // reads mInstallPreserveArray, sees the configured days.
        initEventConfig(context);
        //初始化第三方投放平台
        initThirdSdk(context);
    }

    @Override
    public void logPurchaseEvent(Context context, String productId, String extra) {
        // The purchase goes to the behavior and separately to PurchaseEventTracker, so one call
        // reports it through both paths.
        mEventBehavior.purchaseEvent(context, productId, extra);
        //向广告平台上报购买事件
        PurchaseEventTracker.getInstance().trackPurchase(context, productId, extra);
        Ut.logBaseI(TAG, "logPurchaseEvent");
    }

    @Override
    public void logEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        mEventBehavior.customEvent(context, eventName, params);
        Ut.logBaseI(TAG, "log custom event :" + eventName);
    }

    /**
     * 打点自定义事件
     *
     * @param context   上下文
     * @param eventName 自定义事件名
     */
    public void logEvent(Context context, String eventName) {
        // Passes null params; the retention and play-time helpers below use this to send named
        // events without parameters.
        mEventBehavior.customEvent(context, eventName, null);
    }

    /**
     * 以fb标准打点事件
     *
     * @param context
     * @param eventName
     */
    public void logFbEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        mEventBehavior.fbEvent(context, eventName, params);
    }

    /**
     * 以AppsFlyer标准打点事件
     *
     * @param context
     * @param eventName
     */
    public void logAfEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        mEventBehavior.afEvent(context, eventName, params);
    }

    /**
     * 以firebase标准打点事件
     *
     * @param context
     * @param eventName
     */
    public void logFirebaseEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        mEventBehavior.firebaseEvent(context, eventName, params);
    }

    /**
     * 记录账户登陆
     *
     * @param context
     */
    public void logLoginEvent(Context context) {
        mEventBehavior.loginEvent(context);
        Ut.logBaseI(TAG, "logLoginEvent");
    }

    /**
     * 标识账户注册
     *
     * @param context
     */
    public void logRegisterEvent(Context context) {
        mEventBehavior.registerEvent(context);
        Ut.logBaseI(TAG, "logRegisterEvent");
    }

    /**
     * 打三方账户绑定事件
     */
    public void logBindAccount(Context context) {
        mEventBehavior.bindAccount(context);
        Ut.logBaseI(TAG, "logBindAccount");
    }

    /**
     * 打邮箱绑定事件
     */
    public void logBindEmail(Context context) {
        mEventBehavior.bindEmail(context);
        Ut.logBaseI(TAG, "logBindEmail");
    }

    /**
     * 注册设备 只打一次
     *
     * @param context
     */
    public void logRegisterDevice(Context context) {
        // Sent at most once per app data: the flag is stored after the send, and the check also
        // skips the call if init has not set mEventBehavior.
        if (mEventBehavior != null && !Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT, false)) {
            mEventBehavior.registerDevice(context);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_REGISTER_EVENT, true);
            Ut.logBaseI(TAG, "logRegisterDevice");
        }
    }

    /**
     * 记录角色登陆的留存
     *
     * @param context
     * @param roleId
     */
    public void logRoleLoginPreserveEvent(Context context, String roleId) {
        // 记录首次登陆时间
        setFirstLoginTime(context, roleId);

        // setFirstLoginTime ran just above, so on a role's first call the stored time is about now
        // and the day count is 0.
        long currentTime = Ut.getCurrentTime();
        long firstLoginTime = Ut.getLongParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, getSetFirstLoginKey(roleId), 0);
        // Whole days since the role's first login, truncated: 36 hours (129,600,000 ms) gives 1,
        // and 23 hours gives 0.
        int daysFromInstall = (int) ((currentTime - firstLoginTime) / 1000 / 60 / 60 / 24);

        Ut.logBaseI(TAG, "调用角色留存打点");
        Ut.logBaseI(TAG, "roleId:" + roleId + ",firstLoginTime:" + firstLoginTime + ",daysFromInstall:" + daysFromInstall);

        // This check comes after the first-login time is stored, so a role's start time is
        // recorded even when no retention days are configured.
        if (mRolePreserveArray == null || mRolePreserveArray.length <= 0) {
            Ut.logBaseE("配置的角色留存为空，不打角色留存");
            return;
        }

        for (int i = 0; i < mRolePreserveArray.length; i++) {
            // Matching is by text, so "3" matches day 3 but "03" does not; the loop returns on the
            // first match, so at most one event is sent per call.
            if (mRolePreserveArray[i].equalsIgnoreCase(daysFromInstall + "")) {
                // For example, day 3 for role r1 sends the event named "3" + sD_RETAINED, and
                // logRoleLoginPreserve keeps it to one send per role.
                logRoleLoginPreserve(context, daysFromInstall + EventConstants.sD_RETAINED, roleId);
                return;
            }
        }
    }

    /**
     * 记录选择服务器事件信息
     */
    public void logSelectServerEvent(Context context, String serverId) {
        mEventBehavior.selectServer(context, serverId);
        Ut.logBaseI(TAG, "logSelectServerEvent:" + serverId);
        //记录游戏状态
        EventStatus.setStatus(context, EventStatus.STATUS_SELECT_SERVER);

        // The device-server event goes out only for the first server selection on this device,
        // whatever the serverId; every selection still sends selectServer.
        boolean hasLogDeviceServerEvent = Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT, false);

        if (!hasLogDeviceServerEvent) {
            mEventBehavior.severDevice(context, serverId);
            Ut.logBaseI(TAG, "logSeverDeviceEvent:" + serverId);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_DEVICE_SERVER_EVENT, true);
        }
    }

    /**
     * 记录创建角色事件 角色创建
     */
    public void logCreateRoleEvent(Context context, String serverId, String roleId) {
        mEventBehavior.createRole(context, serverId, roleId);
        // EventStatus.roleId is set before setStatus, so the new role is already in place when the
        // status changes.
        EventStatus.roleId = roleId;
        EventStatus.setStatus(context, EventStatus.STATUS_CREATE_ROLE);
    }

    /**
     * 记录角色登录信息
     */
    public void logRoleLoginEvent(Context context, String serverId, String roleId) {
        mEventBehavior.roleLogin(context, serverId, roleId);
    }

    /**
     * 记录完成指引
     */
    public void logFinishGuideEvent(Context context, String guideId) {
        mEventBehavior.finishGuide(context, guideId);
        Ut.logBaseI(TAG, "finishGuideEvent");
    }

    /**
     * 用户同意隐私协议
     *
     * @param context
     */
    public void logAgreeUserProtocol(Context context) {
        mEventBehavior.agreeUserProtocol(context);
        Ut.logBaseI(TAG, "logAgreeUserProtocol");
    }

    /**
     * 记录角色等级提升
     */
    public void logRoleLevelEvent(Context context, String level) {
        // Three cases: with no list, no levelUp is sent; with "uk" as the first entry, every level
        // is sent; otherwise only listed levels are sent, e.g. list "10-20-30" sends level "20"
        // but not "21".
        if (mLevelLogList != null && mLevelLogList.length > 0) {
            if(WELVAREN_CONFIG_UNKNOW.equalsIgnoreCase(mLevelLogList[0])){
                Ut.logBaseI(TAG, "角色升级日志：" + level);
                mEventBehavior.levelUp(context, level);
            }else{
                for (int i = 0; i < mLevelLogList.length; i++) {
                    // Each matching entry sends one levelUp, so a level written twice in the
                    // config is sent twice.
                    if (level.equalsIgnoreCase(mLevelLogList[i])) {
                        Ut.logBaseI(TAG, "角色升级日志：" + level);
                        mEventBehavior.levelUp(context, level);
                    }
                }
            }
        } else {
            Ut.logBaseI(TAG, "不需要打角色升级日志" + level);
        }
        // EventStatus is updated in all three cases, even when no event was sent.
        EventStatus.level = level;
        EventStatus.setStatus(context, EventStatus.STATUS_LEVEL_UP);
    }

    /**
     * 记录用户游戏时长
     */
    public void logUserPlayTimeEvent(Context context) {
        // With no list, an empty list, or "uk" as the first entry, play-time tracking is disabled.
        if (mGameTimeList == null || mGameTimeList.length <= 0 || WELVAREN_CONFIG_UNKNOW.equalsIgnoreCase(mGameTimeList[0])) {
            return;
        }
        if (mLogGameTimeIsRun) {
            return;
        }
        Ut.logBaseI(TAG, "开始计算用户玩游戏时间");
        // Starts the chain with the first threshold; the flag is set after scheduling, so later
        // calls return at the check above.
        logGameTime(context, mGameTimeList[0], 0);
        mLogGameTimeIsRun = true;
    }

    /**
     * 初始化一些事件，读取本地保存的信息
     */
    protected void initEventConfig(Context context) {
        // Each step reads one static string from WelvarenLocalConfig and splits it on "-". A null
        // string leaves its array null, and the install and role lists also stay null for an empty
        // string.
        initLevelLogConfig(context);
        initPlayGameTime(context);
        initInstallPreserverLogConfig(context);
        initRoleLoginConfig(context);
    }

    /**
     * 初始化角色等级配置信息
     *
     * @param context
     */
    protected void initLevelLogConfig(Context context) {
        String levelQueue = WelvarenLocalConfig.sLevelQueue;
        Ut.logBaseI(TAG, "等级队列为：" + levelQueue);
        if (levelQueue != null) {
            try {
                // For example, "10-20-30" becomes ["10","20","30"]; an empty string yields one
                // empty entry, which matches no level.
                mLevelLogList = levelQueue.split("-");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化统计用户时长配置
     *
     * @param context
     */
    protected void initPlayGameTime(Context context) {
        String timeList = WelvarenLocalConfig.sGameTime;
        Ut.logBaseI(TAG, "获取的时间列表：" + timeList);
        if (timeList != null) {
            // For example, "5-15-30" becomes ["5","15","30"], minutes from the start of tracking
            // at which events fire; logGameTime parses each entry as whole minutes.
            mGameTimeList = timeList.split("-");
        }
    }

    /**
     * 安装留存配置
     *
     * @param context
     */
    protected void initInstallPreserverLogConfig(Context context) {
        String installPreserve = WelvarenLocalConfig.sInstallPreserveQueue;
        Ut.logBaseI(TAG, "安装留存队列：" + installPreserve);
        if (!Ut.isStringEmpty(installPreserve)) {
            try {
                // Entries stay as text here; logInstallPreserveByConfig parses each one later and
                // skips any that are not integers.
                mInstallPreserveArray = installPreserve.split("-");
            } catch (Exception e) {

            }
        }
    }

    /**
     * 角色登录配置
     *
     * @param context
     */
    protected void initRoleLoginConfig(Context context) {
        String rolePreserveQueue = WelvarenLocalConfig.sRolePreserveQueue;
        Ut.logBaseI(TAG, "角色登录留存时间表：" + rolePreserveQueue);
        if (!Ut.isStringEmpty(rolePreserveQueue)) {
            try {
                // Entries are not parsed; logRoleLoginPreserveEvent compares them as text with the
                // day count.
                mRolePreserveArray = rolePreserveQueue.split("-");
            } catch (Exception e) {

            }
        }
    }

    /**
     * 初始化第三方平台
     *
     * @param context
     */
    protected void initThirdSdk(Context context) {
        // The callback sends the install, retention and open-game events and sets STATUS_INIT
        // whatever isSuccess reports; the other SDKs start right after it is registered.
        AppsFlyerEntry.getInstance().initEvent(context, new ResultCallback() {
            @Override
            public void onCallback(int isSuccess, String message, EventParams callbackParams) {
                // 打install日志
                logInstallEvent(context);
                // 打留存日志
                logInstallPreserveEvent(context);
                // 打OpenGame
                logOpenGameEvent(context);
                EventStatus.setStatus(context, EventStatus.STATUS_INIT);
            }
        });
        TikTokEntry.getInstance().initEvent(context);
        FacebookEntry.getInstance().initEvent(context);
        GoogleEntry.getInstance().initEvent(context);
    }

    /**
     * 打安装事件，存储标识
     */
    protected void logInstallEvent(Context context) {
        // Install is sent once per app data; the flag is set after the send, so later callbacks
        // skip it.
        boolean hasInstallSdk = Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_INSTALL_EVENT, false);
        if (!hasInstallSdk) {
            mEventBehavior.install(context);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, SP_KEY_HAS_LOG_INSTALL_EVENT, true);
            Ut.logBaseI(TAG, "logInstallEvent");
        }
    }

    /**
     * 安装行为留存打点
     *
     * @param context
     */
    protected void logInstallPreserveEvent(Context context) {
        // A missing or empty config falls back to the fixed default days; otherwise only
        // configured days are considered.
        if (mInstallPreserveArray == null || mInstallPreserveArray.length <= 0) {
            logDefaultInstallPreserve(context);
            Ut.logBaseI(TAG, "采用默认安装留存打点");
        } else {
            logInstallPreserveByConfig(context);
            Ut.logBaseI(TAG, "采用后台配置的安装留存打点");
        }
    }

    /**
     * 打开游戏事件
     */
    protected void logOpenGameEvent(Context context) {
        // Unlike install, open-game has no flag and is sent every time the AppsFlyer callback
        // runs.
        mEventBehavior.openGame(context);
        Ut.logBaseI(TAG, "logOpenGameEvent");
    }

    /**
     * 按照配置的安装留存打点
     *
     * @param context
     */
    protected void logInstallPreserveByConfig(Context context) {
        // Days are counted from the package's first install time, not from any login.
        long firstInstallTime = Ut.getFirstInstallTime(context);
        Date date = new Date();
        long currentTime = date.getTime();

        long diffTime = currentTime - firstInstallTime;
        // Integer division truncates, e.g. 3 days and 20 hours gives 3.
        int dayNumberFromInstall = (int) (diffTime / 1000 / 60 / 60 / 24);

        for (int i = 0; i < mInstallPreserveArray.length; i++) {
            String day = mInstallPreserveArray[i];
            try {
                int num = Integer.parseInt(day);
                // The event name uses the entry text as written, so "07" matches day 7 but is sent
                // with the suffix "_07"; an entry listed twice gives the same name, which
                // logInstallPreserve sends once.
                if (num == dayNumberFromInstall) {
                    logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_" + day);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 默认按照安装后第1-7、14、30、60、90天留存打点
     *
     * @param context
     */
    protected void logDefaultInstallPreserve(Context context) {
        long firstInstallTime = Ut.getFirstInstallTime(context);
        Date date = new Date();
        long currentTime = date.getTime();

        long diffTime = currentTime - firstInstallTime;
        int dayNumberFromInstall = (int) (diffTime / 1000 / 60 / 60 / 24);

        // Days outside 1 to 7, 14, 30, 60 and 90, including day 0, send nothing.
        switch (dayNumberFromInstall) {
            case 1:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_1");
                break;
            case 2:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_2");
                break;
            case 3:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_3");
                break;
            case 4:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_4");
                break;
            case 5:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_5");
                break;
            case 6:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_6");
                break;
            case 7:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_7");
                break;
            case 14:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_14");
                break;
            case 30:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_30");
                break;
            case 60:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_60");
                break;
            case 90:
                logInstallPreserve(context, EventConstants.sInstallRetentionEvent + "_90");
                break;
        }
    }

    /**
     * 进行安装事件的留存打点，唯一标识当天的留存日志，只会打一次
     */
    protected void logInstallPreserve(Context context, String eventName) {
        // The flag key is the event name itself, so each retention day is sent at most once per
        // app data, even though the AppsFlyer callback runs on every init.
        boolean hasLogEvent = Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, eventName, false);
        if (!hasLogEvent) {
            logEvent(context, eventName);
            Ut.logBaseI(TAG, "打印安装留存事件:" + eventName);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, eventName, true);
        } else {
            Ut.logBaseI(TAG, "已经打过该安装留存事件：" + eventName);
        }
    }

    /**
     * 进行当前角色登录事件的留存打点，唯一标识当天的留存日志，只会打一次
     */
    protected void logRoleLoginPreserve(Context context, String eventName, String roleId) {
        // The key adds the role id, so each retention day is sent once per role rather than once
        // per device; the event name itself does not include the role.
        String key = eventName + "_" + roleId;
        boolean hasLogEvent = Ut.getBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, false);
        if (!hasLogEvent) {
            logEvent(context, eventName);
            Ut.logBaseI(TAG, "打印角色留存事件:" + eventName);
            Ut.setBooleanParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, true);
        } else {
            Ut.logBaseI(TAG, "已经打过该角色留存事件：" + eventName);
        }
    }

    /**
     * 设置角色的首次登陆时间
     *
     * @param context
     * @param roleId
     */
    private void setFirstLoginTime(Context context, String roleId) {
        String key = getSetFirstLoginKey(roleId);
        // The default -1 means no time was stored; any stored value below 1 is replaced with the
        // current time, while a real timestamp is kept for good.
        long firstLoginTime = Ut.getLongParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, -1);
        if (firstLoginTime < 1) {
            long currentTime = Ut.getCurrentTime();
            Ut.setLongParam(context, SP_FILE_NAME_WELVAREN_THIRD_LOG, key, currentTime);
            Ut.logBaseI(TAG, "缓存首次角色登陆时间:" + currentTime);
        } else {
            Ut.logBaseI(TAG, "非首次角色登录:");
        }
    }

    private String getSetFirstLoginKey(String roleId) {
        // One key per role, e.g. role "r1" gives sp_first_log_time_r1.
        return WELVAREN_FIRST_LOGIN_TIME + "_" + roleId;
    }

    /**
     * 递归调用，打点用户游戏时长事件
     *
     * @param context
     * @param currentTimeStr
     * @param index
     */
    private void logGameTime(Context context, String currentTimeStr, int index) {
        try {
            // Both values start as the threshold; for later steps the wait is the gap to the
            // previous threshold, e.g. list 5-15-30 waits 5, then 10, then 15 minutes, firing at
            // 5, 15 and 30 minutes after the start.
            int currentTime = Integer.parseInt(currentTimeStr);
            int waitTime = Integer.parseInt(currentTimeStr);
            if (index > 0) {
                //减掉已经等待过的时间
                waitTime = currentTime - Integer.parseInt(mGameTimeList[index - 1]);
            }
            // The thread is started once, and its looper is kept for all later posts.
            if (mHandler == null) {
                HandlerThread ht = new HandlerThread("logGameTimeThread");
                ht.start();
                Looper looper = ht.getLooper();
                mHandler = new Handler(looper);
            }
            Ut.logBaseI(TAG, "此次需要等待的时间为" + waitTime + "分钟");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The name uses the entry text, e.g. entry "15" gives sGameTimeEvent +
                    // "_15minute"; the task runs on the handler thread, so logEvent is called off
                    // the caller's thread.
                    String eventName = EventConstants.sGameTimeEvent + "_" + currentTimeStr + "minute";
                    Ut.logBaseI(TAG, "打印玩游戏时长日志" + eventName);
                    logEvent(context, eventName);
                    // Stops after the last threshold; otherwise the next step is posted only after
                    // this one fires, so at most one task is pending at a time.
                    if (index >= mGameTimeList.length - 1) {
                        return;
                    }
                    logGameTime(context, mGameTimeList[index + 1], index + 1);
                }
            }, waitTime * 60 * 1000L);
        } catch (Exception e) {
            // A non-numeric entry, in this threshold or the previous one, lands here, and nothing
            // further is scheduled, which ends the chain.
            Ut.logBaseE(TAG, "打点时长解析失败：" + e.getMessage());
        }
    }

}

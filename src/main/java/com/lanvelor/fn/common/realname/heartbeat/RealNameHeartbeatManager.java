/*
 * A process-wide singleton that sends real-name lifecycle reports (open app, login, real-name done
 * or updated, enter game, background and foreground) and runs a periodic heartbeat timer. Every
 * report except open-app goes out only while the config's real-name state is 1 or 2 and reporting
 * has not been disabled, and only after init has supplied a reporter. Each result passes through a
 * small callback class into handleResult, which forwards it and, on code -1, turns reporting off
 * and stops the timer; nothing here turns it back on. Entering the game starts the heartbeat, and
 * returning to the foreground restarts it when it has gone stale.
 */
package com.lanvelor.fn.common.realname.heartbeat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fn.common.realname.core.RealNameConfigManager;

import java.util.Timer;

public class RealNameHeartbeatManager {
    private Timer timer;
    private HeartbeatTask heartbeatTask;
    private RealNameReporter lifecycleReporter;
    /**
     * Cleared only by handleResult on code -1. Nothing in this class sets it back to true.
     */
    private boolean enabled = true;
    private boolean inBackground = false;
    private Context context;

    private RealNameHeartbeatManager() {

    }

    /**
     * The enum holder builds the single instance once, on the first getInstance call, and the
     * JVM's class initialisation makes that thread-safe.
     */
    private enum InstanceHolder {
        INSTANCE;
        private RealNameHeartbeatManager instance;
        InstanceHolder() {
            instance = new RealNameHeartbeatManager();
        }
        public RealNameHeartbeatManager getInstance() {
            return instance;
        }
    }

    public static RealNameHeartbeatManager getInstance() {
        return InstanceHolder.INSTANCE.getInstance();
    }

    /**
     * 处理上报结果的公共逻辑
     * @param result 上报结果
     * @param callback 原始回调（可为null）
     */
    void handleResult(RealNameResult result, RealNameCallback callback) {
        // The caller's callback runs before the disable check, so it still sees the -1 result.
        if (callback != null) {
            callback.onResult(result);
        }
        // 如果返回code为-1，标记为不需要心跳
        if (result != null && result.code == -1) {
            enabled = false;
            stopHeartbeat();
        }
    }

    /**
     * 从后台回到前台时，检查是否需要重启心跳
     * 判断条件：当前时间与心跳最后一次时间差值超过5分钟
     */
    private void restartStaleHeartbeat() {
        // lastHeartbeatTime is compared in seconds. For example, last 1000 and now 1400 gives 400,
        // which is over 300, so the timer restarts. A value of 0 or less, or no task, means no
        // restart, and abs makes a clock set backwards count as a gap.
        if (heartbeatTask != null) {
            long lastHeartbeatTime = heartbeatTask.getLastHeartbeatTime();
            if (lastHeartbeatTime > 0) {
                long currentTimeSeconds = System.currentTimeMillis() / 1000;
                long diffTime =  Math.abs(currentTimeSeconds - lastHeartbeatTime);
                if (diffTime > 300) {
                    RealNameLog.log("重新开启心跳计时器");
                    // Uses the Context saved by init, not a parameter. startHeartbeat still
                    // rechecks whether reporting is active.
                    startHeartbeat(context, RealNameManager.getInstance().getUid());
                }
            }
        }
    }

    /**
     * 停止心跳上报并释放资源
     */
    private void stopHeartbeat() {
        RealNameLog.log("关闭心跳上报");
        if (timer != null) {
            // A cancelled Timer cannot take new tasks and a TimerTask cannot be rescheduled, so
            // both are dropped and startHeartbeat builds fresh ones.
            timer.cancel();
            timer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * 判断心跳是否需要执行
     * 条件：需要实名且已启用
     */
    private boolean isHeartbeatActive() {
        return isRealNameRequired() && enabled;
    }

    /**
     * Must run before the reports. Without it, lifecycleReporter is null, every report except
     * onOpenApp silently does nothing, and restarts have no Context.
     */
    public void init(Context context) {
        lifecycleReporter = new RealNameReporter(context);
        this.context = context;
    }

    /**
     * 打开app日志上报
     * 如果lifecycleReporter已初始化（init时传入了Context），直接使用
     * 否则使用传入的context临时创建Reporter
     */
    public void onOpenApp(Context context, RealNameCallback callback) {
        Log.i("fnsdk", "调用打开app日志");
        RealNameReporter reporter;
        RealNameCallback wrapCallback;
        // Open-app is sent without the isHeartbeatActive check, so it goes out even when real-name
        // is off or reporting is disabled.
        if (lifecycleReporter != null) {
            reporter = lifecycleReporter;
            wrapCallback = new OpenAppCallback(this, callback);
        } else {
            reporter = new RealNameReporter(context);
            wrapCallback = new OpenAppFallbackCallback(this, callback);
        }
        reporter.sendOpenApp(wrapCallback);
    }

    /**
     * 开启心跳计时器
     * 先检查是否需要心跳，再停止旧计时器（重复调用不产生泄漏）
     *
     * @param context Application Context
     * @param uid     用户ID
     */
    public void startHeartbeat(Context context, String uid) {

        // 不开启实名的情况下，默认不上报心跳
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }

        // 先停止旧的计时器，避免重复调用时产生多个Timer泄漏
        stopHeartbeat();
        // The old timer is already stopped here, so a null context or empty uid leaves no
        // heartbeat running.
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }

        int intervalMinutes = RealNameConfigManager.getInstance().getHeartbeatInterval();

        // 创建daemon Timer，不阻止进程退出
        timer = new Timer(true);
        // A new task is needed on each start. It is scheduled to run at once and then every 5000
        // ms.
        heartbeatTask = new HeartbeatTask(context, uid, intervalMinutes, 5);
        // 每5秒执行一次
        timer.schedule(heartbeatTask, 0, 5000);
    }

    /**
     * 上报心跳
     * 上报前检查是否需要心跳
     *
     * @param callback 上报回调
     */
    void reportHeartbeat(final RealNameCallback callback) {
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }

        if (lifecycleReporter != null) {
            lifecycleReporter.sendHeartbeat(new HeartbeatCallback(this, callback));
        }
    }

    /**
     * 进入后台上报
     * 设置inBackground=true
     */
    public void onEnterBackground() {
        // The flag is set before the active check, so it tracks the real state even when no report
        // is sent.
        inBackground = true;
        notifyEnterBackground(null);
    }

    void notifyEnterBackground(final RealNameCallback callback) {
        RealNameLog.log("调用切换后台日志");
        // 不开启实名的情况下，默认不上报心跳
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }
        if (lifecycleReporter != null) {
            lifecycleReporter.sendEnterBackground(new EnterBackgroundCallback(this, callback));
        }
    }

    /**
     * 进入前台上报
     * 设置inBackground=false，清除后台标记
     */
    public void onEnterForeground() {
        inBackground = false;
        // The stale-heartbeat restart runs before the foreground report and independently of it.
        restartStaleHeartbeat();
        notifyEnterForeground(null);
    }

    void notifyEnterForeground(final RealNameCallback callback) {
        RealNameLog.log("调用切换前台日志");
        // 不开启实名的情况下，默认不上报心跳
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }
        if (lifecycleReporter != null) {
            lifecycleReporter.sendEnterForeground(new EnterForegroundCallback(this, callback));
        }
    }

    /**
     * 是否处于后台
     */
    boolean isInBackground() {
        return inBackground;
    }

    /**
     * 登录完成上报
     */
    public void reportLoginComplete(final RealNameCallback callback) {
        RealNameLog.log("调用登录完成日志");
        // 不开启实名的情况下，默认不上报心跳
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }
        if (lifecycleReporter != null) {
            lifecycleReporter.sendLoginComplete(new LoginCompleteCallback(this, callback));
        }
    }

    /**
     * 判断是否需要进行实名认证
     * 实名状态为1或2时表示需要实名
     */
    boolean isRealNameRequired() {
        // A null config counts as not required, so no gated report goes out until the config is
        // loaded.
        return RealNameConfigManager.getInstance().getConfig() != null && (RealNameConfigManager.getInstance().getConfig().realNameState == 1 ||
                RealNameConfigManager.getInstance().getConfig().realNameState == 2);
    }

    /**
     * 实名完成上报
     */
    public void reportRealNameComplete(final RealNameCallback callback) {
        RealNameLog.log("调用实名认证完成日志");
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }
        if (lifecycleReporter != null) {
            lifecycleReporter.sendRealNameComplete(new RealNameCompleteCallback(this, callback));
        }
    }

    /**
     * 进入游戏上报
     */
    public void reportEnterGame(final RealNameCallback callback) {
        RealNameLog.log("调用进入游戏日志");
        // 不开启实名的情况下，默认不上报心跳
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }
        if (lifecycleReporter != null) {
            lifecycleReporter.sendEnterGame(new EnterGameCallback(this, callback));
        }
        // Starts or restarts the heartbeat even when lifecycleReporter is null, using the Context
        // from init and the uid from RealNameManager.
        startHeartbeat(context, RealNameManager.getInstance().getUid());
    }

    /**
     * 判断实名状态是否为2
     */
    boolean isRealNameRestricted() {
        // Narrower than isRealNameRequired: only state 2 counts here.
        return RealNameConfigManager.getInstance().getConfig() != null &&
                RealNameConfigManager.getInstance().getConfig().realNameState == 2;
    }

    /**
     * 实名信息更新通知上报
     */
    public void reportRealNameUpdate(final RealNameCallback callback) {
        if (!isHeartbeatActive()) {
            RealNameLog.log("==no need heart beat==");
            return;
        }
        if (lifecycleReporter != null) {
            lifecycleReporter.sendRealNameUpdate(new RealNameUpdateCallback(this, callback));
        }
    }
}

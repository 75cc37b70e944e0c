/*
 * Service-side counterpart of BaseServiceProxy's intent helpers: it runs inside the host service,
 * checks that each start intent carries the "base" origin and then acts on its action extra.
 * "start" and "action_send_exit_success_log" only log, while "stop" and "stop_older" stop the host
 * service at once; when the service is destroyed the whole process is killed.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleService extends BaseServiceProxy {
    private static final String TAG = "SdkHandleService";

    private BaseServiceProxy handler = null;
    private Service hostService; // 保留宿主service的引用。

    public SdkHandleService(Service service) {
        super(service);
        this.hostService = service;
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", SdkHandleService()");
    }

    @Override
    public void onCreate() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent it, int flags, int startId) {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onStartCommand, intent = " + it);
        // Every path returns 0, the value Android defines as START_STICKY_COMPATIBILITY.
        if(it == null) return 0;
        final String from = it.getStringExtra("_ssjj_from_");
        if(!"base".equalsIgnoreCase(from)){
            Ut.logBaseI(TAG, "not base");
            return 0;
        }
        final String action = it.getStringExtra("_ssjj_action_");
        if ("start".equalsIgnoreCase(action)) {
            Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", action start");

        } else if("stop".equalsIgnoreCase(action)){
            stopSelfWithDelay(0);
        } else if("stop_older".equalsIgnoreCase(action)){
            stopSelfWithDelay(0);
        }else if("action_send_exit_success_log".equalsIgnoreCase(action)){
            Ut.logBaseI(TAG, "exitSuccessLog");
        }
        return 0;
    }

    /**
     * A positive delay stops the service from a new Timer thread after that many milliseconds;
     * zero or a negative value stops it on the calling thread at once. Both callers here pass 0.
     */
    private void stopSelfWithDelay(int delay){
        if (delay > 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, delay);
        } else {
            stopSelf();
        }
    }

    public void stopSelf() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", stop self");
        getService().stopSelf();
    }

    @Override
    public void onDestroy() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onDestroy");
        // Ends the process the service runs in, so anything else in that process goes down with
        // it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

}

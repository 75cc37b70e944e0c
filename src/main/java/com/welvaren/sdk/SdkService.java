package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.proxy.SdkHandleService;

/** The SDK's host Service: every call goes to SdkHandleService. */
public class SdkService extends Service {
    private SdkHandleService mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new SdkHandleService(this);
        mHandler.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mHandler.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return mHandler.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        mHandler.onStart(intent, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRebind(Intent intent) {
        mHandler.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mHandler.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.onDestroy();
    }
}

/*
 * Counts foreground time in fixed ticks and asks RealNameHeartbeatManager for a heartbeat report
 * on the first counted tick and each time the count reaches the interval, then starts the count
 * again.
 */
package com.lanvelor.fn.common.realname.heartbeat;

import android.content.Context;

import java.util.TimerTask;

/**
 * Ticks every tickSeconds; the first tick reports a heartbeat, then one every intervalMinutes of
 * foreground time (ticks in the background do not count).
 */
class HeartbeatTask extends TimerTask {
    private final long intervalSeconds;
    private final int tickSeconds;
    private long elapsedSeconds;
    private volatile long lastHeartbeatTime;

    HeartbeatTask(Context context, String uid, int intervalMinutes, int tickSeconds) {
        this.intervalSeconds = intervalMinutes * 60L;
        this.tickSeconds = tickSeconds;
    }

    @Override
    public void run() {
        RealNameHeartbeatManager manager = RealNameHeartbeatManager.getInstance();
        if (manager.isInBackground()) {
            return;
        }
        // Example: an interval of 5 minutes and a tick of 10 s give 300 s, so after the first
        // report every 30th foreground tick reports; background ticks return above and add
        // nothing.
        elapsedSeconds += tickSeconds;
        if (lastHeartbeatTime == 0 || elapsedSeconds >= intervalSeconds) {
            elapsedSeconds = 0;
            lastHeartbeatTime = System.currentTimeMillis() / 1000;
            manager.reportHeartbeat(null);
        }
    }

    /** Seconds since the epoch of the last heartbeat; 0 before the first. */
    long getLastHeartbeatTime() {
        return lastHeartbeatTime;
    }
}

/*
 * Routes each heartbeat report result into handleResult, which forwards it to the optional wrapped
 * callback and stops the timer on code -1.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/**
 * 心跳上报回调
 */
class HeartbeatCallback implements RealNameCallback {
    final RealNameHeartbeatManager owner;
    final RealNameCallback callback;

    HeartbeatCallback(RealNameHeartbeatManager owner, RealNameCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(RealNameResult result) {
        owner.handleResult(result, callback);
    }
}

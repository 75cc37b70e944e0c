/*
 * Routes the open-app result from the reporter created by init into handleResult, which forwards
 * it and disables reporting on code -1.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/**
 * 打开app回调
 */
class OpenAppCallback implements RealNameCallback {
    final RealNameHeartbeatManager owner;
    final RealNameCallback callback;

    OpenAppCallback(RealNameHeartbeatManager owner, RealNameCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(RealNameResult result) {
        owner.handleResult(result, callback);
    }
}

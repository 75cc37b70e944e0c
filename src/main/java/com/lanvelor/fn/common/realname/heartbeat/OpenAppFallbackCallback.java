/*
 * Used by onOpenApp when init has not run. Routes the result from the temporary reporter into
 * handleResult, which forwards it and disables reporting on code -1.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/**
 * 打开app回退回调
 */
class OpenAppFallbackCallback implements RealNameCallback {
    final RealNameHeartbeatManager owner;
    final RealNameCallback callback;

    OpenAppFallbackCallback(RealNameHeartbeatManager owner, RealNameCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(RealNameResult result) {
        owner.handleResult(result, callback);
    }
}

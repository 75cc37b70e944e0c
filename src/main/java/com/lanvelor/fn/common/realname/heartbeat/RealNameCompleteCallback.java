/*
 * Routes the real-name-complete report result to the manager's handleResult, which forwards it to
 * the optional wrapped callback and disables reporting on code -1.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/**
 * 实名完成回调
 */
class RealNameCompleteCallback implements RealNameCallback {
    final RealNameHeartbeatManager owner;
    final RealNameCallback callback;

    RealNameCompleteCallback(RealNameHeartbeatManager owner, RealNameCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(RealNameResult result) {
        owner.handleResult(result, callback);
    }
}

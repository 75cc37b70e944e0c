/*
 * Routes the enter-background report result to the manager's handleResult, which forwards it to
 * the optional wrapped callback and stops reporting on code -1.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/**
 * 进入后台上报回调
 */
class EnterBackgroundCallback implements RealNameCallback {
    final RealNameHeartbeatManager owner;
    final RealNameCallback callback;

    EnterBackgroundCallback(RealNameHeartbeatManager owner, RealNameCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(RealNameResult result) {
        owner.handleResult(result, callback);
    }
}

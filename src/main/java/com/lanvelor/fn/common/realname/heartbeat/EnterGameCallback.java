/*
 * Routes the enter-game report result into handleResult, which forwards it to the optional wrapped
 * callback and disables reporting when the code is -1.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/**
 * 进入游戏回调
 */
class EnterGameCallback implements RealNameCallback {
    final RealNameHeartbeatManager owner;
    final RealNameCallback callback;

    EnterGameCallback(RealNameHeartbeatManager owner, RealNameCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(RealNameResult result) {
        owner.handleResult(result, callback);
    }
}

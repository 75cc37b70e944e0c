/*
 * Holds one report answer's code and message; RealNameReporter builds it from the server JSON or
 * from a failure.
 */
package com.lanvelor.fn.common.realname.heartbeat;

/** Server answer {"code": c, "msg": m}; code -1 turns the heartbeat off, -100 is a network error. */
public class RealNameResult {
    public int code;
    public String msg;

    public RealNameResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}

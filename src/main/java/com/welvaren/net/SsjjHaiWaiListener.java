/*
 * The single result callback the facade's methods report through: a code, a message and
 * parameters.
 */
package com.welvaren.net;

/**
 * General result callback: code 0 success, 1 failure, 2 cancel.
 */
public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams data);
}

package com.welvaren.third.callback;

import com.welvaren.third.params.EventParams;

/**
 * Result of a third-party call: code 0 success, 1 failure, 2 cancel.
 */
public interface ResultCallback {
    void onCallback(int code, String message, EventParams params);
}

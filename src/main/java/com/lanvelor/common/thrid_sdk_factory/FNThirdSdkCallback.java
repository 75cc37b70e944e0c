/*
 * When the factory rejects a store, it passes empty params here rather than null.
 */
package com.lanvelor.common.thrid_sdk_factory;

/**
 * Result of a store SDK call; codes are FNThirdSdkCode.CODE_*.
 */
public interface FNThirdSdkCallback {
    void onCallback(int code, String message, FNThirdSdkParams params);
}

/*
 * Single-method listener that carries a pair of strings from the SDK to the game.
 */
package com.bralavio.ssjsdklib;

/**
 * What the game hands to SsjSDK.InitSDKLlib to hear SsjSDK.CallBack(info, str).
 */
public interface SDKCallBack {
	void CallBack(String info, String str);
}

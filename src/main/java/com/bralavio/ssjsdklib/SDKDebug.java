/*
 * Debug helpers gated by SsjSDK.DEBUG_STATUS: a level above 0 enables logcat output and a level
 * above 1 enables ToastMessage, while ShowToastMsg always shows its toast. Toasts are posted
 * through a Handler so they appear on the thread that owns it.
 */
package com.bralavio.ssjsdklib;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class SDKDebug {
	
	public static SDKDebug uniqueInstance;
	
	public static SDKDebug getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new SDKDebug();
		}
		return uniqueInstance;
	}
	
	// 收到消息后弹出Toast
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(SsjSDK.getInstance().mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 打印log
	 * 
	 * @category DEBUG
	 */
	public static void Log(String sLog)
	{
		// 调试输出扩展日志
		if(SsjSDK.DEBUG_STATUS > 0)
			Log.d("##Log", "##" + sLog);
	}
	/**
	 * 提示信息
	 * 
	 * @param message
	 *            提示信息
	 * 
	 * @category DEBUG
	 */
	public void ToastMessage(String message) 
	{
		// Without an SDK context there is nothing to show a toast on, so the message is dropped.
		if(SsjSDK.getInstance().mContext==null)
		{
			return;
		}
			
		if(SsjSDK.DEBUG_STATUS > 1)
		{
			Message msg = new Message();
			msg.obj = message;
			handler.sendMessage(msg);
		}			
	}
	
	// 弹出Toast提示
	public void ShowToastMsg(String sMsg)
	{
		Message msg = new Message();
		msg.obj = sMsg;
		handler.sendMessage(msg);
	}
}

/*
 * Bridges a Unity game to Android services. It checks external storage, shows native dialogs,
 * vibrates, reads the Wi-Fi MAC address and starts APK installs. Init must run first, because it
 * captures the current Unity activity and the vibrator that the other methods use. Dialogs are
 * built on the UI thread through runOnUiThread. Their buttons report back to Unity with
 * UnitySendMessage to MainController's ExitCallback, or end the app. The startup error dialog
 * takes its title, button label and message from public fields that the caller fills beforehand,
 * indexed by the storage check result.
 */
package com.bralavio.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;

import com.belreza.union.SSJPlatformFnActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class PluginTool{

	private Activity mActivity;

	public  String alertTitle = "";
	public  String okBtnLabel = "";
	/**
	 * Messages for the storage check results. Index 1 is shown when storage is not mounted and
	 * index 2 when free space is under 20 MB, so these slots must be filled through SetInfoString
	 * before Init.
	 */
	public String[] errorInfoStrings = new String[3];
	/**
	 * Result of the last CheckSDKardStat call, read later by the dialog runnable on the UI thread.
	 */
	private int errorIndex = 0;

	private Vibrator m_Vibrator;

	public boolean Init(){
		mActivity = UnityPlayer.currentActivity;
	    m_Vibrator = (Vibrator)mActivity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	     
	    // Example: a mounted card with 15 MB free gives 2, so the dialog shows errorInfoStrings[2]
	    // and Init returns false.
	    errorIndex = CheckSDKardStat();
	    if(errorIndex != 0){
		    UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					new AlertDialog.Builder(mActivity)  
				    .setTitle(alertTitle)
				    .setMessage(errorInfoStrings[errorIndex])   
				    .setPositiveButton(okBtnLabel, new DialogInterface.OnClickListener() {  
				        public void onClick(DialogInterface dialog, int whichButton) {  
				        	// Kills the current process once the user acknowledges, so the app
				        	// does not continue after a failed storage check.
				        	android.os.Process.killProcess(android.os.Process.myPid()); 
				        }  
				    }).show();  				
				}		    	
		    });
			// Returns false at once, while the dialog appears later on the UI thread.
			return false;
	    }
	    
	    return true;
	}
	
	public void ExitDialog()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);	
				builder.setMessage("确定退出游戏?");
				
				builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					    // Closing the game is left to the Unity side through this callback.
					    UnityPlayer.UnitySendMessage("MainController", "ExitCallback", ""); 
					}
				});
				
				builder.setNegativeButton("返回游戏", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();			
					}
				});
				builder.create().show();
			}
		});
	}
	
	public void OnVersionFalse(String msgID){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);	
				builder.setMessage(String.format("亲，版本检测遇到问题了哦  (Id:%s)", msgID));
					
					builder.setPositiveButton("稍后再试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						    // Unity is told to exit first, then the platform activity's ExitApp
						    // runs if an instance exists. The negative button only dismisses the
						    // dialog.
						    UnityPlayer.UnitySendMessage("MainController", "ExitCallback", ""); 
						    if(SSJPlatformFnActivity.instance != null){    	        	 
					    		((SSJPlatformFnActivity)SSJPlatformFnActivity.instance).ExitApp();
					    	}
						}
					});
					
					builder.setNegativeButton("重新检测", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();	
						}
					});
					builder.create().show();
				}		    	
		    });
	}

	public void OnSDKFalse(String strMsg){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);	
				// Null or empty text falls back to a default initialization-failure message.
				if(strMsg == null || strMsg.equals(""))
					builder.setMessage("游戏服务组件初始化失败");
				else {
					builder.setMessage(strMsg);
				}
					
					builder.setPositiveButton("稍后再试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						    UnityPlayer.UnitySendMessage("MainController", "ExitCallback", ""); 
						    if(SSJPlatformFnActivity.instance != null){    	        	 
					    		((SSJPlatformFnActivity)SSJPlatformFnActivity.instance).ExitApp();
					    	}
						}
					});

					// Both buttons exit the same way and differ only in label.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();	
						    UnityPlayer.UnitySendMessage("MainController", "ExitCallback", ""); 
						    if(SSJPlatformFnActivity.instance != null){    	        	 
					    		((SSJPlatformFnActivity)SSJPlatformFnActivity.instance).ExitApp();
					    	}
						}
					});
					builder.create().show();
				}		    	
		    });
	}
	
	/**
	 * Returns 0 when storage is mounted with at least 20 MB free, 1 when it is not mounted, and 2
	 * when it has less than 20 MB free.
	 */
	public int CheckSDKardStat() {
		int rst = 0;
        // 判断SDCard
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        	rst = 1;
        	return rst;
        } 
        else {
        	int avaliableSpace = GetSDFreeSize(Environment.getExternalStorageDirectory().getPath());
        	if(avaliableSpace < 20) { //小于20M
            	rst = 2;
            	return rst;
        	}
        }
        
        return rst;
	}
	
    public String getState() {  
        return Environment.getExternalStorageState();  
    }  
      
    public String getPath() {  
        File path = new File(Environment.getExternalStorageDirectory() + "/ss");  
        boolean success = true;  
        if(!path.exists()) {  
            success = path.mkdirs();  
        }  
        // On success, returns the path, absolute path and parent of the "ss" folder joined by "+".
        // If mkdirs fails, returns a fixed error text.
        return success == true ? path.getPath() + "+"+path.getAbsolutePath() +"+"+ path.getParent() : "create dic error";  
    }  
    
    public boolean CanUseCCopy() {
    	// True on API level 9 or higher.
    	return Build.VERSION.SDK_INT >= 9;
    }
    
	private int GetSDFreeSize(String path){  
		//取得sdcard文件路径  
		StatFs sf = new StatFs(path);   
		//获取单个数据块的大小（Byte）  
		long blockSize = sf.getBlockSize();  
		//空闲的数据块的数量  
		long freeBlocks = sf.getAvailableBlocks();  
		//返回SD卡空闲大小  
		return (int) ((freeBlocks * blockSize)/1024 /1024); //单位MB  
	} 
	
	public String GetMacAddress() {
		String macStr = "";
        WifiManager wifi = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
        if(wifi != null){
	        WifiInfo info = wifi.getConnectionInfo();
	        if (info != null) {
	        	// The result stays an empty string when the Wi-Fi service or its connection info
	        	// is null.
	        	macStr = info.getMacAddress();
	        }
        }
        
        return macStr;
    }
	
	public void Hit(){
		if(m_Vibrator != null)
			m_Vibrator.vibrate(new long[]{0, 50}, -1);
	}
	
	public void HitHard(){
		if(m_Vibrator != null)
			m_Vibrator.vibrate(new long[]{0, 80}, -1);
	}
	
	public void InstallApk(String path)
	{
		Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Pairs the file URI with the package archive MIME type so that the system can open the
        // file as an install.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
	}
	
	
	public void SetInfoString(int index, String info)
	{
		// Index must be 0 to 2, because any other index throws ArrayIndexOutOfBoundsException.
		errorInfoStrings[index] = info;
	}
}

/*
 * Native bridge that Unity calls into: a lazily created singleton holds the context and callback
 * from InitSDKLlib, and CallFunction dispatches a method name, one string argument and a context
 * to the matching method by reflection. Most handlers parse their string on '#' or ',' and answer
 * through UnitySendMessage to UnityMsgReceriver, using one Unity method name per feature. Work on
 * dialogs, views or the clipboard is posted to the main looper. The text-input handlers share one
 * SelfDiag in dia, created by SetAndroidInput and then fed or closed by the others.
 */
package com.bralavio.ssjsdklib;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class SsjSDK {
	/****************************************///公共属性
		public static String UnityMsgReceriver="MainController";
		public static int SAmpleRate=8000;
		public static int DEBUG_STATUS=1;
		/**
		 * Created lazily by getInstance; the package-private constructor sends callers in other
		 * packages through it.
		 */
		public static SsjSDK uniqueInstance = null;
		public Context mContext = null;
		public int iconId = 0;
		public Class ActiveClass = null;
		private SDKCallBack mCallBack = null;
	/****************************************//**AndroidInput**********************************************/ 
		public static ClipboardManager clipboard ; 
		/**
		 * The single text-input dialog, null until SetAndroidInput creates it and set back to null
		 * when that method gets "null".
		 */
		SelfDiag dia;


	    
	    SsjSDK(){}

	    public static SsjSDK getInstance()
	    {
	        if(null == uniqueInstance)
	        {
	            SDKDebug.Log("SsjSDK Init()");
	            uniqueInstance = new SsjSDK();
	        }

	        return uniqueInstance;
	    }

	    /**
	     * Stores the context, icon id, activity class and callback; until this runs CallBack only
	     * logs instead of forwarding.
	     */
	    public void InitSDKLlib(Context context, int id, Class activeclass, SDKCallBack callback)
	    {
	        SDKDebug.Log("InitSDKLlib");

	        mContext = context;
	        iconId = id;
	        ActiveClass = activeclass;
	        this.mCallBack = callback;
	    }

	    public void CallBack(String info, String str)
	    {
	        if(mCallBack == null)
	        {
	            SDKDebug.Log("SsjSDK/CallBack()  mCallBack == null");
	        }
	        else
	        {
	            this.mCallBack.CallBack(info, str);
	        }
	    }

	    public void ShowToastMsg(String str)
	    {
	        SDKDebug.getInstance().ShowToastMsg(str);
	    }
	    
 

		public void CallFunction(String funcname,String info,Context context) {
			// getDeclaredMethods lists this class's own methods of every visibility but not
			// inherited ones; each method whose name matches is invoked with (info, context), and
			// a signature mismatch ends in a caught, printed IllegalArgumentException rather than
			// a thrown one.
			Method[] methods=getClass().getDeclaredMethods();
			for(int i=0;i<methods.length;i++)
			{
				if(methods[i].getName().equals(funcname))
				{
					SDKDebug.Log("findclass"+funcname);
					try {
						methods[i].invoke(this, info,context);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
	/********************************************************************************************
	 * PackageName / InstallApk
	 ********************************************************************************************/
	    public void GetPackageName(String str,Context context) {
	    	// Replies with the calling app's package name; the string argument is not used.
	    	String Packagename=context.getPackageName();
	    	SDKDebug.Log("GetPackageName");
	    	SDKDebug.Log(Packagename);
	    	UnityPlayer.UnitySendMessage(UnityMsgReceriver,"Android_GetPackageName",Packagename);
		}

	    public void InstallApk(String name,Context context)
	    {
	    	SDKDebug.Log(name);
	        Intent intent = new Intent();

	        // NEW_TASK lets the activity start from a context that is not an Activity; the path
	        // becomes a file URI typed as an Android package archive.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(new File(name)), "application/vnd.android.package-archive");
	        context.startActivity(intent);
	    }
	    
	    public void checkInstall(String Info,Context context)
		{	
			// Expects "package#version", e.g. "com.example.app#1.0": it replies "true" only if
			// that package is installed and its versionName is exactly "1.0", otherwise "false",
			// also when the argument has no '#'.
			String str[]=Info.split("#");
			SDKDebug.Log(Info);
			if(str.length>1)
			{
				PackageManager pManager = context.getPackageManager();
				 PackageInfo info = null;
				String isInstall="false";
				 try {
						info = pManager.getPackageInfo(str[0].toString()  , 1);
						SDKDebug.Log("info.packageName"+str[0].toString());
						Log.d(info.packageName, info.packageName);
					    Log.d(info.versionName, info.versionName);
					    if(info!=null)
					    {
					    	if(info.versionName.equals(str[1]))
					    	{
					    		isInstall="true";
					    	}
					    }
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						 
					}
				 
				// A package that is not installed lands in the catch and still reports the initial
				// "false".
				UnityPlayer.UnitySendMessage(UnityMsgReceriver, "Android_checkInstall", isInstall);
			}
			else
				UnityPlayer.UnitySendMessage(UnityMsgReceriver, "Android_checkInstall", "false");
			
			
		}
	    
	    
	    
	 /********************************************************************************************
	  * Showalert
	  ********************************************************************************************/
	    
		 Context need=null;
		/**
		 * Expects at least five '#'-separated parts: title, message, positive label, negative
		 * label and a tag; with fewer, nothing is shown. The split result and context sit in
		 * fields that the posted runnable reads later, so a second call before it runs replaces
		 * them.
		 */
		public void ShowAlert(final String str,final Context context) {
			need=context;
			
			info=str.split("#");
			SDKDebug.Log("ShowAlert");
			SDKDebug.Log("ShowAlert"+str);
			SDKDebug.Log("ShowAlert"+str.length());
		     Handler handler = new Handler(Looper.getMainLooper());
		 	Runnable runnable = new Runnable(){
				@Override
				public void run() {
					if(info.length>4)
					{
						new AlertDialog.Builder(need)
				                    .setTitle(info[0])
				                    .setMessage(info[1])
				                    .setPositiveButton(info[2],new DialogInterface.OnClickListener() {

				                        @Override
				                        public void onClick(DialogInterface dialog, int which) {
				                        	// The positive button replies "tag#1" and the negative
				                        	// one "tag#2", e.g. "quit#1".
				                        	UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_Showalter", String.format("%s#%s",info[4],1));  
				                        	dialog.dismiss();
				                        }
				                    }).setNegativeButton(info[3],new DialogInterface.OnClickListener() {
				                        @Override
				                        public void onClick(DialogInterface dialog, int which) {
				                        	UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "Android_Showalter", String.format("%s#%s",info[4],2));
				                        	dialog.dismiss();
				                        }
				                    }).setCancelable(false).create().show();
					}
					
				}
		 	};
		 	// Dialogs are built on the main thread, so the work is posted to the main looper.
		 	handler.post(runnable);
			
		}
		String info[];
		
		/********************************************************************************************
		 * RAMINFO
		 ********************************************************************************************/
		
		private ActivityManager mActivityManager;
		/**
		 * An empty name means the app's own process. The pid of the last running process whose
		 * name matches is used; with no match it stays -1.
		 */
		public void AppRAMInfo(String mapName,final Context context) {
			 
			
			SDKDebug.Log("AppRAMInfo"+mapName);
			if("".equals(mapName))
			{
				mapName=context.getPackageName();
			}
		    if (mActivityManager == null) {
		        this.mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    }
			    int pid=-1;
		    List<RunningAppProcessInfo> appProcesses = this.mActivityManager != null ? this.mActivityManager.getRunningAppProcesses() : null;
		    for (RunningAppProcessInfo pInfo:appProcesses)
		    {
		    	
		         if(pInfo.processName.equals(mapName))
		         {
		         	pid=pInfo.pid;
		         }
		     }
		    int memInfo[] = new int[]{pid};
			Debug.MemoryInfo[] memoryInfo = this.mActivityManager.getProcessMemoryInfo(memInfo);
			StringBuilder sb=new StringBuilder();
			for (Debug.MemoryInfo myMemoryInfo : memoryInfo) {
				// Each entry yields "dalvikPss#nativePss#otherPss;" in kilobytes, e.g.
				// "12000#8000#4000;"; one pid is queried, so one entry is expected.
				String Msg=String.format("%s#%s#%s", myMemoryInfo.dalvikPss,myMemoryInfo.nativePss,myMemoryInfo.otherPss);//每一块先组装，以#分割收割剩下的信息以；分割
				sb.append(Msg+";");
			}
			SDKDebug.Log("infos"+sb.toString());
			UnityPlayer.UnitySendMessage(UnityMsgReceriver, "AppRAMInfo", sb.toString());
		}
		
		 /****************************************//**location**********************************************/ 
		 LocationManager locationManager;
		 Location location;
		 
		 /**
		  * Reads the last known GPS fix on the calling thread, then on the main thread falls back
		  * to the network provider; replies "longitude#latitude", or an empty string when neither
		  * has a fix. No new fix is requested.
		  */
		 private void AppLocationInfo(String str,final Context context)
		 {
			 SDKDebug.Log("AppLocationInfo" ); 
			 locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
			 location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			 Handler handler = new Handler(Looper.getMainLooper());
			 	Runnable runnable = new Runnable(){
					@Override
					public void run() {
						 if (location == null)
								 location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (location == null) {
								SDKDebug.Log("AppLocationInfo"+"+location==null" );
								UnityPlayer.UnitySendMessage(UnityMsgReceriver,"AppLocationInfo","");
								 
							}
							else
							{
								
								String msg=String.format("%s#%s", location.getLongitude(),location.getLatitude());
								UnityPlayer.UnitySendMessage(UnityMsgReceriver, "AppLocationInfo",msg);
								 
							}
					     		
					}
			 	};
			 	handler.post(runnable);
				
		     
		 }
		 
		 /****************************************//**AndroidInput**********************************************/
		 

		 		 
		  
		 
			public void SetAndroidInput(final String postioninfo,final Context context) {
				// The argument is "null" to close the input, or five comma-separated integers
				// height,width,fontsize,posx,posy, e.g. "80,600,32,100,400".
				Handler handler = new Handler(Looper.getMainLooper());
			 	Runnable runnable = new Runnable(){
					@Override
					public void run() {
						SDKDebug.Log("SetAndroidInput="+ postioninfo);
						if(postioninfo.equals("null"))
						{
							if(dia!=null)
							{
								dia.dismiss();
								dia=null;
							}
						}
						else
						{
						
						String[] Positions= postioninfo.split(",");
			    		if(dia==null)
			    		{
			    			SDKDebug.Log("errocreat");
			    			dia=new SelfDiag(context);
			    		}
			    		
			    		// Layout is applied only when the dialog is not already showing, so new
			    		// values sent while it is open are ignored. show runs first, which runs
			    		// onCreate and starts the polling thread, before SetTextInfo builds the
			    		// field.
			    		if(!dia.isShowing())
			    		{
			    			SDKDebug.Log("creatNEW");
			    			dia.setCanceledOnTouchOutside(true); // Sets whether this dialog is canceled when touched outside the window's bounds

			    			dia.show();
			    			dia.SetTextInfo(Integer.parseInt(Positions[0]),Integer.parseInt(Positions[1]),Integer.parseInt(Positions[2]),Integer.parseInt(Positions[3]),Integer.parseInt(Positions[4]));
			    		}
						}
					}
			 	};
			 	handler.post(runnable);
			}
			
			
			public void SetAndroidInputTxt(final String postioninfo,final Context context) {
				Handler handler = new Handler(Looper.getMainLooper());
			 	Runnable runnable = new Runnable(){
					@Override
					public void run() {
						SDKDebug.Log("SetAndroidInputTxt="+ postioninfo);
			    		// Replaces the field's text, which SelfDiag ignores until the field
			    		// exists; the change is echoed back through AndroidTetsInputBack.
			    		if(dia!=null)
			    		{
			    			dia.SetTextInfo(postioninfo);
			    		   
			    		}
						}
			 		 
					
			 	};
			 	handler.post(runnable);
			}
			
			
			/**
			 * SelfDiag.onStop dismisses the dialog but dia keeps the instance, so the next
			 * SetAndroidInput shows the same one again.
			 */
			public void CloseInput(String str,final Context context)
			{
				if(dia!=null)
				{
					 dia.onStop();
					
				}
			}
			/****************************************//**Clipboard**********************************************/
			public void SaveClipboard(final String str,final Context context) {
				// Copies the text to the system clipboard as plain text labelled "data", on the
				// main thread.
				Handler handler = new Handler(Looper.getMainLooper());
			 	Runnable runnable = new Runnable(){
			 		private ClipData clipData;
					@Override
					public void run() {
						clipboard = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);
						clipData=ClipData.newPlainText("data",str);
						
						clipboard.setPrimaryClip(clipData);
						 
						}
			 		 
					
			 	};
			 	handler.post(runnable);
			}
			
			// 已注册的电量监听，用于之后注销
			BatteryReceiver mRe;
			// 注册电量监听的context，注销时用同一个
			Context mReContext;
			
			public void SetBattery( String msg,Context context)
			{
				// "YES" registers a battery receiver; any other value unregisters it through the
				// same context it was registered with, and does nothing if none is registered.
				if(msg.equals("YES"))
				{
					mRe=new BatteryReceiver();
					IntentFilter filter = new IntentFilter(Intent .ACTION_BATTERY_CHANGED); 
					context.registerReceiver(mRe, filter );
					mReContext = context;
				}
				else
				{
					if(mRe!=null)
					{
						mReContext.unregisterReceiver(mRe);
						mRe=null;
						mReContext=null;
					}
				}
				 
			}
			
			/**
			 * Forwards each battery-changed broadcast to Unity.
			 */
			class BatteryReceiver extends BroadcastReceiver
			{
			 
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
		        {
		            // 获得当前电量
		            int level = intent.getIntExtra("level", 0);
		            // 获得手机总电量
		            int scale = intent.getIntExtra("scale", 100);
		            // Sends "level#scale", e.g. "57#100"; missing extras default to 0 and 100, and
		            // Locale.US keeps the digits ASCII whatever the device locale.
		            UnityPlayer.UnitySendMessage(UnityMsgReceriver, "BatteryChangeInfo", String.format(Locale.US, "%d#%d",level,scale));  
		 
		        }
		    }
			}
		
}

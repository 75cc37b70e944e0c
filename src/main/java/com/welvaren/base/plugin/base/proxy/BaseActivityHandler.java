/*
 * Base for objects that stand in for a host Activity: the host forwards its lifecycle callbacks
 * here, and each callback is an empty hook that subclasses override. The static helpers build and
 * start intents aimed at com.welvaren.sdk.SdkActivity, tagged with the "base" origin extra and an
 * action name that the receiving side uses to choose a handler.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class BaseActivityHandler {
    private static final String TAG = "a";
	
	private Activity activity;
	
	public BaseActivityHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 设置横屏或竖屏。
	 * @param isPortrait
	 */
	protected void setOrientation(boolean isPortrait) {
		activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	public static Intent createIntent(Context context, String action) {
		Intent it = new Intent();
		fillIntent(context, it, action);
		return it;
	}

	/**
	 * Overwrites any class name and origin or action extras already on the intent, so a reused
	 * intent always targets SdkActivity with the new action.
	 */
	public static void fillIntent(Context context, Intent it, String action) {
		it.setClassName(context, "com.welvaren.sdk.SdkActivity");
		it.putExtra("_ssjj_from_", "base");
		it.putExtra("_ssjj_action_", action);
	}

	/**
	 * Start failures are printed and swallowed, so callers get no error back and any callback they
	 * stored stays pending.
	 */
	public static void openSdkActivity(Context context, Intent intent, String action) {
	    try{
	        fillIntent(context, intent, action);
	        context.startActivity(intent);
        } catch (Exception e){
	        e.printStackTrace();
        }
    }
	
	protected Activity getActivity() {
		return activity;
	}
	
    /**
     * Activity的onCreate方法：在事件中，创建相应的Handler。
     */
    public void onCreate(Bundle bundle){

    }
    
    /**
     * Activity的onNewIntent方法：在事件中，传给相应的Handler
     */
    public void onNewIntent(Intent intent){

    }

    /**
     * Activity的onActivityResult方法：在事件中，传给相应的Handler
     */    
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
    
    /**
     * Activity的onConfigurationChanged方法：在事件中，传给相应的Handler
     */     
    public void onConfigurationChanged(Configuration newConfig){

    }

    /**
     * Activity的onBackPressed方法：在事件中，传给相应的Handler
     */     
    public boolean onBackPressed(){
        // Returns false by default, meaning the press was not handled; subclasses return true to
        // claim it.
        return false;
    }

    /**
     * Activity的onDestroy方法：在事件中，传给相应的Handler。
     */    
    public void onDestroy(){

    }

    public void onRestart(){

    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }
}

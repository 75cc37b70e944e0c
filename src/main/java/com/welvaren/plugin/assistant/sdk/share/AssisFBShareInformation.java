/*
 * Lazily created shared holder for a share document and the activity it is shown from. FBShareInit
 * must run before shareInit, because shareInit reads doc directly.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.app.Activity;
import android.os.Bundle;

@SuppressWarnings("unused")
public class AssisFBShareInformation{
	
	private static AssisFBShareInformation mFBShareInformation = null;
	

	public AssisFBShareDoc doc;
	public String dialogAction = null;
	public Bundle dialogParams = null;
	public Activity activity = null;

	private AssisFBShareInformation(){
		
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AssisFBShareInformation getInstance(){
		if (mFBShareInformation == null) {
			mFBShareInformation = new AssisFBShareInformation();
		}
		return mFBShareInformation;
	}
	
	public void shareToFB(){
		onClickLogin(activity);
	}
	
	public void shareInit(){

		// The result goes into the static AssisFBShareDoc.description, which all documents share.
		// A description without "{}" is copied unchanged.
		AssisFBShareDoc.description = doc.getDescription().contains("{}")
				? doc.getDescription().replace("{}", AssisFBShareDoc.getInviteCode()) //替换“{}”为实际邀请码
				: doc.getDescription();
		
		showDialogWithoutNotificationBar(doc);
	}
	
	public void FBShareInit(Activity _activity,AssisFBShareDoc _doc){
		activity = _activity;
		doc = _doc;
	}
	public void onClickLogin(Activity _activity){
		
	}
	public void showDialogWithoutNotificationBar(AssisFBShareDoc doc) {
		
	}

}

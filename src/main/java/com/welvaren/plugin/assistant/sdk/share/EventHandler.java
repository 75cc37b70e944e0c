/*
 * Passes activity lifecycle callbacks to a list of sub-handlers in order. After each handler runs,
 * its hasHandle() is checked; the first one that returns true ends the dispatch, and its return
 * value becomes the result. If none claims the callback, true is returned. The instance and the
 * list are static and shared by all callers.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.b.SdkLog;

import java.util.ArrayList;

public class EventHandler implements IEventHandler {

	private static IEventHandler mEventHandler = null;
	private static ArrayList<IEventHandler> mEventHandlerList = null;

	public static IEventHandler getInstance(){
		if( mEventHandler == null ){
			mEventHandler = new EventHandler();
			mEventHandlerList = new ArrayList<IEventHandler>();
		}
		return mEventHandler;
	}

	/**
	 * Each construction replaces the shared instance and starts a new empty list, so creating
	 * another EventHandler drops any handlers already in the list.
	 */
	public EventHandler(){
		mEventHandler = this;
		mEventHandlerList = new ArrayList<IEventHandler>();
	}

	@Override
	public boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState) {

		// intent must be non-null here, because getExtras is called on it for the log line.
		SdkLog.infoLog("EventHandler", "doOnCreate(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());

		for (IEventHandler eventHandler : mEventHandlerList) {
			boolean continueToNextHandler = eventHandler.doOnCreate(context, intent, savedInstanceState);

			// The claim is checked after the call, so handlers earlier in the list have already
			// run even if they do not claim the event.
			if( eventHandler.hasHandle() ){
				return continueToNextHandler;
			}

		}
		return true;
	}

	@Override
	public boolean doOnNewIntent(Intent intent) {
		SdkLog.infoLog("EventHandler", "doOnNewIntent(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());

		for (IEventHandler eventHandler : mEventHandlerList) {
			boolean continueToNextHandler = eventHandler.doOnNewIntent(intent);

			if( eventHandler.hasHandle() ){
				return continueToNextHandler;
			}

		}
		return true;
	}

	@Override
	public boolean doOnActivityResult(int requestCode, int resultCode, Intent intent) {
		// Unlike the other two callbacks, this log line tolerates a null intent, which is then
		// passed on unchanged.
		SdkLog.infoLog("EventHandler", "doOnActivityResult(), intent = " + intent + "\n intent.getExtras() = " + (intent == null ? null : intent.getExtras()));

		for (IEventHandler eventHandler : mEventHandlerList) {
			boolean continueToNextHandler = eventHandler.doOnActivityResult(requestCode, resultCode, intent);

			if( eventHandler.hasHandle() ){
				return continueToNextHandler;
			}

		}
		return true;
	}

	@Override
	public boolean hasHandle() {
		// Always claims the event, so an EventHandler nested in another one's list stops dispatch
		// at that point.
		return true;
	}

}

/*
 * Lets a caller pick one image from the gallery and receive its URI through a ValueCallback.
 * open() stores the callback in a static field, then launches the host screen with the action
 * "openFileChooser". onCreate starts a chooser over the gallery picker, and onActivityResult
 * passes the returned URI to the stored callback and clears it. close() sends null to a pending
 * callback without opening anything.
 */
package com.welvaren.plugin.assistant.sdk.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

public class FileChooserActivity extends BaseSdkActivity {

	/**
	 * Static, so only one request can wait at a time; calling open() again replaces the stored
	 * callback, and the earlier one is never called.
	 */
	private static ValueCallback<Uri> filePathCallback ;

	public FileChooserActivity(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//选择相册
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Image"), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (filePathCallback != null) {
			Uri uri = null;
			// A cancelled chooser returns no intent, so the callback receives null rather than a
			// URI.
			if (intent == null) {
				uri = null;
			} else {
				uri = intent.getData();
			}
			filePathCallback.onReceiveValue(uri);
			// Cleared after delivery so that a later close() cannot call the same callback a
			// second time.
			filePathCallback = null;
		}

		// The host is finished in every case, even when no callback was waiting, so this screen
		// never stays open after the picker returns.
		getActivity().finish();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void open(Context content, ValueCallback<Uri> callback) {
		filePathCallback = callback;
		Intent intent = new Intent();

		openSdkActivity(content, intent, "openFileChooser");
	}

	public static void close() {
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
		}
		filePathCallback = null;
	}
}

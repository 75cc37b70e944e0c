/*
 * Lets callers pick an image: open stores the callback statically and starts SdkActivity with
 * action "openFileChooser", where this handler launches an image chooser. The result's Uri, or
 * null, goes to the stored callback, which is then cleared before the host activity finishes.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

public class ImagePickActivityHandler extends BaseActivityHandler {
    public ImagePickActivityHandler(Activity activity) {
        super(activity);
    }
    /**
     * Shared between the static open call and the handler instance; a second open before a result
     * replaces the earlier callback, which then never hears back.
     */
    private static ValueCallback<Uri> filePathCallback;

    /** Opens the picker; the picked image's Uri, or null, goes to the callback. */
    public static void open(Context context, ValueCallback<Uri> callback) {
        filePathCallback = callback;
        openSdkActivity(context, new Intent(), "openFileChooser");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Image"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(filePathCallback != null){
            // A cancelled pick with no data is reported as null; the request code is not checked.
            Uri result = data == null ?null: data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Starts one pick request in onCreate, passes back whatever the picker answers and finishes.
 */
package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Picks a picture (or a video) with the system photo picker on Android 13 and later, and with
 * ACTION_PICK before; answers its caller with the picker's result and data Uri.
 * Extra "type": "image" or "video"; without it both kinds may be picked.
 */
public class SelMIMEActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker was already started, so a second one is not launched; the
        // pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        String type = getIntent().getStringExtra("type");
        // Any other type value, including none, leaves mime null.
        String mime = "image".equals(type) ? "image/*" : "video".equals(type) ? "video/*" : null;
        Intent picker;
        if (Build.VERSION.SDK_INT >= 33) {
            picker = new Intent(MediaStore.ACTION_PICK_IMAGES);
            if (mime != null) {
                picker.setType(mime);
            }
        } else {
            picker = new Intent(Intent.ACTION_PICK);
            // With no type given, ACTION_PICK is asked for both image and video in one type
            // string.
            picker.setType(mime != null ? mime : "image/* video/*");
        }
        try {
            startActivityForResult(picker, REQUEST_PICK);
        } catch (Exception e) {
            // When no activity can handle the intent, the caller gets a cancel instead of waiting.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the picker's result code and data go back unchanged.
        setResult(resultCode, data);
        finish();
    }
}

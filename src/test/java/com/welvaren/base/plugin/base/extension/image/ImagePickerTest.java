/*
 * Exercises ImagePicker under Robolectric. Picking runs from the game activity to SelMIMEActivity,
 * which starts the system photo picker; the returned Uri comes back to SelMIMEActivity, and the
 * test hands that result to the picker with the picker's request code. The local output path
 * reported in the first callback is then uploaded with a requested size to the local back end. A
 * second test starts a crop, cancels it, and checks the reported code and message and that the
 * source file is still there. Callbacks go into lists so the test can read them after the
 * asynchronous steps.
 */
package com.welvaren.base.plugin.base.extension.image;

import static com.welvaren.base.plugin.base.SdkTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picking a picture with the Android 13+ picker, then uploading it as the head image. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void pickedImageIsUploadedAndItsIdAndUrlReturned() throws Exception {
        BackendStandIn.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A game built for Android 14 on an Android 15 device.
        game.getApplicationInfo().targetSdkVersion = 34;
        // Loads the local and site configs from the game context before any picking or uploading.
        WelvarenLocalConfig.init(game);
        SiteConfig.init(game);
        File png = new File(game.getCacheDir(), "head.png");
        // A 40 by 40 PNG serves as the picked picture.
        writePng(png, 40);

        final List<SsjjHaiWaiParams> results = new ArrayList<>();
        SsjjHaiWaiListener listener = new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                // A non-zero code records null. The list keeps one entry per callback, in call
                // order.
                results.add(code == 0 ? data : null);
            }
        };
        ImagePicker picker = ImagePicker.getInstance();
        picker.pickFromLocal(game, listener);

        // The picker Activity opens the system photo picker and answers with its Uri.
        Intent toPicker = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(SelMIMEActivity.class.getName(), toPicker.getComponent().getClassName());
        SelMIMEActivity mime = Robolectric.buildActivity(SelMIMEActivity.class, toPicker).setup().get();
        Intent system = shadowOf(mime).getNextStartedActivityForResult().intent;
        // SelMIMEActivity asks for the system photo picker action, not another chooser.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, system.getAction());
        // Answers the photo picker with the PNG's file Uri; SelMIMEActivity must then finish with
        // a result of its own.
        shadowOf(mime).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(mime.isFinishing());
        Intent picked = shadowOf(mime).getResultIntent();
        // The test forwards SelMIMEActivity's result to the picker itself. The first callback then
        // carries the local output path.
        picker.onActivityResult(439910001, shadowOf(mime).getResultCode(), picked);
        String path = results.get(0).get("hw_param_local_outputPath");

        SsjjHaiWaiParams upload = new SsjjHaiWaiParams();
        // Requests a custom size for the upload, written as "20*20".
        upload.add("hw_param_imageCustomSize", "20*20");
        picker.uploadWithSize(path, upload, listener);
        // Polls up to 100 times, 50 ms apart, so about five seconds, until the upload's second
        // callback arrives.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SsjjHaiWaiParams uploaded = results.get(1);
        assertTrue(uploaded.get("hw_param_imageId").length() > 0);
        // The returned image URL must contain the returned image id.
        assertTrue(uploaded.get("hw_param_imageUrl").contains(uploaded.get("hw_param_imageId")));
    }

    @Test
    public void cancelledCropKeepsTheCallersImage() throws Exception {
        // Marks external storage as mounted so that getExternalFilesDir yields a folder for both
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getApplicationInfo().targetSdkVersion = 34;
        WelvarenLocalConfig.init(game);
        File png = new File(game.getExternalFilesDir(null), "head.png");
        writePng(png, 40);
        final List<String> heard = new ArrayList<>();
        ImagePicker picker = ImagePicker.getInstance();
        picker.cropImage(game, png.getPath(), new File(game.getExternalFilesDir(null), "crop.png").getPath(),
                new SsjjHaiWaiParams(), new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                        heard.add(code + " " + msg);
                    }
                });
        // cropImage starts the crop action for a result.
        assertEquals("com.android.camera.action.CROP", shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        // A cancelled result with no data must report code 2 with "user cancel" and leave the
        // source PNG in place.
        picker.onActivityResult(439910002, Activity.RESULT_CANCELED, null);
        assertEquals("[2 user cancel]", heard.toString());
        assertTrue(png.exists());
    }
}

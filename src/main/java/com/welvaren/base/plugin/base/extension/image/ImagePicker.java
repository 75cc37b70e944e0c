/*
 * Runs image picking, camera capture, system cropping, upload and download through one shared
 * singleton, and reports each outcome to a listener as code 0 for success, 1 for failure and 2 for
 * cancel. The pick, photo and crop methods store the activity and listener in fields. Unless both
 * the target and OS version are at least 33, they first ask for the image or camera permission.
 * Each then launches another activity with its own request code. The host must forward activity
 * results to onActivityResult, which routes them by those codes using the paths and Uris stored
 * when the request started. Uploads decode a file, may scale it, encode it as PNG and post it,
 * using whichever activity an earlier call or setActivity left in the field. Because all state
 * lives in fields of one instance, a new request overwrites the listener and paths of any request
 * still pending.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.error.file.StorageException;
import com.welvaren.utils.common.file.FileChecker;
import com.welvaren.utils.common.file.storage.FileTypeUtils;
import com.welvaren.utils.common.file.storage.SaveFile;
import com.welvaren.utils.common.file.storage.SaveFileBuilder;
import com.welvaren.utils.common.file.storage.type.ImageFileType;
import com.welvaren.utils.common.log.LogUtils;
import com.welvaren.utils.common.permission.PermissionType;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImagePicker {

    /**
     * Set by pickFromLocal, takePhoto, cropImage and setActivity; the two upload methods and
     * onActivityResult only read it, so it must be set before they run.
     */
    private Activity activity = null;
    /**
     * Receives the outcome of the latest request; the upload methods also replace it, and the
     * upload response callbacks read this field when the response arrives, not the listener that
     * was passed in.
     */
    private SsjjHaiWaiListener listener;
    /**
     * Starts as the caller's output path and is then replaced by the path the save-file builder
     * actually produced, which is the path the camera result reports.
     */
    private String cameraPath = "";
    /**
     * May be moved to the public pictures folder under scoped storage, and is replaced by the
     * builder's resolved path before the crop starts.
     */
    private String cropPath = "";
    /**
     * sourceUri is the crop input; cropUri and cameraUri are the prepared outputs, deleted on
     * cancel and media-scanned on success; pickedUri keeps the last gallery result.
     */
    private Uri sourceUri, cropUri, cameraUri, pickedUri;
    /**
     * Cleared by every getInstance call; when true, a successful crop is uploaded instead of being
     * reported as a crop result.
     */
    private static boolean cropRetry;
    private static ImagePicker instance;
    /**
     * Maps a lowercase device brand to the package of its bundled gallery, which startCrop prefers
     * as the crop handler when that package can handle the intent.
     */
    private static final Map<String, String> GALLERY_PACKAGES = new HashMap<>();

    static {
        // Several brands share one gallery package, so distinct keys may map to the same value.
        GALLERY_PACKAGES.put("xiaomi", "com.miui.gallery");
        GALLERY_PACKAGES.put("poco", "com.miui.gallery");
        GALLERY_PACKAGES.put("redmi", "com.miui.gallery");
        GALLERY_PACKAGES.put("samsung", "com.sec.android.gallery3d");
        GALLERY_PACKAGES.put("huawei", "com.huawei.photos");
        GALLERY_PACKAGES.put("honor", "com.huawei.photos");
        GALLERY_PACKAGES.put("oppo", "com.coloros.gallery3d");
        GALLERY_PACKAGES.put("realme", "com.coloros.gallery3d");
        GALLERY_PACKAGES.put("vivo", "com.vivo.gallery");
        GALLERY_PACKAGES.put("tecno", "com.transsion.gallery");
    }

    /**
     * Lazily creates the singleton with double-checked locking; every call, even one that returns
     * the existing instance, resets cropRetry first.
     */
    public static ImagePicker getInstance() {
        cropRetry = false;
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a gallery pick whose result arrives under request code 439910001. When target and OS
     * are both 33 or above it opens SelMIMEActivity directly with no permission prompt; otherwise
     * it asks for the image permission and launches the system pick intent only when the
     * permission is granted, with no callback on denial.
     */
    public void pickFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }
        // Stored so that onActivityResult can read this activity and listener when the pick
        // returns.
        this.activity = activity;
        this.listener = listener;
        if (Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
            startMimePicker(activity);
        } else {
            PermissionRequester.requestPermissions(this.activity, BaseLanguageUtils.getValue("打開相冊功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                    if (i == 0) {
                        // Picks from external image media; resolveFilePath later turns the
                        // returned content Uri into a file path.
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ImagePicker.this.activity.startActivityForResult(pickIntent, 439910001);
                    }
                }
            });
        }
    }

    /**
     * Prepares an output file, then launches the camera under request code 439910000. It fails at
     * once with code 1 when activity is null, the output path is blank or whitespace, or external
     * storage is not mounted.
     */
    public void takePhoto(final Activity activity, String output, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        if (activity == null || !checkOutputPath(output)) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }
        this.activity = activity;
        this.listener = listener;
        this.cameraPath = output;
        PermissionRequester.requestCameraPermission(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (i == 0) {
                    // The file type comes from hw_param_camera_fileType when FileTypeUtils.parse
                    // accepts it; a null params or an unrecognised type falls back to
                    // ImageFileType.getDefault(). The type is parsed twice, once to test it and
                    // once to keep it.
                    String imgFmt;
                    if (params == null) {
                        imgFmt = ImageFileType.getDefault();
                    } else {
                        imgFmt = params.get("hw_param_camera_fileType");
                        if (Ut.isStringEmpty(FileTypeUtils.parse(imgFmt))) {
                            imgFmt = ImageFileType.getDefault();
                        } else {
                            imgFmt = FileTypeUtils.parse(imgFmt);
                        }
                    }
                    try {
                        //构建保存文件及其Uri
                        SaveFile saveFile = SaveFileBuilder.create(ImagePicker.this.activity, cameraPath, imgFmt).build();
                        cameraUri = saveFile.getUri();
                        cameraPath = saveFile.getPath();
                    } catch (StorageException e) {
                        Ut.logBaseException("ssjjImg", e);
                        cameraUri = null;
                    }
                    // Also reached when the builder threw, since cameraUri is then cleared.
                    if (cameraUri == null) {
                        Ut.logBaseE("获得Uri为空");
                        if (listener != null) {
                            listener.onCallback(1, "Uri is NULL", new SsjjHaiWaiParams());
                        }
                        return;
                    }
                    Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The grant flags let the camera app write into the Uri passed as
                    // EXTRA_OUTPUT.
                    imageCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    // Launch failures, such as no activity handling image capture, are caught and
                    // reported as code 1 instead of being thrown.
                    try {
                        ImagePicker.this.activity.startActivityForResult(imageCapture, 439910000);
                    } catch (Throwable e) {
                        Ut.logBaseException(e);
                        if (listener != null) {
                            listener.onCallback(1, "internal error", new SsjjHaiWaiParams());
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                    }
                }
            }
        });
    }

    /**
     * Validates both paths and the storage state, picks the crop destination, then runs startCrop
     * either directly or after an image permission grant; the result comes back under request code
     * 439910002.
     */
    public void cropImage(final Activity activity, final String input, String output, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        if (activity == null || !checkInputAndOutputPaths(input, output)) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }
        // These fields are set before any permission prompt because startCrop and onActivityResult
        // read them later.
        this.listener = listener;
        this.activity = activity;

        this.cropPath = output;

        // Under scoped storage, a destination inside the app's private area is moved to the
        // Pictures folder of the external storage root, keeping only the file name; for example, a
        // private .../a.jpg becomes root/Pictures/a.jpg.
        if (Ut.isOpenScopeStorage(activity)) {
            //切换输出路径，hw_crop_path更换为pictures目录
            if (Ut.isPrivatePath(this.activity, Ut.convertUnifiedRootPath(this.activity, cropPath))) {
                this.cropPath = Ut.getExStorageRootPath(activity) + File.separator + Environment.DIRECTORY_PICTURES + File.separator + Ut.getFileName(this.cropPath);
            }
        }
        if (Ut.getTargetVersion(this.activity) >= 33 && Ut.getOsVersion() >= 33) {
            startCrop(input, params, listener);
        } else {
            //获取存储权限
            PermissionRequester.requestPermissions(this.activity, BaseLanguageUtils.getValue("打開相冊功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                    if (code == 0) {
                        startCrop(input, params, listener);
                    } else if (listener != null) {
                        listener.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                    }
                }
            });
        }
    }

    /**
     * Reads the compression flag, upload type and area id from params, then uploads through
     * uploadWithPermission. params must not be null here. true is passed to parseBoolean as the
     * default for the compression flag.
     */
    public void uploadWithSize(final String input, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        this.listener = listener;
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            }
            return;
        }
        boolean isCompress = Ut.parseBoolean(params.get("hw_param_imageIsCompress"), true);
        String use_type = params.get("hw_param_imageType");
        String areaId = params.get("hw_param_areaId");

        // The target size is 200 by 200 unless a well-formed hw_param_imageCustomSize changes it.
        int newWidth = 200;
        int screenHeight = 200;
        //图片是否需要压缩
        if (isCompress) {
            String imageCustomSize = params.get("hw_param_imageCustomSize");
            if (!Ut.isStringEmpty(imageCustomSize)) {
                //判断格式是否正确
                if (!imageCustomSize.contains("*")) {
                    //格式错误
                    Ut.toastMsg(activity, "customSize format is error");
                } else {
                    try {
                        // The value is split on a literal asterisk. "640*480" gives 640 by 480.
                        // "5*480" gives 200 by 480, because parts under 10 fall back to 200.
                        // "1*2*3" has three parts and leaves both sides at 200. A non-numeric part
                        // throws into the catch after any earlier part was already applied, so
                        // "640*x" gives 640 by 200.
                        String[] sizes = imageCustomSize.split("\\*");
                        if (sizes.length == 2) {
                            if (Integer.parseInt(sizes[0]) < 10) {
                                newWidth = 200;
                            } else {
                                newWidth = Integer.parseInt(sizes[0]);
                            }
                            if (Integer.parseInt(sizes[1]) < 10) {
                                screenHeight = 200;
                            } else {
                                screenHeight = Integer.parseInt(sizes[1]);
                            }
                        }
                    } catch (Exception e) {
                        Ut.logBaseException("ssjjImg", e);
                        Ut.toastMsg(activity, "customSize format is error");
                    }
                }
            }
        }

        uploadWithPermission(input, use_type, areaId, newWidth, screenHeight, isCompress);
    }

    /***
     * 上傳圖片
     *
     * @param input    圖片全路徑
     * @param use_type 圖片上傳類型
     * @param isCompress     是否進行圖片壓縮
     * @param listener 上傳結果回調
     */
    public void uploadImage(String input, String use_type, SsjjHaiWaiParams params, boolean isCompress, SsjjHaiWaiListener listener) {
        // Unlike uploadWithSize, params may be null here. The size comes from imgWidth and
        // imgHeight and is used only when isCompress is set and both keys are present. The area id
        // is always empty, so no area_id is sent.
        this.listener = listener;
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            }
            return;
        }

        int newWidth = 200;
        int screenHeight = 200;
        //图片是否需要压缩
        if (isCompress && params != null) {
            try {
                // Values under 10 fall back to 200 per side. A non-integer throws and keeps any
                // side already set; for example, imgWidth "300" with imgHeight "abc" gives 300 by
                // 200.
                if (params.get("imgWidth") != null && params.get("imgHeight") != null) {
                    if (Integer.parseInt(params.get("imgWidth")) < 10) {
                        newWidth = 200;
                    } else {
                        newWidth = Integer.parseInt(params.get("imgWidth"));
                    }
                    if (Integer.parseInt(params.get("imgHeight")) < 10) {
                        screenHeight = 200;
                    } else {
                        screenHeight = Integer.parseInt(params.get("imgHeight"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        uploadWithPermission(input, use_type, "", newWidth, screenHeight, isCompress);
    }

    /**
     * Skips the runtime prompt when both the OS and target version are at least 33. Otherwise it
     * resizes and uploads only after the image permission is granted, and reports denial with code
     * 1 and null params.
     */
    private void uploadWithPermission(String input, String use_type, String areaId, int newWidth, int screenHeight, boolean isCompress) {
        if (Ut.getOsVersion() >= 33 && Ut.getTargetVersion(activity) >= 33) {
            resizeAndUpload(input, use_type, areaId, newWidth, screenHeight, isCompress);
        } else {
            PermissionRequester.requestPermissions(activity, BaseLanguageUtils.getValue("上傳圖片功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                    if (code == 0) {
                        resizeAndUpload(input, use_type, areaId, newWidth, screenHeight, isCompress);
                    } else {
                        if (listener != null) {
                            listener.onCallback(1, "permission deny", null);
                        }
                    }
                }
            });
        }
    }

    /**
     * With compression on, the image is stretched to exactly the given width and height without
     * keeping its aspect ratio, so a 4000 by 3000 photo with the defaults becomes 200 by 200. A
     * decode failure yields null, which uploadBitmap then reports as a failure.
     */
    private void resizeAndUpload(String input, String use_type, String areaId, int newWidth, int screenHeight, boolean isCompress) {
        Bitmap bitmap;
        if (isCompress) {
            //根据传入尺寸进行压缩
            bitmap = decodeScaledFile(input, newWidth, screenHeight);
        } else {
            bitmap = decodeFile(input);
        }
        if (bitmap != null) {
            Ut.logBaseI("ssjjImg", "width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
        }
        uploadBitmap(bitmap, use_type, areaId);
    }

    /***
     * 下載線上圖片
     *
     * @param url      線上圖片路徑
     */
    public void downloadImage(final Activity activity, final String url, final SsjjHaiWaiListener listener) {
        //线程中下载Bitmap
        TaskExecutor.getInstance().execute(new Runnable() {
            // Created once per task; after a successful decode it carries the Bitmap under
            // imageData, and the same object is passed on failure.
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();

            @Override
            public void run() {
                // Runs inside a task submitted to TaskExecutor, so the listener is invoked from
                // that task and not from the caller's frame.
                try {
                    // A bad URL, a failed connection or a read error is caught and reported as
                    // code 1.
                    URL urlPath = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlPath.openConnection();
                    //设置连接超时时间
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode; imageData then holds
                    // null while the code is still 0.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    inputStream.close();

                    params.addObj("imageData", bitmap);
                    if (listener != null) {
                        listener.onCallback(0, "successful", params);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("失败"), params);
                    }
                }
            }
        });
    }

    /**
     * Must be forwarded from the host activity. It branches first on the result code, then on the
     * request code set by the launching method, and uses the activity, paths and Uris that method
     * stored. Request codes it does not know produce no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            switch (requestCode) {
                case 439910001:
                    // Stays empty when no intent or no Uri came back, in which case an empty path
                    // is reported with code 0.
                    String filePath = "";
                    if (data != null) {
                        //保存相册返回Uri
                        pickedUri = data.getData();
                        if (pickedUri != null) {
                            filePath = resolveFilePath(activity, pickedUri);
                        }
                    }
                    //Android 13及以上复制一份文件
                    if(Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
                        try{
                            //复制一份文件供上层使用
                            String suffix = FileChecker.getSuffix(filePath);
                            String title = FileChecker.getTitle(filePath);
                            String newFileName = title +Ut.getCurrentTime() + "." + suffix;
                            File cloneFile = new File(activity.getExternalFilesDir("pick"),newFileName);
                            FileChecker.copyFile(filePath,cloneFile.getPath());
                            Ut.logBaseI("cloneFile:" + cloneFile.getAbsolutePath());
                            filePath = cloneFile.getPath();
                        }catch (Exception e){
                            Ut.logBaseException(e);
                        }
                    }
                    params.clear();
                    params.add("hw_param_local_outputPath", filePath);
                    if (listener != null) {
                        listener.onCallback(0, "选择图片成功", params);
                    }
                    break;
                //调用相机
                case 439910000:
                    params.clear();
                    // Reports the path resolved by the save-file builder, which may differ from
                    // the output argument the caller gave.
                    params.add("hw_param_camera_outputPath", cameraPath);
                    if (listener != null) {
                        listener.onCallback(0, "拍照成功", params);
                    }
                    // The media scan of the camera file runs after the listener callback.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
                    break;
                case 439910002:
                    //如果是上传裁剪后的图片
                    if (cropRetry) {
                        uploadImage(cropPath, null, null, true, listener);
                    } else {
                        params.clear();
                        params.add("hw_param_crop_outputPath", cropPath);
                        if (listener != null) {
                            listener.onCallback(0, "裁剪成功", params);
                        }
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cropUri));
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Every cancel reports code 2; a cancelled camera request also deletes the output file
            // prepared before launch.
            switch (requestCode) {
                case 439910001:
                    notifyUserCancel();
                    break;
                case 439910000:
                    notifyUserCancel();
                    FileChecker.deleteUri(activity, cameraUri);
                    break;
                case 439910002:
                    notifyUserCancel();
                    // Cancelled crop deletes the prepared output file; the caller's input stays.
                    FileChecker.deleteUri(activity, cropUri);
                    break;
            }
        } else {
            // Any other result code is reported as a failure with code 1 and null params.
            switch (requestCode) {
                case 439910001:
                    if (listener != null) {
                        listener.onCallback(1, "pickImageFromLocal failed", null);
                    }
                    break;
                case 439910002:
                    if (listener != null) {
                        listener.onCallback(1, "pickImageFromCrop failed", null);
                    }
                    break;
                case 439910000:
                    if (listener != null) {
                        listener.onCallback(1, "pickImageFromCamera failed", null);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the crop intent on a Uri for the input file and prefers the device's bundled gallery
     * when it can handle the intent. It then resolves the output file, grants Uri access and
     * launches under request code 439910002.
     */
    private void startCrop(String input, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        sourceUri = Ut.getFileUri(this.activity, new File(input));
        Intent intent = new Intent();

        intent.setAction("com.android.camera.action.CROP");
        // 设置授权
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(sourceUri, "image/*");
        // return-data false, together with EXTRA_OUTPUT below, asks the crop activity to write
        // into the output file instead of returning a Bitmap in the result.
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // aspectX , aspectY :宽高的比例
        applyCropParams(intent, params);

        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);

        //按手机品牌指定系统相册进行裁剪
        String deviceBrand = Build.BRAND.toLowerCase();
        String targetPackage = GALLERY_PACKAGES.get(deviceBrand);
        if (!Ut.isStringEmpty(targetPackage)) {
            try {
                PackageManager pm = activity.getPackageManager();
                final List<ResolveInfo> launchers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : launchers) {
                    String pkg = info.activityInfo.packageName;
                    // Matches by substring. The first resolved activity whose package contains the
                    // mapped name is granted access to the source Uri and pinned as the component.
                    // Any exception here leaves the intent implicit.
                    if (pkg.contains(targetPackage)) {
                        final String cls = info.activityInfo.name;
                        //对匹配的app进行授权
                        activity.grantUriPermission(pkg, sourceUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setComponent(new ComponentName(pkg, cls));
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Same type rule as the camera path, reading hw_param_crop_fileType instead.
        String imgFmt;
        if (params == null) {
            imgFmt = ImageFileType.getDefault();
        } else {
            imgFmt = params.get("hw_param_crop_fileType");
            if (Ut.isStringEmpty(FileTypeUtils.parse(imgFmt))) {
                imgFmt = ImageFileType.getDefault();
            } else {
                imgFmt = FileTypeUtils.parse(imgFmt);
            }
        }

        try {
            //构建保存文件
            cropPath = SaveFileBuilder.create(activity, cropPath, imgFmt).build().getPath();
            cropUri = Uri.fromFile(new File(cropPath));
            Ut.logBaseI("ssjjImg", "Crop Uri：" + cropUri);
        } catch (StorageException e) {
            Ut.logBaseException("ssjjImg", e);
            cropUri = null;
        }

        // Without an output Uri the crop is abandoned with code 1 before launch.
        if (cropUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        } else {
            if (listener != null) {
                listener.onCallback(1, "the picture path is error", new SsjjHaiWaiParams());
            }
            return;
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        //对每个能处理该intent的app进行授权
        grantUriToApps(intent, sourceUri);

        if (activity != null) {
            try {
                // Launch failures are logged together with the process uid and reported as code 1.
                activity.startActivityForResult(intent, 439910002);
            } catch (Throwable e) {
                LogUtils.log("当前uid：" + android.os.Process.myUid());
                Ut.logBaseException(e);
                if (listener != null) {
                    listener.onCallback(1, "internal error", new SsjjHaiWaiParams());
                }
            }
        } else {
            if (listener != null) {
                listener.onCallback(1, "internal error", new SsjjHaiWaiParams());
            }
        }
    }

    /**
     * 设置裁剪比例和输出尺寸的参数
     */
    private void applyCropParams(Intent intent, SsjjHaiWaiParams params) {
        // Each pair is applied only when both of its keys are present. Values are parsed as
        // doubles and truncated toward zero, so "1.5" gives 1, while "0.5" gives 0, fails the
        // positive check and only shows a log toast. A malformed number shows a toast instead of
        // failing the crop.
        if (params != null) {
            //如果设置了裁剪比例，赋值进intent
            if (params.get("hw_param_crop_aspectW") != null && params.get("hw_param_crop_aspectH") != null) {
                try {
                    int aspectX = Double.valueOf(params.get("hw_param_crop_aspectW")).intValue();
                    int aspectY = Double.valueOf(params.get("hw_param_crop_aspectH")).intValue();
                    if (aspectX > 0 && aspectY > 0) {
                        intent.putExtra("aspectX", aspectX);
                        intent.putExtra("aspectY", aspectY);
                        Ut.logBaseI("ssjjImg", "aspectX = " + aspectX);
                        Ut.logBaseI("ssjjImg", "aspectY = " + aspectY);
                    } else {
                        Ut.showLogToast(activity, "裁剪比例参数需大于0");
                    }
                } catch (Exception e) {
                    Ut.showLogToast(activity, "裁剪比例参数解析错误，请检查是否参数符合要求");
                }
            }

            // The output size pair follows the same rules independently, so the aspect ratio can
            // be set even when the size is rejected.
            if (params.get("hw_param_crop_outputW") != null && params.get("hw_param_crop_outputH") != null) {
                try {
                    int outputX = Double.valueOf(params.get("hw_param_crop_outputW")).intValue();
                    int outputY = Double.valueOf(params.get("hw_param_crop_outputH")).intValue();
                    if (outputX > 0 && outputY > 0) {
                        intent.putExtra("outputX", outputX);
                        intent.putExtra("outputY", outputY);
                        Ut.logBaseI("ssjjImg", "outputX = " + outputX);
                        Ut.logBaseI("ssjjImg", "outputY = " + outputY);
                    } else {
                        Ut.showLogToast(activity, "图片尺寸参数需大于0");
                    }
                } catch (Exception e) {
                    Ut.showLogToast(activity, "图片尺寸参数解析错误，请检查是否参数符合要求");
                }
            }
        }
    }

    // 对所有能处理该intent的app授予Uri读写权限
    private void grantUriToApps(final Intent intent, final Uri output) {
        // Grants read and write on the given Uri to every package that resolves the intent, so
        // whichever handler the system picks can open it.
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo resolveInfo : resInfoList) {
            final String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, output, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Opens the app's own SelMIMEActivity with type "image" under the pick request code, so its
     * result goes through the same 439910001 branch as the system picker.
     */
    private void startMimePicker(Activity activity) {
        Intent picker = new Intent(activity, SelMIMEActivity.class);
        picker.putExtra("type", "image");
        activity.startActivityForResult(picker, 439910001);
    }

    /**
     * 将Bitmap压缩为PNG后上传
     */
    private void uploadBitmap(Bitmap bitmap, String use_type, String areaId) {
        // A null bitmap throws on compress and lands in the outer catch, which reports code 1. PNG
        // is lossless, so the quality argument of 100 has no effect.
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            //压缩bitmap到输出流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            //输出流转为byte数组
            byte[] byteArray = os.toByteArray();

            // A null or empty upload type defaults to "1".
            if (Ut.isStringEmpty(use_type)) {
                use_type = "1";
            }
            // The same key is used as the upload field name and is also sent as the file_key
            // parameter.
            String file_key = "input_upload_file";
            //封装Http请求信息
            HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
            HttpRequest request = new HttpRequest.Builder()
                    .url(NetUrls.sUploadImgUrl)
                    .method(HttpRequest.Method2.POST)
                    .encrypt(false)
                    .params(requestInfo.getParams())
                    .addParam("use_type", use_type)
                    .addParam("file_key", file_key)
                    .addParam("name", "1")
                    .addParam("public", "yes")
                    .addParam("server_id", AppInfo.getInstance().getServerId())
                    .addParam("role_id", AppInfo.getInstance().getRoleId())
                    .upload(file_key, NetUrls.sUploadImgUrl,byteArray,  new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResult response) {
                            String text = response.getBody();

                            JsonResultParser.ResultListener<JSONObject> listener = new JsonResultParser.ResultListener<org.json.JSONObject>() {
                                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                @Override
                                public void onSuccess(JSONObject results) {
                                    // A parsed success publishes user_img_id and url each under
                                    // two keys; missing fields become empty strings, and the raw
                                    // response body is passed as the message.
                                    String imageId = Ut.getJsonString(results, "user_img_id", "");
                                    String url = Ut.getJsonString(results, "url", "");
                                    params.add("hw_param_imageId", imageId);
                                    params.add("hw_param_imageUrl", url);
                                    params.add("imageId", imageId);
                                    params.add("url", url);
                                    Ut.logBaseI("ssjjImg", "url = " + url);

                                    if (ImagePicker.this.listener != null) {
                                        ImagePicker.this.listener.onCallback(0, text, params);
                                    }
                                }

                                @Override
                                public void onFailed(String message, JSONObject results) {
                                    // Parse-level failures report code 1 and error 106005; HTTP
                                    // failures below report error 206006.
                                    if (ImagePicker.this.listener != null) {
                                        ImagePicker.this.listener.onCallback(1, message, new SsjjHaiWaiParams());
                                    }
                                    ReportManager.getInstance().reportError(106005, message);
                                }

                                @Override
                                public void onException(Exception exception) {
                                    if (ImagePicker.this.listener != null) {
                                        ImagePicker.this.listener.onCallback(1, exception.getMessage(), new SsjjHaiWaiParams());
                                    }
                                    ReportManager.getInstance().reportError(106005, exception.getMessage());
                                }
                            };
                            JsonResultParser.parseAsObject(text, listener);
                        }

                        @Override
                        public void onFailure(HttpException e) {
                            if (ImagePicker.this.listener != null) {
                                ImagePicker.this.listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                            }
                            ReportManager.getInstance().reportError(206006, e.getMessage());
                        }
                    }).build();

            // area_id is added to the built request's params only when non-empty, and uploadImage
            // always passes an empty one.
            if (!Ut.isStringEmpty(areaId)) {
                request.getParams().put("area_id", areaId);
            }

            //执行网络请求
            HttpHelper.createDefault().downloadResourceList(request);

        } catch (Exception e) {
            if (listener != null) {
                listener.onCallback(1, "无法找到图片", new SsjjHaiWaiParams());
            }
        }
    }

    /**
     * 从Intent中解析返回的图片地址
     */
    private String resolveFilePath(Activity activity, Uri uri) {
        // Queries the DATA column for the Uri. It falls back to uri.getPath() when there is no
        // cursor, no row, a null value or a path that no longer exists; the empty default also
        // counts as nonexistent.
        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
        Cursor c = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        String filePath = "";
        if (c != null) {
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                filePath = c.getString(columnIndex);
            }
            c.close();
        }
        if (filePath == null || !new File(filePath).exists()) {
            return uri.getPath();
        }
        return filePath;
    }

    /**
     * Code 2 separates a user cancel from the failures reported as code 1.
     */
    private void notifyUserCancel() {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (listener != null) {
            listener.onCallback(2, "user cancel", params);
        }
    }

    // 判断SD卡是否挂载
    private boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED passes; a read-only mount fails the check.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 读取图片
     *
     * @param imgPath 图片全路径
     */
    private Bitmap decodeFile(String imgPath) {
        // Returns null when the file cannot be opened or decoded.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(imgPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片压缩
     *
     * @param imgPath   图片全路径
     * @param newWidth  图片宽度
     * @param newHeight 图片高度
     */
    private Bitmap decodeScaledFile(String imgPath, int newWidth, int newHeight) {
        // A failed decode passes null to createScaledBitmap, which throws, so both open and decode
        // failures end with a null result.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(new FileInputStream(imgPath)),
                    newWidth, newHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 校验输出路径
     */
    private boolean checkOutputPath(String path) {
        // Rejects a null or whitespace-only path and an unmounted external storage; callers turn
        // false into a code 1 parameter error.
        if (path == null || path.trim().length() == 0) {
            Ut.logBaseE("ssjjImg", "输出路径不可为空");
            return false;
        }
        if (!isSdCardMounted()) {
            Ut.logBaseE("ssjjImg", "沒有SD卡");
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks for both paths, input first, so only the first problem found is logged.
     */
    private boolean checkInputAndOutputPaths(String input, String output) {
        if (input == null || input.trim().length() == 0) {
            Ut.logBaseE("ssjjImg", "输入路径不可为空");
            return false;
        }
        if (output == null || output.trim().length() == 0) {
            Ut.logBaseE("ssjjImg", "输出路径不可为空");
            return false;
        }
        if (!isSdCardMounted()) {
            Ut.logBaseE("ssjjImg", "沒有SD卡");
            return false;
        }
        return true;
    }

    /**
     * Lets the host supply the activity that the upload methods need, since they take none of
     * their own.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

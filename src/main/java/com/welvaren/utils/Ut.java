/*
 * Gathers logging, string parsing, reflection, device and package info, storage paths, images,
 * time, crypto, JSON and key-value parameter helpers behind one static class, so callers need only
 * one import. Apart from init, which gives the context to two loggers, each method calls exactly
 * one helper and returns that helper's result. No state is kept here. A few wrappers rename the
 * target or fill in an argument, for example the three-argument getResourceIdentifier supplies the
 * context's package name.
 */
package com.welvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.welvaren.utils.common.file.FileChecker;
import com.welvaren.utils.common.ReflectUtils;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.log.LogUtils;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.common.TimeUtils;
import com.welvaren.utils.common.ImageUtils;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公用工具初始化类
 */
public class Ut {

    /**
     * One context configures both the general logger and the HTTP logger, first LogUtils and then
     * HttpLog.
     */
    public static void init(Context context) {
        LogUtils.init(context);
        HttpLog.init(context);
    }

    /**
     * 是否开启日志打印
     */
    public static boolean isOpenLog() {
        // The flag comes from LogUtils, the same class every logging wrapper below calls.
        return LogUtils.isOpenLog();
    }

    /**
     * 是否开启第三方事件(数据)上报日志打印
     */
    public static boolean isOpenThirdEventSdkDebugMode() {
        // This is a separate switch from isOpenLog, also read from LogUtils, for third-party event
        // reporting output.
        return LogUtils.isOpenThirdEventSdkDebugMode();
    }

    /**
     * 是否允许外部 fiddler 抓包工具截取网络请求内容
     *
     * @return true 允许、false 不允许
     */
    public static boolean isAllowFiddlerCatch() {
        // The switch is read from LogUtils rather than from an HTTP class, so the capture setting
        // sits with the log settings.
        return LogUtils.isAllowFiddlerCatch();
    }

    // logBase /////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void log(String tag, String message) {
        // Every method in this class forwards unchanged to a helper in com.welvaren.utils.common or
        // related packages, so behaviour on null or bad input is whatever that helper does.
        LogUtils.log(tag, message);
    }

    /**
     * The one-argument form leaves the tag to LogUtils, and the two-argument overload lets the
     * caller supply it. The Base, Assistant and Common groups follow this same pairing.
     */
    public static void logBaseI(String message) {
        LogUtils.logBaseI(message);
    }

    public static void logBaseI(String tag, String message) {
        LogUtils.logBaseI(tag, message);
    }

    /**
     * This is the error-level counterpart of logBaseI and follows the same tag rule.
     */
    public static void logBaseE(String message) {
        LogUtils.logBaseE(message);
    }

    public static void logBaseE(String tag, String message) {
        LogUtils.logBaseE(tag, message);
    }

    /**
     * Only the Base group offers a warning level. Assistant and Common have info, error and
     * exception forms only.
     */
    public static void logBaseW(String message) {
        LogUtils.logBaseW(message);
    }

    public static void logBaseW(String tag, String message) {
        LogUtils.logBaseW(tag, message);
    }

    /**
     * It takes a Throwable instead of text, so how the stack trace is formatted is left to
     * LogUtils.
     */
    public static void logBaseException(Throwable tr) {
        LogUtils.logBaseException(tr);
    }

    public static void logBaseException(String tag, Throwable tr) {
        LogUtils.logBaseException(tag, tr);
    }

    // logAssistant
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    public static void logAssistantI(String message) {
        // The Assistant channel mirrors the Base info, error and exception set through its own
        // LogUtils methods, without warnings.
        LogUtils.logAssistantI(message);
    }

    public static void logAssistantI(String tag, String message) {
        LogUtils.logAssistantI(tag, message);
    }

    public static void logAssistantE(String message) {
        LogUtils.logAssistantE(message);
    }

    public static void logAssistantE(String tag, String message) {
        LogUtils.logAssistantE(tag, message);
    }

    public static void logAssistantException(Throwable tr) {
        LogUtils.logAssistantException(tr);
    }

    public static void logAssistantException(String tag, Throwable tr) {
        LogUtils.logAssistantException(tag, tr);
    }

    /**
     * VkLoginImplV2 uses the Common channel for its tagged info and error lines, with the tag
     * "VkLoginImpl".
     */
    public static void logCommonI(String message) {
        LogUtils.logCommonI(message);
    }

    public static void logCommonI(String tag, String message) {
        LogUtils.logCommonI(tag, message);
    }

    public static void logCommonE(String message) {
        LogUtils.logCommonE(message);
    }

    public static void logCommonE(String tag, String message) {
        LogUtils.logCommonE(tag, message);
    }

    public static void logCommonException(Throwable tr) {
        LogUtils.logCommonException(tr);
    }

    public static void logCommonException(String tag, Throwable tr) {
        LogUtils.logCommonException(tag, tr);
    }

    /**
     * This log call needs a Context because it shows a toast.
     */
    public static void showLogToast(Context context, String message) {
        LogUtils.showLogToast(context, message);
    }

    /**
     * LogUtils decides whether to return value or defaultValue. The rule for that choice is not in
     * this class.
     */
    public static String getDebugDataValue(String value, String defaultValue) {
        return LogUtils.getDebugDataValue(value, defaultValue);
    }

    // StringUtils2 ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean isStringEmpty(String value) {
        // Each string check calls its own StringUtils2 method, so this class never derives
        // isStringValue from isStringEmpty or the reverse.
        return StringUtils2.isStringEmpty(value);
    }

    public static boolean isStringValue(String value) {
        return StringUtils2.isStringValue(value);
    }

    /**
     * This is a separate StringUtils2 check from isStringValue. Compare their rules in
     * StringUtils2 before replacing one with the other.
     */
    public static boolean isStringValueFromGame(String value) {
        return StringUtils2.isStringValueFromGame(value);
    }

    public static boolean isHtml(String value) {
        return StringUtils2.isHtml(value);
    }

    public static boolean hasDigit(String content) {
        return StringUtils2.hasDigit(content);
    }

    /**
     * The full and simplified email checks go to two different StringUtils2 methods.
     */
    public static boolean isEmail(String email) {
        return StringUtils2.isEmail(email);
    }

    public static boolean isSimplifiedEmail(String email) {
        return StringUtils2.isSimplifiedEmail(email);
    }

    public static String htmlReplace(String value) {
        return StringUtils2.htmlReplace(value);
    }

    /**
     * 将特殊字符转换为html特殊字符
     */
    public static String replaceStrToHtml(String value){
        return StringUtils2.replaceStrToHtml(value);
    }

    public static String upperCaseFirstLetter(String value) {
        return StringUtils2.upperCaseFirstLetter(value);
    }

    /**
     * Parse overloads with a default let the caller pick the fallback. The one-argument forms
     * leave the fallback to StringUtils2.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        return StringUtils2.parseBoolean(value, defaultValue);
    }

    public static double parseDouble(String value) {
        return StringUtils2.parseDouble(value);
    }

    /**
     * The default here is a boxed Double, so a caller can pass null through to StringUtils2.
     * parseFloat and parseLong take primitive defaults instead.
     */
    public static double parseDouble(String value, Double defaultValue) {
        return StringUtils2.parseDouble(value, defaultValue);
    }

    public static float parseFloat(String value) {
        return StringUtils2.parseFloat(value);
    }

    public static float parseFloat(String value, float defaultValue) {
        return StringUtils2.parseFloat(value, defaultValue);
    }

    public static int parseInt(String value) {
        return StringUtils2.parseInt(value);
    }

    /**
     * As with parseDouble, the default is a boxed Integer and may be null.
     */
    public static int parseInt(String value, Integer defaultValue) {
        return StringUtils2.parseInt(value, defaultValue);
    }

    public static long parseLong(String value) {
        return StringUtils2.parseLong(value);
    }

    public static long parseLong(String value, long defaultValue) {
        return StringUtils2.parseLong(value, defaultValue);
    }

    // ReflectUtils ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static Object invokeMethod(String strClass, Class<?>[] declaredMethodPtypes,
                                      Object[] obs, String methodName, boolean isInMainClassloader, Object obj, Class<?>[] _args, Object... argsValue) {
        // All eight arguments pass to ReflectUtils in the same order. Several share a type, so
        // swapping two here would still compile but would change their meaning.
        return ReflectUtils.invokeMethod(strClass, declaredMethodPtypes, obs, methodName, isInMainClassloader, obj, _args, argsValue);
    }

    public static Object invokeStaticMethod(String strClass, String methodName, Object defaultReturnObject) {
        // This three-argument form maps to invokeStaticMethodNoArgs, so the method is looked up
        // with no parameters.
        return ReflectUtils.invokeStaticMethodNoArgs(strClass, methodName, defaultReturnObject);
    }

    public static Object invokeStaticMethod(String strClass, String methodName, Object defaultReturnObject, Class<?>[] paramclass, Object... methodParams) {
        // When paramclass and methodParams are given, the call goes to
        // ReflectUtils.invokeStaticMethod instead of the no-argument variant.
        return ReflectUtils.invokeStaticMethod(strClass, methodName, defaultReturnObject, paramclass, methodParams);
    }

    public static Object invokeInstanceClassMethod(String strClass, String strClass2, String methodName, Object defaultReturnObject) {
        // The name differs from the target. This calls invokeChainedMethod with two class names
        // and one method name.
        return ReflectUtils.invokeChainedMethod(strClass, strClass2, methodName, defaultReturnObject);
    }

    public static double getStaticDoubleField(String strClass, String fieldName, double defaultDoubleValues) {
        // Each typed getter calls its matching ReflectUtils method, so the type of the default
        // also fixes the return type.
        return ReflectUtils.getStaticDouble(strClass, fieldName, defaultDoubleValues);
    }

    public static int getStaticIntegerField(String strClass, String fieldName, int defaultIntegerValues) {
        return ReflectUtils.getStaticInt(strClass, fieldName, defaultIntegerValues);
    }

    public static boolean getStaticBooleanField(String strClass, String fieldName, boolean defaultBooleanValues) {
        return ReflectUtils.getStaticBoolean(strClass, fieldName, defaultBooleanValues);
    }

    public static String getStaticStringField(String strClass, String fieldName, String defaultStringValues) {
        return ReflectUtils.getStaticString(strClass, fieldName, defaultStringValues);
    }

    public static Object getStaticField(String classPath, String fieldName, Object defaultObjectValues) {
        // The untyped form calls getStaticValue. The overload below that takes a ClassLoader calls
        // getFieldValue, a different method.
        return ReflectUtils.getStaticValue(classPath, fieldName, defaultObjectValues);
    }

    public static Object getStaticField(ClassLoader classLoader, String classPath, String fieldName, Object defaultObjectValues) {
        return ReflectUtils.getFieldValue(classLoader, classPath, fieldName, defaultObjectValues);
    }

    public static Object getField(ClassLoader classLoader, String classPath, Class<?>[] declaredFieldPtypes,
                                  Object[] fs, String fieldName, boolean isFinal, Object obj) {
        // The arguments pass in order to getFieldValueWithArgs. isFinal and obj are not read in
        // this class.
        return ReflectUtils.getFieldValueWithArgs(classLoader, classPath, declaredFieldPtypes, fs, fieldName, isFinal, obj);
    }

    public static void setStaticField(String strClass, String fieldName, Object fieldNewValues) {
        // Nothing is returned, so callers cannot tell from this method whether the write
        // succeeded.
        ReflectUtils.setStaticField(strClass, fieldName, fieldNewValues);
    }

    // AndroidSystemInfo ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 复制字符到剪贴板
     */
    public static void copyToClipboard(Context context, String str) {
        // AndroidSystemInfo is not imported, so each call here uses its fully qualified name.
        com.welvaren.utils.common.device.AndroidSystemInfo.copyToClipboard(context, str);
    }

    /**
     * 获取res文件夹中的id
     */
    public static int getResourceIdentifier(Context context, String path, String name, String otherPackageName) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getResourceIdentifier(context, path, name, otherPackageName);
    }

    /**
     * 获取res文件夹中的id，使用当前包名
     */
    public static int getResourceIdentifier(Context context, String path, String name) {
        // context.getPackageName() is evaluated before the helper runs, so a null context throws
        // NullPointerException in this method.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getResourceIdentifier(context, path, name, context.getPackageName());
    }

    public static int getTargetVersion(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getTargetVersion(context);
    }

    /**
     * 获取meta-data值(boolean类型)
     */
    public static boolean getMetaDataBoolean(Context context, String metaKey, boolean returnNull) {
        // returnNull is passed through unchanged as the last argument. AndroidSystemInfo decides
        // how it is used.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getMetaDataBoolean(context, metaKey, returnNull);
    }

    /**
     * 获取meta-data值(String类型)
     */
    public static String getMetaDataString(Context context, String metaKey) {
        // String and int meta-data each have a form with no default and a form with one, and each
        // calls the AndroidSystemInfo method of the same name.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getMetaDataString(context, metaKey);
    }

    /**
     * 获取meta-data值(String类型)
     */
    public static String getMetaDataString(Context context, String metaKey, String defaultValue) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getMetaDataString(context, metaKey, defaultValue);
    }

    /**
     * 获取meta-data值(int类型)
     */
    public static int getMetaDataInt(Context context, String metaKey) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getMetaDataInt(context, metaKey);
    }

    /**
     * 获取meta-data值(int类型)
     */
    public static int getMetaDataInt(Context context, String metaKey, int defaultValue) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getMetaDataInt(context, metaKey, defaultValue);
    }

    /**
     * 获取res文件夹中的某个key值
     */
    public static String getResString(Context context, String resName) {
        // Resource strings follow the same pattern, with and without a default value.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getResString(context, resName);
    }

    /**
     * 获取res文件夹中的某个key值
     *
     * @param defaultValue  默认值
     */
    public static String getResString(Context context, String resName, String defaultValue) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getResString(context, resName, defaultValue);
    }

    /**
     * 获得当前app运行的手机中的语言和国家
     */
    public static String getLanguageAndCountry(Context context) {
        // There are three locale readers: language and country together, language only, and
        // region. Each is answered by its own AndroidSystemInfo method.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getLanguageAndCountry(context);
    }

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getSystemLanguage(context);
    }

    /**
     * 获取系统区域
     */
    public static String getSystemLanguageRegion(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getSystemLanguageRegion(context);
    }

    /**
     * 获取程序 包的应用名称
     */
    public static String getAppName(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getAppName(context);
    }

    /**
     * 获得当前app的ico图片drawable数据
     */
    public static Drawable getAppIcon(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getAppIcon(context);
    }

    public static long getFirstInstallTime(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getFirstInstallTime(context);
    }

    /**
     * manif的配置里得android:versionName值
     */
    public static String getVersionName(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getVersionName(context);
    }

    /**
     * manif的配置里得android:versionCode的值
     */
    public static String getVersionCode(Context context) {
        // The version code is returned as a String, as AndroidSystemInfo provides it, not as a
        // number.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getVersionCode(context);
    }

    public static String getDeviceName() {
        // The device name comes from DeviceUtils rather than AndroidSystemInfo, and needs no
        // Context.
        return com.welvaren.utils.common.device.DeviceUtils.getDeviceName();
    }

    /**
     * 用默认浏览器器打开网页
     */
    public static void openBrowser(Context context, String url) {
        // Opening a browser is handled by UrlUtils, not by a device class.
        com.welvaren.utils.common.url.UrlUtils.openBrowser(context, url);
    }

    public static boolean isTabletDevice(Context context) {
        return com.welvaren.utils.common.device.DeviceUtils.isTabletDevice(context);
    }

    public static void toastMsg(Context context, String msg) {
        // ToastUtils provides three styles: plain, a centered rounded rectangle, and a rounded
        // rectangle with a Drawable.
        com.welvaren.utils.common.toast.ToastUtils.toastMsg(context, msg);
    }

    public static void toastCenterRoundRectMsg(Context context, String msg) {
        com.welvaren.utils.common.toast.ToastUtils.toastCenterRoundRectMsg(context, msg);
    }

    /**
     * 弹出带图片的toast
     *
     * @param drable  toast中显示的图片
     */
    public static void toastPicRoundRectMsg(Context context, String msg, Drawable drable) {
        com.welvaren.utils.common.toast.ToastUtils.toastPicRoundRectMsg(context, msg, drable);
    }

    // PermissionUtil ////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean needRequestPermission(Context context) {
        // needRequestPermission asks AndroidSystemInfo, while ifNeedRequestPermission further down
        // asks PermissionUtil.canUseRuntimePermission. These are two different sources for a
        // similar question.
        return com.welvaren.utils.common.device.AndroidSystemInfo.needRequestPermission(context);
    }

    public static boolean hasRWSdCardPermission(Context context) {
        // The name refers to read and write access, but the call is
        // PermissionUtil.hasStoragePermissions.
        return com.welvaren.utils.common.permission.PermissionUtil.hasStoragePermissions(context);
    }

    public static boolean hasPermissions(Context context, String permission) {
        // The overload is chosen by argument type: a single permission goes to hasPermission and
        // an array goes to hasAllPermissions.
        return com.welvaren.utils.common.permission.PermissionUtil.hasPermission(context, permission);
    }

    public static boolean hasPermissions(Context context, String[] permission) {
        return com.welvaren.utils.common.permission.PermissionUtil.hasAllPermissions(context, permission);
    }

    /**
     * 判断权限查询界面是否配置
     */
    public static boolean hasPermissionActivity(Context context) {
        // The result comes from PermissionUtil.hasGrantActivity.
        return com.welvaren.utils.common.permission.PermissionUtil.hasGrantActivity(context);
    }

    public static String[] getApkPermissionList(Context context) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.getApkPermissionList(context);
    }

    public static boolean ifNeedRequestPermission(Context context) {
        return com.welvaren.utils.common.permission.PermissionUtil.canUseRuntimePermission(context);
    }

    // FileChecker ////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean isOpenScopeStorage(Context context){
        // The scoped-storage state comes from FileChecker. createFileForUri and delete below work
        // with Uris rather than paths.
        return FileChecker.isOpenScopeStorage(context);
    }

    public static Uri createFileForUri(Context context,String fileName){
        return FileChecker.createFileForUri(context, fileName);
    }

    public static void delete(Context context,Uri uri){
        FileChecker.delete(context, uri);
    }

    public static boolean makeDirs(String path) {
        // The boolean result is whatever FileChecker returns for the directory creation.
        return FileChecker.makeDirs(path);
    }

    public static boolean isExternalStorageWritable() {
        return FileChecker.isExternalStorageWritable();
    }

    public static boolean isExternalStorageReadable() {
        return FileChecker.isExternalStorageReadable();
    }

    public static boolean isFileExist(String path) {
        return FileChecker.isFileExist(path);
    }

    public static String readTxtContentByFile(String pathname, String encoding) {
        // The encoding is passed as a name string and is not checked in this class.
        return FileChecker.readTxtContentByFile(pathname, encoding);
    }

    /**
     * 写文件到sd卡
     */
    public static void writeStrToSdcard(Context context, String filename, String content) {
        // writeStrToSdcard takes a Context, while writeStrDataByFile takes only a filename and the
        // isAppend flag.
        FileChecker.writeStrToSdcard(context, filename, content);
    }

    public static void writeStrDataByFile(String filename, String content, boolean isAppend) {
       FileChecker.writeStrDataByFile(filename, content, isAppend);
    }

    public static String getFileName(String fileName) {
        // getFileName and getFileExtension both work on a name string, not on a File.
        return FileChecker.getFileName(fileName);
    }

    public static String getFileFromAssets(Context context, String fileName) {
        return FileChecker.getFileFromAssets(context, fileName);
    }

    public static String getFileExtension(String fileName) {
       return FileChecker.getFileExtension(fileName);
    }

    public static long getFileSize(File f) {
        // The size is returned as a long. formatFileSize below turns such a value into a double.
        return FileChecker.getFileSize(f);
    }
    /**
     * 格式化文件大小
     *
     * @param dataNumber 要保留位数
     */
    public static double formatFileSize(long fileS, int dataNumber){
        return FileChecker.formatFileSize(fileS, dataNumber);
    }

    // UrlUtils ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 链接参数 从params转到url后边
     *
     * @param parameters 参数集合
     */
    public static String encodeUrl(Map<String, String> parameters) {
        // The Map form and the HttpRequest overload call two different UrlUtils.encodeUrl methods.
        return com.welvaren.utils.common.url.UrlUtils.encodeUrl(parameters);
    }

    public static String encodeUrl(HttpRequest httpRequest) {
        return com.welvaren.utils.common.url.UrlUtils.encodeUrl(httpRequest);
    }

    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     */
    public static Bundle parseUrl(String url) {
        // parseUrl and decodeUrlToBundle both return a Bundle, but each calls a different UrlUtils
        // method.
        return com.welvaren.utils.common.url.UrlUtils.parseUrl(url);
    }

    /**
     * 解析URL 参数成Bundle
     */
    public static Bundle decodeUrlToBundle(String url) {
        return com.welvaren.utils.common.url.UrlUtils.decodeUrlToBundle(url);
    }

    public static String urlDecode(String str) {
        return com.welvaren.utils.common.url.UrlUtils.urlDecode(str);
    }

    public static String getHost(String url) {
        return com.welvaren.utils.common.url.UrlUtils.getHost(url);
    }

    public static String getMno(Context context) {
        // getMno and getNM take a Context but are answered by UrlUtils.
        return com.welvaren.utils.common.url.UrlUtils.getMno(context);
    }

    /**
     * 获取nm
     */
    public static String getNM(Context context) {
        return com.welvaren.utils.common.url.UrlUtils.getNM(context);
    }

    // PathUtils //////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String getExDownloadStoragePath(Context context) {
        // Most path helpers here call PathUtils, but getAbsolutePath and getFileUri call
        // FileChecker.
        return com.welvaren.utils.common.storage.PathUtils.getExDownloadStoragePath(context);
    }

    public static String getAndroidDataPath(Context context) {
        return com.welvaren.utils.common.storage.PathUtils.getAndroidDataPath(context);
    }

    public static String getAndroidDataPath(Context context, String childPath) {
        // The childPath overload passes the child segment on to PathUtils to resolve.
        return com.welvaren.utils.common.storage.PathUtils.getAndroidDataPath(context, childPath);
    }

    public static String getDataDataPath(Context context) {
        return com.welvaren.utils.common.storage.PathUtils.getDataDataPath(context);
    }

    public static String getExStorageRootPath(Context context) {
        return com.welvaren.utils.common.storage.PathUtils.getExStorageRootPath(context);
    }

    public static String getExternalStorageDirectory() {
        return com.welvaren.utils.common.storage.PathUtils.getExternalStorageDirectory();
    }

    public static String getAbsolutePath(Context context, String path) {
        // This is resolved by FileChecker, not PathUtils, even though it sits in the path group.
        return FileChecker.getAbsolutePath(context, path);
    }

    public static Uri getFileUri(Context context, File file) {
        return FileChecker.getFileUri(context, file);
    }

    public static boolean isPrivatePath(Context context, String path) {
        // The private-path check comes from PathUtils and uses the context together with the given
        // path.
        return com.welvaren.utils.common.storage.PathUtils.isPrivatePath(context, path);
    }

    /**
     * 转为统一的绝对路径
     *
     * @param context context
     * @param path    未处理的路径
     * @return 处理过的路径
     */
    public static String convertUnifiedRootPath(Context context, String path) {
       return com.welvaren.utils.common.storage.PathUtils.convertUnifiedRootPath(context, path);
    }

    // ImageUtils /////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 适配刘海屏
     */
    public static void adaptCutout(Activity activity) {
        // Cutout handling and orientation are answered by ImageUtils, although they concern the
        // screen.
        ImageUtils.adaptCutout(activity);
    }

    /**
     * 判断是横屏还是竖屏
     */
    public static boolean isScreenLandscape(Context context) {
        return ImageUtils.isScreenLandscape(context);
    }

    public static Bitmap createWaterMarkBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop, int watermarkWidth, int watermarkHeight) {
        // The six arguments pass in order. Padding and watermark size are all ints.
        return ImageUtils.createWaterMarkBitmap(src, watermark, paddingLeft, paddingTop, watermarkWidth, watermarkHeight);
    }

    /**
     * 根据设置的宽度和高度，将图片压缩
     */
    public static Bitmap compressImage(Bitmap image, double width, double height) {
        // Width and height are doubles here and are passed unchanged.
        return ImageUtils.compressImage(image, width, height);
    }

    // 将Drawable转化为Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawableToBitmap(drawable);
    }

    /**
     * 将Bitmap图片转换成Drawable类型
     */
    public static Drawable bitmapToDrawable(Context context, Bitmap bp) {
        return ImageUtils.bitmapToDrawable(context, bp);
    }

    public static Bitmap ImageB64StrToBitmap(String imageB64Str) {
        // The method name starts with a capital I, but the target is
        // Base64ImageUtils.imageB64StrToBitmap.
        return com.welvaren.utils.common.image.Base64ImageUtils.imageB64StrToBitmap(imageB64Str);
    }

    // TimeUtils ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static long getCurrentTime() {
        // The current time is a long from TimeUtils.
        return TimeUtils.getCurrentTime();
    }

    /**
     * 根据时间戳字符串返回英文时间字符串
     */
    public static String getEnTimeString(String time) {
        // The string formatters take the timestamp as a String, while getDateArrFromTimestamp and
        // getData take a long.
        return TimeUtils.getEnTimeString(time);
    }

    /**
     * 根据时间戳字符串返回时间字符串
     */
    public static String getTimeString(String time) {
        return TimeUtils.getTimeString(time);
    }

    public static String getDataString(String time) {
        return TimeUtils.getDataString(time);
    }

    /**
     * 根据时间戳返回日期时间数组
     *
     * @param time 时间戳
     */
    public static int[] getDateArrFromTimestamp(long time) {
        return TimeUtils.getDateArrFromTimestamp(time);
    }

    public static Date getData(long time) {
        return TimeUtils.getData(time);
    }

    // CryptoUtils ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String md5(String contents) {
        // MD5 and AES go to CryptoUtils, and Base64 text goes to Base64Utils.
        return com.welvaren.utils.common.crypto.CryptoUtils.md5(contents);
    }

    public static String encodeBase64ToString(String content) {
        return com.welvaren.utils.common.crypto.Base64Utils.encodeBase64ToString(content);
    }

    public static String decodeBase64ToString(String base64Str) {
        return com.welvaren.utils.common.crypto.Base64Utils.decodeBase64ToString(base64Str);
    }

    public static String encryptAES(String content, String key) {
        // The key is a String for both encryptAES and decryptAES. AES needs the same key in both
        // calls to get the original text back.
        return com.welvaren.utils.common.crypto.CryptoUtils.encryptAES(content, key);
    }

    public static String decryptAES(String content, String key) {
        return com.welvaren.utils.common.crypto.CryptoUtils.decryptAES(content, key);
    }

    public static String getRandomCharAndNum(int length) {
        return com.welvaren.utils.common.crypto.CryptoUtils.getRandomCharAndNum(length);
    }

    /**
     * @param id　需要转换的id
     * @return 转换完的id
     */
    public static String randomBase64Encrypt(String id) {
        // The random Base64 pair both go to CryptoUtils, and decrypt is the counterpart of
        // encrypt.
        return com.welvaren.utils.common.crypto.CryptoUtils.randomBase64Encrypt(id);
    }

    /**
     * 此方法进行randomBase64Encrypt方法对应的解密
     */
    public static String randomBase64Decrypt(String id) {
        return com.welvaren.utils.common.crypto.CryptoUtils.randomBase64Decrypt(id);
    }

    // DeviceUtils ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取系统版本号
     */
    public static int getOsVersion() {
        // getOsVersion returns an int, while getSystemVersion returns a String. Each comes from
        // DeviceUtils.
        return com.welvaren.utils.common.device.DeviceUtils.getOsVersion();
    }

    /**
     * 获取操作系统版本号
     */
    public static String getSystemVersion() {
        return com.welvaren.utils.common.device.DeviceUtils.getSystemVersion();
    }

    // AndroidSystemInfo ////////////////////////////////////////////////////////////////////////////////////////////
    public static ActivityInfo[] getApkActivityInfoList(Context context) {
        // The list of activities declared in the package comes from AndroidSystemInfo.
        return com.welvaren.utils.common.device.AndroidSystemInfo.getApkActivityInfoList(context);
    }

    public static boolean isInstallApp(Context context, String packageName) {
        // isInstallApp and checkAppExist call different AndroidSystemInfo methods for a similar
        // check.
        return com.welvaren.utils.common.device.AndroidSystemInfo.isInstallApp(context, packageName);
    }

    /**
     * 判断玩家手机上是否已经安装了 packageName 定义的 包
     *
     * @param packageName 需要判断的包名
     * @return true 已安装该软件， false 没有安装该软件
     */
    public static boolean checkAppExist(Context context, String packageName) {
        return com.welvaren.utils.common.device.AndroidSystemInfo.checkAppExist(context, packageName);
    }

    public static void runOnUiThread(Context context, Runnable runnable) {
        // ThreadUtils decides how the runnable reaches the UI thread. A Context is required.
        ThreadUtils.runOnUiThread(context, runnable);
    }

    public static boolean hasActivity(Context context, String packageName, String activityName) {
        // The activity lookup is answered by ActivityUtils using both the package name and the
        // activity name.
        return com.welvaren.utils.common.device.ActivityUtils.hasActivity(context, packageName, activityName);
    }

    // ----------------------------------- JsonUtils
    // ----------------------------------------------
    public static String getJsonString(JSONObject node, String name, String defaultValue) {
       // The JSON getters take a default and return whatever JsonUtils gives for a missing or
       // mismatched field.
       return com.welvaren.utils.common.JsonUtils.getJsonString(node, name, defaultValue);
    }

    /**
     * The put helper returns nothing and changes node in place through JsonUtils.
     */
    public static void putJsonString(JSONObject node, String name, String value) { com.welvaren.utils.common.JsonUtils.putJsonString(node, name, value); }

    public static long getJsonLong(JSONObject node, String name, long defaultValue) {
        return com.welvaren.utils.common.JsonUtils.getJsonLong(node, name, defaultValue);
    }

    public static int getJsonInt(JSONObject node, String name, int defaultValue) {
       return com.welvaren.utils.common.JsonUtils.getJsonInt(node, name, defaultValue);
    }

    public static double getJsonDouble(JSONObject node, String name, double defaultValue) {
       return com.welvaren.utils.common.JsonUtils.getJsonDouble(node, name, defaultValue);
    }

    public static boolean getJsonBoolean(JSONObject node, String name, boolean defaultValue) {
       return com.welvaren.utils.common.JsonUtils.getJsonBoolean(node, name, defaultValue);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        // This overload reads by index from a JSONArray. The getJsonObject form further down reads
        // by name from a JSONObject.
        return com.welvaren.utils.common.JsonUtils.getJsonObject(array, index);
    }

    public static String getJsonArrayString(JSONArray array, int index) {
        return com.welvaren.utils.common.JsonUtils.getJsonArrayString(array, index);
    }

    public static void putJsonArrayString(JSONArray array, int index, String value) {
        com.welvaren.utils.common.JsonUtils.putJsonArrayString(array, index, value);
    }

    public static JSONObject newJsonObject(String jsonString) {
       return com.welvaren.utils.common.JsonUtils.newJsonObject(jsonString);
    }

    public static JSONArray newJsonArray(String jsonString) {
        // newJsonArray and transformStrToJsonArray both turn a String into a JSONArray, through
        // different JsonUtils methods.
        return com.welvaren.utils.common.JsonUtils.newJsonArray(jsonString);
    }

    public static JSONObject getJsonObject(JSONObject node, String name) {
        return com.welvaren.utils.common.JsonUtils.getJsonObject(node, name);
    }

    public static JSONArray getJsonArray(JSONObject node, String name) {
       return com.welvaren.utils.common.JsonUtils.getJsonArray(node, name);
    }

    public static Object getObject(JSONObject node, String name, Object defaultValue) {
       return com.welvaren.utils.common.JsonUtils.getObject(node, name, defaultValue);
    }

    public static JSONArray transformStrToJsonArray(String jsonStr) {
       return com.welvaren.utils.common.JsonUtils.transformStrToJsonArray(jsonStr);
    }

    public static String transformJsonArrayToStr(JSONArray jsArray) {
       return com.welvaren.utils.common.JsonUtils.transformJsonArrayToStr(jsArray);
    }

    // ----------------------------------- ParamReader
    // ----------------------------------------------

    public static int getIntParam(Context context, String packageName, String key, int defaultValue) {
        // Each reader takes a Context, a packageName and a key, and uses a default of the same
        // primitive type as its return value.
        return com.welvaren.utils.common.param.ParamReader.getIntParam(context, packageName, key, defaultValue);
    }

    public static long getLongParam(Context context, String packageName, String key, long defaultValue) {
        return com.welvaren.utils.common.param.ParamReader.getLongParam(context, packageName, key, defaultValue);
    }

    public static char getCharParam(Context context, String packageName, String key, char defaultValue) {
        return com.welvaren.utils.common.param.ParamReader.getCharParam(context, packageName, key, defaultValue);
    }

    public static float getFloatParam(Context context, String packageName, String key, float defaultValue) {
        return com.welvaren.utils.common.param.ParamReader.getFloatParam(context, packageName, key, defaultValue);
    }

    public static double getDoubleParam(Context context, String packageName, String key, double defaultValue) {
        return com.welvaren.utils.common.param.ParamReader.getDoubleParam(context, packageName, key, defaultValue);

    }

    public static boolean getBooleanParam(Context context, String packageName, String key, boolean defaultValue) {
        return com.welvaren.utils.common.param.ParamReader.getBooleanParam(context, packageName, key, defaultValue);
    }

    public static String getStringParam(Context context, String packageName, String key, String defaultValue) {
        return com.welvaren.utils.common.param.ParamReader.getStringParam(context, packageName, key, defaultValue);
    }

    // ----------------------------------- ParamWriter
    // ----------------------------------------------

    public static void setIntParam(Context context, String packageName, String key, int value) {
        // Each of the seven reader types has a setter here with the same Context, packageName and
        // key arguments.
        com.welvaren.utils.common.param.ParamWriter.setIntParam(context, packageName, key, value);
    }

    public static void setDoubleParam(Context context, String packageName, String key, double value) {
        com.welvaren.utils.common.param.ParamWriter.setDoubleParam(context, packageName, key, value);
    }

    public static void setStringParam(Context context, String packageName, String key, String value) {
        com.welvaren.utils.common.param.ParamWriter.setStringParam(context, packageName, key, value);
    }

    public static void setBooleanParam(Context context, String packageName, String key, boolean value) {
        com.welvaren.utils.common.param.ParamWriter.setBooleanParam(context, packageName, key, value);
    }

    public static void setFloatParam(Context context, String packageName, String key, float value) {
        com.welvaren.utils.common.param.ParamWriter.setFloatParam(context, packageName, key, value);
    }

    public static void setCharParam(Context context, String packageName, String key, char value) {
        com.welvaren.utils.common.param.ParamWriter.setCharParam(context, packageName, key, value);
    }

    public static void setLongParam(Context context, String packageName, String key, long value) {
        com.welvaren.utils.common.param.ParamWriter.setLongParam(context, packageName, key, value);
    }

}

/*
 * Sets up crash capture as soon as the base context is attached. attachBaseContext passes one
 * callback to CrashCatch for Java, native and ANR crashes. When encryption is off, that callback
 * uploads the crash log, waits up to five seconds for the upload result, and then sends a summary
 * log built from the shared status fields. The static reportStatus and errMsg, together with the
 * isReportDone flag, carry the result from the upload callback to the waiting crash thread. After
 * CrashCatch starts, the method also calls CrashUtil and sets up the InvokeYDLogManager singleton.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.lanvelor.fnsdk.tool.crashcatch2.core.FNCrashListener;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNUploadManager;
import com.lanvelor.fnsdk.tool.crashcatch2.core.InvokeYDLogManager;
import com.lanvelor.fnsdk.tool.crashcatch2.third.CrashCatch;
import com.lanvelor.fnsdk.tool.crashcatch2.third.ICrashCallback;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;

import java.io.File;

/**
 * 采集报错并弹框的类
 */
public class FNCrashCatchApplication extends MultiDexApplication {
    /**
     * The defaults describe an upload that never answered: if no callback arrives within the wait,
     * the summary carries err_msg:timeout and the fail status. Neither field is reset between
     * crashes, so a later crash starts from the previous outcome.
     */
    public static String reportStatus = "report_fail";
    public static String errMsg = "timeout";
    public boolean mainProcess;
    /**
     * Set true by the upload callback and polled by the wait loop in onCrash. Once true it stays
     * true, so a later crash in the same process does not wait.
     */
    public boolean isReportDone = false;

    public static boolean isMainProcess(FNCrashCatchApplication fnCrashCatchApplication) {
        return fnCrashCatchApplication.mainProcess;
    }

    public static String getErrMsg() {
        return errMsg;
    }

    public static String setErrMsg(String msg) {
        errMsg = msg;
        return msg;
    }

    public static String getReportStatus() {
        return reportStatus;
    }

    public static String setReportStatus(String status) {
        reportStatus = status;
        return status;
    }

    public static boolean isReportDone(FNCrashCatchApplication fnCrashCatchApplication) {
        return fnCrashCatchApplication.isReportDone;
    }

    public static boolean setReportDone(FNCrashCatchApplication fnCrashCatchApplication, boolean value) {
        fnCrashCatchApplication.isReportDone = value;
        return value;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Holds the failure code at index 0 and the failure message at index 1. An array is used
        // because the anonymous callbacks can only capture effectively final locals.
        final String[] retInfo = new String[2];
        ICrashCallback crashCallback = new ICrashCallback() {
            @Override
            public void onCrash(final String logPath, boolean emergency) {
                CrashLog.i("shouldShowDialog: " + FNToolConfig.shouldShowDialog + " isMainProcess: " + FNCrashCatchApplication.isMainProcess(FNCrashCatchApplication.this));
                // With encryption on, which is the FNToolConfig default, nothing is uploaded here
                // and the log stays at logPath.
                if(FNToolConfig.encrypt) {
                    CrashLog.i("report crashLog at next launch");
                    return;
                }
                final long startTime = System.currentTimeMillis();
                FNUploadManager.uploadLogFile(CrashUtil.getCurBaseInfo(), logPath, false, new FNCrashListener() {
                    @Override
                    public void onCallback(int i, String s) {
                        CrashLog.i("上报回调 code: " + i + "msg: " + s);
                        // On code 0 the uploaded log file is deleted and errMsg is cleared. An
                        // empty errMsg later leaves err_msg and the ret fields out of the summary.
                        if(i == 0) {
                            File file = new File(logPath);
                            if(file.exists()) {
                                boolean isSucc = file.delete();
                                CrashLog.i(file.getName() + " is delete? " + isSucc);
                            }
                            setErrMsg("");
                            setReportStatus("report_succ");
                        } else {
                            setErrMsg("fail");
                            setReportStatus("report_fail");
                            retInfo[0] = i + "";
                            retInfo[1] = s;
                        }
                        setReportDone(FNCrashCatchApplication.this, true);
                    }
                });
                // Blocks the crashing thread until the upload callback marks the report done or
                // 5000 ms have passed, so the summary reflects the upload result when it arrives
                // in time.
                while(true) {
                    if (isReportDone(FNCrashCatchApplication.this) || (System.currentTimeMillis() - startTime) >= 5000L) {
                        break;
                    }
                }
                // Example: a failed upload with code 3 and message "net" builds
                // "rid:<rid>|err_msg:fail|ret_code:3|ret_msg:net|report_start:<ms>|use_time:<ms>|stacktrace:<trace>".
                // A success builds only the rid, report_start and use_time fields. A first-crash
                // timeout gives err_msg:timeout, no ret fields, and the stack trace.
                StringBuffer data = new StringBuffer("");
                data.append("rid:").append(CrashUtil.getChannelEnvField("rid"));
                if(!TextUtils.isEmpty(getErrMsg())) {
                    data.append("|err_msg:").append(getErrMsg());
                    if (!TextUtils.isEmpty(retInfo[0])) {
                        data.append("|ret_code:").append(retInfo[0]);
                    }
                    if (!TextUtils.isEmpty(retInfo[1])) {
                        data.append("|ret_msg:").append(retInfo[1]);
                    }
                }
                data.append("|report_start:").append(startTime);
                data.append("|use_time:").append((System.currentTimeMillis() - startTime));
                // The stack trace is appended only while the status holds the fail value, which
                // happens after a failed upload or when no callback arrived.
                if(getReportStatus() == "report_fail") {
                    // 上传上报请求失败堆栈
                    data.append("|stacktrace:").append(CrashInfoManager.getInstance().getStackTrace());
                }
                FNUploadManager.sendYDLog("fncrash", getReportStatus(), data.toString());
            }
        };
        // ANR 发生前的回调，仅记录日志
        ICrashCallback anrFastCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, boolean emergency) throws Exception {
                CrashLog.i("anrFastCallback is called");
            }
        };

        // Test builds keep logs in app-specific external storage; other builds use the internal
        // files directory. Both use a crashcatch subfolder.
        String crashcatchDir = FNToolConfig.isTest ? getExternalFilesDir(null) + File.separator + "crashcatch" : getFilesDir() + File.separator + "crashcatch";

        // 初始化崩溃捕获库
        CrashCatch.init(this,
                new CrashCatch.InitParameters()
                        .setJavaRethrow(true) // Java崩溃：true将可以继续触发其它语言环境捕获程序，false将不会再触发其他语言环境崩溃捕获程序。
                        .setJavaLogCountMax(10) // Java崩溃：日志文件数量的最大值。
                        .setJavaCallback(crashCallback) // Java崩溃：发生Java崩溃时以及结束时进行调用。
                        .setNativeRethrow(true) // Native崩溃：true将可以继续触发其它语言环境捕获程序，false将不会再触发其他语言环境崩溃捕获程序。
                        .setNativeLogCountMax(10) // Native崩溃:日志文件数量的最大值。
                        .setNativeDumpAllThreadsWhiteList(new String[]{"^crashcatch\\.sample$", "^Signal Catcher$",
                                "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"}) // Native崩溃: 将输出堆栈的所有线程名称的白名单（线程名称是正则表达式）。
                        .setNativeDumpAllThreadsCountMax(10) // Native崩溃: native_dump_all_threads_white_list中日志文件数量的最大值。
                        .setNativeCallback(crashCallback) // Native崩溃:发生Native崩溃时以及结束时进行调用。
                        .setAnrRethrow(true) // ANR：true将可以继续触发其它语言环境捕获程序，false将不会再触发其他语言环境崩溃捕获程序。
                        .setAnrLogCountMax(10) // ANR：日志文件数量的最大值。
                        .setAnrCallback(crashCallback) // ANR：发生ANR时以及结束时进行调用。
                        .setAnrFastCallback(anrFastCallback) // ANR: 发生ANR前进行调用。
                        .setPlaceholderCountMax(3) // 占位文件数量的最大值。
                        .setPlaceholderSizeKb(512) // 每个占位文件的大小。
                        .setLogFileMaintainDelayMs(1000) // 写入日志后维护操作的延迟毫秒数。
                        .setLogDir(crashcatchDir) // 日志根目录。
                        .setCrashDialog(FNToolConfig.shouldShowDialog) // 崩溃的时候是否显示弹框提示！
        );

        String crashGameLogPath = getFilesDir().getAbsolutePath() + "/crashGameLog";
        CrashUtil.saveContentToFile(crashGameLogPath, "trace", "", false);
        CrashUtil.trustCers();

        // Both calls go to the same singleton, setFNInfo first and then init, and each receives
        // this application.
        InvokeYDLogManager.getInstance().setFNInfo(this);
        InvokeYDLogManager.getInstance().init(this);

        Log.i("fnsdk", "CrashCatch SDK init: end");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}

/*
 * Helpers for crash reporting: they read values the FN core publishes through reflection, build
 * the base-info string sent with each upload, write text files and load the trust store ahead of
 * time.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;

public class CrashUtil {
    static final String CHANNEL_ENV = "com.lanvelor.fnsdk.core.log2.ChannelEnv";

    /** Reads a field of the FN core's ChannelEnv; "" when the core is absent. */
    public static String getChannelEnvField(String name) {
        try {
            // Any failure falls into the catch and also gives "". That covers a missing class, no
            // such public field, or a non-static field read with a null owner.
            Field f = Class.forName(CHANNEL_ENV).getField(name);
            Object v = f.get(null);
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** "key:value|..." with the channel and device, sent with each crash log. */
    public static String getCurBaseInfo() {
        // The keys sent differ from the field names: appVer goes out as appver and initDeviceId as
        // did. device and os come from Build and are always filled.
        return "fnpid:" + getChannelEnvField("fnpid") + "|fngid:" + getChannelEnvField("fngid")
                + "|pkg:" + getChannelEnvField("pkg") + "|appver:" + getChannelEnvField("appVer")
                + "|rid:" + getChannelEnvField("rid") + "|did:" + getChannelEnvField("initDeviceId")
                + "|device:" + Build.MODEL + "|os:" + Build.VERSION.RELEASE;
    }

    public static boolean saveContentToFile(String dir, String name, String text, boolean append) {
        try {
            File folder = new File(dir);
            // Returns false without writing when the path is not a directory and cannot be
            // created. append chooses between adding to the file and replacing it.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
            FileOutputStream out = new FileOutputStream(new File(folder, name), append);
            out.write(text.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (Exception e) {
            CrashLog.i("save " + name + " failed: " + e);
            return false;
        }
    }

    /**
     * Loads the system's trusted certificate authorities now, so that an upload made while the
     * process is crashing does not have to.
     */
    public static void trustCers() {
        try {
            // The cast picks the init(KeyStore) overload, since a bare null would also match
            // init(ManagerFactoryParameters). A null KeyStore makes the factory load the default
            // system trust store.
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).init((KeyStore) null);
        } catch (Exception e) {
            CrashLog.i("trustCers failed: " + e);
        }
    }
}

/*
 * Holds the one platform adapter and whichever tool plugins the build contains, all created by
 * reflection the first time getInstance is called. Game calls are forwarded to the platform
 * adapter. Log events go to the platform adapter and then to every tool, while invoke and
 * isSurportFunc fall through from the platform adapter to the tools in list order. init must come
 * first, because it also sets up SsjjFNSpecial with the platform adapter and initialises the
 * tools. Every forward checks whether the platform adapter is missing, so a build without one
 * drops calls instead of failing.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's entry to the FN SDK. It creates the platform adapter (and the tool plugins that are
 * in the build) by class name and hands every call to it; invoke and isSurportFunc also ask the
 * tool plugins. Calls made before the adapter exists are dropped.
 */
public class SsjjFNSDK {
    static final String PLATFORM_ADAPTER = "com.lanvelor.fnsdk.platform.FNAdapter";
    /**
     * The order of this list is the order in which invoke asks the tools, so an earlier tool wins
     * when two handle the same name; names absent from the build are skipped.
     */
    static final String[] TOOL_ADAPTERS = {
            "com.lanvelor.fnsdk.tool.tiktok.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.haiwai_rustore.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.haiwai_onestore.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.haiwai_samsung.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.amazon.FNToolAdapter",
            "com.lanvelor.fnsdk.tool.catappult.FNToolAdapter"};

    private static SsjjFNSDK sInstance;
    private SsjjFNAdapter mAdapter;
    private final List<SsjjFNAdapter> mTools = new ArrayList<SsjjFNAdapter>();
    private Activity mActivity;

    private SsjjFNSDK() {
        // These casts sit outside newInstance's try, so a class that exists but does not extend
        // SsjjFNAdapter makes getInstance throw ClassCastException.
        mAdapter = (SsjjFNAdapter) newInstance(PLATFORM_ADAPTER);
        for (String name : TOOL_ADAPTERS) {
            Object tool = newInstance(name);
            if (tool != null) {
                mTools.add((SsjjFNAdapter) tool);
            }
        }
    }

    static Object newInstance(String className) {
        try {
            // setAccessible lets a private no-argument constructor be used; a class without such a
            // constructor fails with NoSuchMethodException, which is logged as an error and
            // returns null.
            java.lang.reflect.Constructor<?> c = Class.forName(className).getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ClassNotFoundException e) {
            // An absent class is logged only at info level, unlike other creation failures.
            LogUtil.i("not in build: " + className);
        } catch (Exception e) {
            LogUtil.e("create " + className + " failed: " + e);
        }
        return null;
    }

    /**
     * Synchronized so the reflective setup runs only once, even when threads race on first use.
     */
    public static synchronized SsjjFNSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSDK();
        }
        return sInstance;
    }

    SsjjFNAdapter getAdapter() {
        return mAdapter;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        // The activity is kept even when there is no adapter, so getActivity reflects the latest
        // init or login.
        mActivity = activity;
        if (mAdapter == null) {
            LogUtil.e("no platform adapter");
            return;
        }
        // The special adapter is set up before the platform adapter's init, so it already holds
        // the adapter when platform init starts; without a platform adapter, neither it nor any
        // tool is initialised.
        SsjjFNSpecial.getInstance().init(activity, mAdapter);
        mAdapter.init(activity, listener);
        for (SsjjFNAdapter tool : mTools) {
            // Tools get no listener, so only the platform adapter's init result reaches the game.
            tool.init(activity, null);
        }
    }

    public void setUserListener(SsjjFNUserListener listener) {
        if (mAdapter != null) mAdapter.setUserListener(listener);
    }

    public void login(Activity activity) {
        mActivity = activity;
        if (mAdapter != null) mAdapter.login(activity);
    }

    public void switchUser(Activity activity) {
        if (mAdapter != null) mAdapter.switchUser(activity);
    }

    public void logout(Activity activity) {
        if (mAdapter != null) mAdapter.logout(activity);
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        if (mAdapter != null) mAdapter.pay(activity, product, listener);
    }

    public void exit(SsjjFNExitListener listener) {
        if (mAdapter != null) mAdapter.exit(listener);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        if (mAdapter != null) mAdapter.showPlatformExitDialog(listener);
    }

    public void showGameCenter(Activity activity) {
        if (mAdapter != null) mAdapter.showGameCenter(activity);
    }

    public boolean isSurportFunc(String funcName) {
        if (mAdapter != null && mAdapter.isSurportFunc(funcName)) {
            return true;
        }
        for (SsjjFNAdapter tool : mTools) {
            if (tool.isSurportFunc(funcName)) {
                return true;
            }
        }
        return false;
    }

    /** The first adapter that handles the action wins; false when none does. */
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        // The platform adapter is tried without an isSurportFunc check, while tools must pass that
        // check first. For example, a name that only the second tool supports gets false from the
        // platform adapter, is skipped by the first tool and is handled by the second.
        if (mAdapter != null && mAdapter.invoke(activity, funcName, params, listener)) {
            return true;
        }
        for (SsjjFNAdapter tool : mTools) {
            if (tool.isSurportFunc(funcName) && tool.invoke(activity, funcName, params, listener)) {
                return true;
            }
        }
        return false;
    }

    public void logLoginFinish(String uid) {
        // Log events go to the platform adapter first and then to each tool in list order.
        if (mAdapter != null) mAdapter.logLoginFinish(uid);
        for (SsjjFNAdapter tool : mTools) tool.logLoginFinish(uid);
    }

    public void logSelectServer(String roleLevel, String roleName, String serverId) {
        if (mAdapter != null) mAdapter.logSelectServer(roleLevel, roleName, serverId);
        for (SsjjFNAdapter tool : mTools) tool.logSelectServer(roleLevel, roleName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String uid) {
        if (mAdapter != null) mAdapter.logCreateRole(roleId, roleName, serverId, uid);
        for (SsjjFNAdapter tool : mTools) tool.logCreateRole(roleId, roleName, serverId, uid);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        if (mAdapter != null) mAdapter.logRoleLevel(roleLevel, serverId);
        for (SsjjFNAdapter tool : mTools) tool.logRoleLevel(roleLevel, serverId);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String uid) {
        if (mAdapter != null) mAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, uid);
        for (SsjjFNAdapter tool : mTools) tool.logEnterGame(roleId, roleName, roleLevel, serverId, uid);
    }

    public void onStart() {
        // Lifecycle events go only to the platform adapter.
        if (mAdapter != null) mAdapter.onStart();
    }

    public void onResume() {
        if (mAdapter != null) mAdapter.onResume();
    }

    public void onRestart() {
        if (mAdapter != null) mAdapter.onRestart();
    }

    public void onPause() {
        if (mAdapter != null) mAdapter.onPause();
    }

    public void onStop() {
        if (mAdapter != null) mAdapter.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAdapter != null) mAdapter.onActivityResult(requestCode, resultCode, data);
    }
}

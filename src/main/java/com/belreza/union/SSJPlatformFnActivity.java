/*
 * Boots the game's Android side and relays every SDK result to Unity as a UnitySendMessage to the
 * receiver object named by SsjSDK.UnityMsgReceriver. onCreate stores this activity as the shared
 * instance and starts the SsjSDK bridge. It then sets the FN SDK user listener before calling the
 * SDK's init, so login, account and init outcomes all reach the game the same way. Each lifecycle
 * override and the activity and permission results go to the FN SDK after the base class has
 * handled them. ExitApp ends the process only once the SDK reports that its exit work is complete.
 */
package com.belreza.union;

import android.content.Intent;
import android.os.Bundle;

import com.bralavio.ssjsdklib.SDKCallBack;
import com.bralavio.ssjsdklib.SsjSDK;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: starts the FN SDK and the Unity bridge, and relays the SDK's
 * answers to the game object that receives them.
 */
public class SSJPlatformFnActivity extends UnityPlayerActivity {
    /**
     * Assigned in onCreate, so it is null until the first activity is created and then holds the
     * most recently created one.
     */
    public static UnityPlayerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The SsjSDK callback passes its two strings straight through: info becomes the Unity
        // method name and str becomes its argument.
        SsjSDK.getInstance().InitSDKLlib(this, getApplicationInfo().icon, SSJPlatformFnActivity.class, new SDKCallBack() {
            @Override
            public void CallBack(String info, String str) {
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, info, str);
            }
        });
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                // The user goes to Unity as one '#'-joined string uid#name#ext; for example uid
                // 42, name bob and ext x gives "42#bob#x".
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnLoginSucceed", user.uid + "#" + user.name + "#" + user.ext);
            }

            @Override
            public void onLoginFailed(String msg) {
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnLoginFailed", msg);
            }

            @Override
            public void onLoginCancel() {
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnLoginCancel", "");
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                // A null user is sent as an empty argument; otherwise the string has the same
                // uid#name#ext form as OnLoginSucceed.
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnSwitchUser", user == null ? "" : user.uid + "#" + user.name + "#" + user.ext);
            }

            @Override
            public void onLogout() {
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnLogout", "");
            }
        });
        // init is called after setUserListener, so the listener is already registered when the SDK
        // starts. Its outcome goes to Unity as OnInitSucceed, or as OnInitFailed carrying the
        // failure message.
        SsjjFNSDK.getInstance().init(this, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnInitSucceed", "");
            }

            @Override
            public void onFailed(String msg) {
                UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "OnInitFailed", msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then hands the same event to the FN SDK.
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjFNSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjFNSDK.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is packed into SsjjFNParams, with requestCode as a string and the
        // two arrays as objects. It is delivered through invoke under the name
        // onRequestPermissionsResult, with a null listener.
        SsjjFNParams params = new SsjjFNParams();
        params.put("requestCode", String.valueOf(requestCode));
        params.putObj("permissions", permissions);
        params.putObj("grantResults", grantResults);
        SsjjFNSDK.getInstance().invoke(this, "onRequestPermissionsResult", params, null);
    }

    /** Closes the game after the SDK's exit work (PluginTool's exit dialogs call this). */
    public void ExitApp() {
        // finish and killProcess run only inside onCompleted, so the app stays open until the SDK
        // reports completion. killProcess then ends the process itself rather than only the
        // activity.
        SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
            @Override
            public void onCompleted() {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}

// Stand-in for com.vk.sdk.VKSdk (VK Android SDK 1.x). Login opens the VK authorisation screen for a
// result (request code 61992) carrying a token, secret and user id made for that call; when the
// screen answers RESULT_OK (with that token, or with no data) onActivityResult makes that token
// current and passes it on, any other answer is a cancel error (-102).
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

import java.util.Random;
import java.util.UUID;

public class VKSdk {
    public static final int VK_SDK_REQUEST_CODE = 61992;
    private static VKSdk instance;
    private final Context context;
    private boolean payments;
    private static Intent sPending;

    private VKSdk(Context context) { this.context = context; }

    public static synchronized VKSdk initialize(Context context) {
        instance = new VKSdk(context.getApplicationContext());
        return instance;
    }

    public VKSdk withPayments() {
        payments = true;
        return this;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent("com.vkontakte.android.action.SDK_AUTH");
        intent.putExtra("scope", TextUtils.join(",", scope));
        // The token, secret and user id are made up here at random, unlike the real SDK, whose
        // token comes from VK's authorisation.
        intent.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra("secret", Long.toHexString(new Random().nextLong()));
        intent.putExtra("user_id", String.valueOf(1 + new Random().nextInt(Integer.MAX_VALUE - 1)));
        sPending = intent;
        activity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE) return false;
        // A RESULT_OK with no data falls back to the made-up token kept at login.
        if (resultCode == Activity.RESULT_OK && data == null) data = sPending;
        sPending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            VKAccessToken token = new VKAccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("secret"), data.getStringExtra("user_id"));
            VKAccessToken.setCurrent(token);
            if (callback != null) callback.onResult(token);
        } else if (callback != null) {
            callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request"));
        }
        return true;
    }

    public static VKAccessToken getAccessToken() { return VKAccessToken.currentToken(); }

    public static void logout() { VKAccessToken.setCurrent(null); }
}

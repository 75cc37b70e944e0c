// Stand-in for com.vk.sdk.VKCallback (VK Android SDK 1.x).
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);
    void onError(VKError error);
}

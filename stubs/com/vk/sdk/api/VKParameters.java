// Stand-in for com.vk.sdk.api.VKParameters (VK Android SDK 1.x): request parameters.
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
    public static VKParameters from(Object... pairs) {
        VKParameters p = new VKParameters();
        for (int i = 0; i + 1 < pairs.length; i += 2) p.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return p;
    }
}

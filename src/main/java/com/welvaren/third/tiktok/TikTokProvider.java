package com.welvaren.third.tiktok;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class TikTokProvider extends SdkInfo {
    public boolean useEvent;

    public TikTokProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        useEvent = has(ThirdSdkConstant.FUNC_EVENT);
    }
}

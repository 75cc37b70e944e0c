package com.welvaren.third.af;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class AppsFlyerProvider extends SdkInfo {
    public boolean providerEnabled;

    public AppsFlyerProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        providerEnabled = has(ThirdSdkConstant.FUNC_EVENT);
    }
}

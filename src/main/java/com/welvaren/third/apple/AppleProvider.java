package com.welvaren.third.apple;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class AppleProvider extends SdkInfo {
    public boolean mainEnabled;

    public AppleProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        mainEnabled = has(ThirdSdkConstant.FUNC_LOGIN);
    }
}

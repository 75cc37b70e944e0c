package com.welvaren.third.twitter;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class TwitterProvider extends SdkInfo {
    public boolean useLogin;

    public TwitterProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        useLogin = has(ThirdSdkConstant.FUNC_LOGIN);
    }
}

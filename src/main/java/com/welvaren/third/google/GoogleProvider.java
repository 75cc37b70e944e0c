package com.welvaren.third.google;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class GoogleProvider extends SdkInfo {
    public boolean isUseLogin;
    public boolean isUseEvent;
    public boolean isUsePurchase;
    public boolean isUsePush;
    public boolean isUseIntegrity;

    public GoogleProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        isUseLogin = has(ThirdSdkConstant.FUNC_LOGIN);
        isUseEvent = has(ThirdSdkConstant.FUNC_EVENT);
        isUsePurchase = has(ThirdSdkConstant.FUNC_PURCHASE);
        isUsePush = has(ThirdSdkConstant.FUNC_PUSH);
        isUseIntegrity = has(ThirdSdkConstant.FUNC_INTEGRITY);
    }
}

package com.welvaren.third.huawei;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class HuaweiProvider extends SdkInfo {
    public boolean useLogin;
    public boolean usePurchase;

    public HuaweiProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        useLogin = has(ThirdSdkConstant.FUNC_LOGIN);
        usePurchase = has(ThirdSdkConstant.FUNC_PURCHASE);
    }
}

package com.welvaren.third.samsung;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class SamsungProvider extends SdkInfo {
    public boolean usePurchase;

    public SamsungProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        usePurchase = has(ThirdSdkConstant.FUNC_PURCHASE);
    }
}

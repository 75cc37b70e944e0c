package com.welvaren.third.rustore;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class RuStoreProvider extends SdkInfo {
    public boolean usePurchase;

    public RuStoreProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        usePurchase = has(ThirdSdkConstant.FUNC_PURCHASE);
    }
}

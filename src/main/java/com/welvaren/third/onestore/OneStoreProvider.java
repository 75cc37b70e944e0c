package com.welvaren.third.onestore;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class OneStoreProvider extends SdkInfo {
    public boolean oneStoreEnabled;

    public OneStoreProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        oneStoreEnabled = has(ThirdSdkConstant.FUNC_PURCHASE);
    }
}

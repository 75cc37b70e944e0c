package com.welvaren.third.ironsource;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class IronsourceProvider extends SdkInfo {
    public boolean ironsourceEnabled;

    public IronsourceProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        ironsourceEnabled = has(ThirdSdkConstant.FUNC_ADVERTISE);
    }
}

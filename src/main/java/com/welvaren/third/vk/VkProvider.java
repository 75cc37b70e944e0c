package com.welvaren.third.vk;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class VkProvider extends SdkInfo {
    public boolean useLogin;
    public boolean useSocial;

    public VkProvider(String type, String className, boolean open) {
        super(type, className, open);
    }

    @Override
    public void prepare() {
        super.prepare();
        useLogin = has(ThirdSdkConstant.FUNC_LOGIN);
        useSocial = has(ThirdSdkConstant.FUNC_SOCIAL);
    }
}

package com.welvaren.third.aihelp;

import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class AiHelpProvider extends SdkInfo {
    public AiHelpProvider(String type, String className, boolean open) {
        super(type, className, open);
    }
}

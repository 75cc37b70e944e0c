package com.welvaren.third.naver;

import com.welvaren.third.info.SdkInfo;

/**
 * Config of this SDK with the function flags its entry reads (set by prepare).
 */
public class NaverProvider extends SdkInfo {
    public NaverProvider(String type, String className, boolean open) {
        super(type, className, open);
    }
}

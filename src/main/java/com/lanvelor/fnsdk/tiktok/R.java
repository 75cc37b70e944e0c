package com.lanvelor.fnsdk.tiktok;

/**
 * 扩展R类，引用外部资源
 */
public final class R {

    public static final class xml {
        public static final int network_security_config = 0x7f110006;
    }
    
    public static final class string {
        public static final int androidx_startup = 0x7f04001f;
    }
    
    public static final class id {
        public static final int view_tree_lifecycle_owner = 0x7f0200f6;
    }
}

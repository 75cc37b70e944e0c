package com.lanvelor.sdk.demo;

public final class R {
    public static final class string {
        public static final int thirdSdkConfig = 2130968710;
        public static final int welvaren_push_api_key = 2130968705;
        public static final int welvaren_push_app_id = 2130968706;
        public static final int welvaren_push_db_url = 2130968707;
        public static final int welvaren_push_send_id = 2130968708;
        public static final int facebook_client_token = 2130968662;
        public static final int fb_app_id = 2130968666;
        public static final int firebase_database_url = 2130968675;
        public static final int gcm_defaultSenderId = 2130968686;
        public static final int google_api_key = 2130968690;
        public static final int google_app_id = 2130968691;
        public static final int google_crash_reporting_api_key = 2130968692;
        public static final int google_game_app_id = 2130968693;
        public static final int google_storage_bucket = 2130968695;
        public static final int kakao_app_key = 2130968697;
        public static final int kakao_scheme = 2130968698;
        public static final int kakaolink_host = 2130968699;
        public static final int project_id = 2130968700;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131034120;
        public static final int AppTheme = 2131034121;
        public static final int FullScreenTheme = 2131034284;
    }
    public static final class integer {
        public static final int com_vk_sdk_AppId = 2131558403;
    }

    public static final class xml {
        public static final int network_security_config = 2131820550;
        public static final int hw_file_paths = 2131820548;
    }
}

package androidx.viewpager;

public final class R
{
    public R() {}
    
    public static final class attr
    {
        public static final int alpha = 2131296297;
        public static final int font = 2131296411;
        public static final int fontProviderAuthority = 2131296413;
        public static final int fontProviderCerts = 2131296414;
        public static final int fontProviderFetchStrategy = 2131296416;
        public static final int fontProviderFetchTimeout = 2131296417;
        public static final int fontProviderPackage = 2131296418;
        public static final int fontProviderQuery = 2131296419;
        public static final int fontStyle = 2131296421;
        public static final int fontVariationSettings = 2131296422;
        public static final int fontWeight = 2131296423;
        public static final int ttcIndex = 2131296570;
        
        public attr() {}
    }
    
    public static final class color
    {
        public static final int notification_action_color_filter = 2131427430;
        public static final int notification_icon_bg_color = 2131427431;
        public static final int ripple_material_light = 2131427442;
        public static final int secondary_text_default_material_light = 2131427444;
        
        public color() {}
    }
    
    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 2131492966;
        public static final int compat_button_inset_vertical_material = 2131492967;
        public static final int compat_button_padding_horizontal_material = 2131492968;
        public static final int compat_button_padding_vertical_material = 2131492969;
        public static final int compat_control_corner_material = 2131492970;
        public static final int compat_notification_large_icon_max_height = 2131492971;
        public static final int compat_notification_large_icon_max_width = 2131492972;
        public static final int notification_action_icon_size = 2131492983;
        public static final int notification_action_text_size = 2131492984;
        public static final int notification_big_circle_margin = 2131492985;
        public static final int notification_content_margin_start = 2131492986;
        public static final int notification_large_icon_height = 2131492987;
        public static final int notification_large_icon_width = 2131492988;
        public static final int notification_main_column_padding_top = 2131492989;
        public static final int notification_media_narrow_margin = 2131492990;
        public static final int notification_right_icon_size = 2131492991;
        public static final int notification_right_side_padding_top = 2131492992;
        public static final int notification_small_icon_background_padding = 2131492993;
        public static final int notification_small_icon_size_as_large = 2131492994;
        public static final int notification_subtext_size = 2131492995;
        public static final int notification_top_pad = 2131492996;
        public static final int notification_top_pad_large_text = 2131492997;
        
        public dimen() {}
    }
    
    public static final class drawable
    {
        public static final int notification_action_background = 2130772115;
        public static final int notification_bg = 2130772116;
        public static final int notification_bg_low = 2130772117;
        public static final int notification_bg_low_normal = 2130772118;
        public static final int notification_bg_low_pressed = 2130772119;
        public static final int notification_bg_normal = 2130772120;
        public static final int notification_bg_normal_pressed = 2130772121;
        public static final int notification_icon_background = 2130772122;
        public static final int notification_template_icon_bg = 2130772124;
        public static final int notification_template_icon_low_bg = 2130772125;
        public static final int notification_tile_bg = 2130772126;
        public static final int notify_panel_notification_icon_bg = 2130772127;
        
        public drawable() {}
    }
    
    public static final class id
    {
        public static final int action_container = 2130837552;
        public static final int action_divider = 2130837554;
        public static final int action_image = 2130837555;
        public static final int action_text = 2130837561;
        public static final int actions = 2130837562;
        public static final int async = 2130837571;
        public static final int blocking = 2130837575;
        public static final int chronometer = 2130837592;
        public static final int forever = 2130837630;
        public static final int icon = 2130837636;
        public static final int icon_group = 2130837637;
        public static final int info = 2130837641;
        public static final int italic = 2130837643;
        public static final int line1 = 2130837647;
        public static final int line3 = 2130837648;
        public static final int normal = 2130837658;
        public static final int notification_background = 2130837659;
        public static final int notification_main_column = 2130837660;
        public static final int notification_main_column_container = 2130837661;
        public static final int right_icon = 2130837673;
        public static final int right_side = 2130837674;
        public static final int tag_transition_group = 2130837716;
        public static final int tag_unhandled_key_event_manager = 2130837717;
        public static final int tag_unhandled_key_listeners = 2130837718;
        public static final int text = 2130837720;
        public static final int text2 = 2130837721;
        public static final int time = 2130837724;
        public static final int title = 2130837725;
        
        public id() {}
    }
    
    public static final class integer
    {
        public static final int status_bar_notification_info_maxnum = 2131558406;
        
        public integer() {}
    }
    
    public static final class layout
    {
        public static final int notification_action = 2131689511;
        public static final int notification_action_tombstone = 2131689512;
        public static final int notification_template_custom_big = 2131689519;
        public static final int notification_template_icon_group = 2131689520;
        public static final int notification_template_part_chronometer = 2131689524;
        public static final int notification_template_part_time = 2131689525;
        
        public layout() {}
    }
    
    public static final class string
    {
        public static final int status_bar_notification_info_overflow = 2130968709;
        
        public string() {}
    }
    
    public static final class style
    {
        public static final int TextAppearance_Compat_Notification = 2131034360;
        public static final int TextAppearance_Compat_Notification_Info = 2131034361;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131034363;
        public static final int TextAppearance_Compat_Notification_Time = 2131034366;
        public static final int TextAppearance_Compat_Notification_Title = 2131034368;
        public static final int Widget_Compat_NotificationActionContainer = 2131034481;
        public static final int Widget_Compat_NotificationActionText = 2131034482;
        
        public style() {}
    }
    
    public static final class styleable
    {
        public static final int ColorStateListItem_alpha = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 2;
        public static final int ColorStateListItem_lStar = 3;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 1;
        public static final int FontFamilyFont_android_fontVariationSettings = 2;
        public static final int FontFamilyFont_android_fontWeight = 3;
        public static final int FontFamilyFont_android_ttcIndex = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 0;
        public static final int GradientColor_android_centerX = 1;
        public static final int GradientColor_android_centerY = 2;
        public static final int GradientColor_android_endColor = 3;
        public static final int GradientColor_android_endX = 4;
        public static final int GradientColor_android_endY = 5;
        public static final int GradientColor_android_gradientRadius = 6;
        public static final int GradientColor_android_startColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 10;
        public static final int GradientColor_android_type = 11;
        public static final int[] ColorStateListItem = { 2131296297, 16843551, 16843173, 2131296442 };
        public static final int[] FontFamily = { 2131296413, 2131296414, 2131296415, 2131296416, 2131296417, 2131296418, 2131296419, 2131296420 };
        public static final int[] FontFamilyFont = { 16844082, 16844095, 16844144, 16844083, 16844143, 2131296411, 2131296421, 2131296422, 2131296423, 2131296570 };
        public static final int[] GradientColor = { 16843275, 16843170, 16843171, 16843166, 16844050, 16844051, 16843172, 16843165, 16844048, 16844049, 16843265, 16843169 };
        public static final int[] GradientColorItem = { 16843173, 16844052 };
        
        public styleable() {}
    }
}

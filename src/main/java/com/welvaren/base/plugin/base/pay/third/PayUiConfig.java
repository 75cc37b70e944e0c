/*
 * Holds the payment UI's colour strings in #AARRGGBB form and the file names of its images, and
 * picks one config class at startup. The final constants are fixed, while the theme colours and
 * selection images are plain static fields that can be reassigned at runtime. init looks for a
 * vendor class named from customUiVendors and takes the first one that loads, falling back to a
 * fixed platform class name. It then runs that class's public no-argument constructor and drops
 * the instance, and any failure leaves the default values in place.
 */
package com.welvaren.base.plugin.base.pay.third;

import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class PayUiConfig {
    //***************自定义产品js *************/
    //颜色
    public static final String COLOR_START = "#FFF3BB4B";//角标颜色
    /**
     * Each value is #AARRGGBB; COLOR_TRANSPARENT has alpha 00, so its RGB part has no visible
     * effect.
     */
    public static final String COLOR_TRANSPARENT = "#00000000";//透明色
    public static final String COLOR_WHITE = "#FFFFFFFF";//白色
    public static final String COLOR_GRAY = "#FFDEDEDE";//灰色
    public static final String COLOR_RED = "#FFFF493C";//亮红色
    public static final String COLOR_HINT_RED = "#FFCB200F";//文案提示色
    public static final String COLOR_BLACK = "#FF000000";//黑色
    public static final String COLOR_BACKGROUND_GRAY = "#FFF5F5F5";//浅灰底
    public static final String COLOR_STROKE_GRAY = "#FFE3E3E3";//a描边灰色
    public static final String COLOR_LESS_GRAY = "#FFF8F8F8";//b浅灰色
    public static final String COLOR_DIVIDING_LINE_GRAY = "#FFE5E5E5";//分割线
    public static final String COLOR_LABEL_GRAY = "#FFB4B4B4";//标签文字色
    public static final String COLOR_EDITTEXT_BACKGROUND = "#FFEDEDED";//输入框背景色
    public static final String COLOR_TEXT_LESS_GRAY = "#FFA3A3A3";//次级标签色
    public static final String COLOR_TEXT_BLACK = "#FF1A1A1A";//一级文字色
    public static final String COLOR_TEXT_LESS_BLACK = "#FF535353";//次主题文字黑
    public static final String COLOR_TEXT_DISABLE = "#FF777777";//不可点击的文字
    public static final String COLOR_VIP_TEXT_LIGHT = "#FFF3BB4B";//vip字色浅
    public static final String COLOR_VIP_TEXT_DEEP = "#FFD89611";//vip字色深

    //以下导入的图片需跟最新的UI设计一致
    public static final String DRAWABLE_NAME_CHECKED = "ic_checked.png";//选中
    /**
     * Names include the .png extension, so they are file names rather than Android resource ids.
     */
    public static final String DRAWABLE_NAME_UNCHECKED = "ic_unchecked.png";//未选中
    public static final String DRAWABLE_NAME_CLOSE = "ic_close.png";//关闭
    public static final String DRAWABLE_NAME_ICON_LOADING = "ic_icon_loading.png";//用户icon加载
    public static final String DRAWABLE_NAME_LOADING = "ic_loading.png";//支付中
    public static final String DRAWABLE_NAME_DROP_DOWN = "ic_drop_down.png";//下拉
    public static final String DRAWABLE_NAME_OFFLINE = "ic_offline.png";//离线
    public static final String DRAWABLE_NAME_PAY_CB_CHECKED = "pay_cb_checked.png";//复选框选中
    public static final String DRAWABLE_NAME_PAY_CB_UNCHECKED = "pay_cb_unchecked.png";//复选框未选中
    public static final String DRAWABLE_NAME_PAY_ICON_STAR = "pay_icon_star.png";//星星
    public static final String DRAWABLE_NAME_PAY_ICON_VIP_RIGHT = "pay_icon_vip_right.png";//vip特权
    public static final String DRAWABLE_NAME_PAY_ICON_VIP_DIVIDER = "pay_icon_vip_divider.png";//vip特权分割线
    public static final String DRAWABLE_NAME_PAY_ICON_GOLD = "pay_icon_gold.png";//金币
    public static final String DRAWABLE_NAME_PAY_ICON_VIP = "pay_icon_vip.png";//vip图标
    public static final String DRAWABLE_NAME_PAY_ICON_POINT = "pay_icon_point.png";//点
    public static final String DRAWABLE_NAME_PAY_ICON_GROWTH_HINT = "pay_icon_growth_hint.png";//成长值提示
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_AVAILABLE = "pay_icon_coupon_available.png";//立即使用按钮：有红包
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_UNAVAILABLE = "pay_icon_coupon_unavailable.png";//立即使用按钮：无红包
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_HISTORY = "pay_icon_coupon_history.png";//历史记录页红包icon
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_NOT_USE = "pay_icon_coupon_not_use.png";//是否使用红包页红包icon
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_EMPTY = "pay_icon_coupon_empty.png";//红包列表页的空页面占位图
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_RIGHT = "pay_icon_coupon_right.png";//箭头

    //***************自定义产品js *************/
    //颜色
    public static String COLOR_THEME = "#FFFF6B23";//主题色 置灰：COLOR_GRAY
    public static String COLOR_THEME2 = "#FFFF6B23";//主题色2 置灰：COLOR_GRAY
    /**
     * Alpha 4D is 77 of 255, about 30% opacity, applied to the same FF6B23 as the theme colour;
     * COLOR_V2_BTN_UNABLE does the same with 0F8760.
     */
    public static String COLOR_BTN_UNABLE = "#4DFF6B23";//按钮不可用
    public static String COLOR_ORANGE = "#FFFF7E40";//橙1
    public static String COLOR_LESS_ORANGE = "#FFFFA740";//橙2
    public static String COLOR_V2_THEME = "#FF0F8760";//改版后：主题色1 置灰：COLOR_GRAY
    public static String COLOR_V2_THEME_SELECTED_BG = "#FFE7F3EF";//改版后，选中后的uicell背景 置灰：COLOR_GRAY
    public static String COLOR_V2_BTN_UNABLE = "#4D0F8760";//改版后，按钮不可用
    /**
     * Takes COLOR_WHITE's value at class initialisation; the two fields are independent
     * afterwards, and only this one can be reassigned.
     */
    public static String COLOR_DIALOG_BTN_POSITIVE_TEXT = COLOR_WHITE;//改版前dialog正向按钮的文字色
    public static String COLOR_DIALOG_BTN_NEGATIVE_TEXT = "#FF696969";//改版前dialog反向按钮的文字色
    public static String COLOR_DIALOG_BTN_NEGATIVE_BG = COLOR_WHITE;//改版前dialog反向按钮的背景
    public static String COLOR_DIALOG_BTN_POSITIVE_STOKE = COLOR_TRANSPARENT;//dialog正向按钮的描边色
    public static String COLOR_DIALOG_BTN_NEGATIVE_STOKE = "#FFE9E9E9";//改版前dialog反向按钮的描边色
    public static String COLOR_VIEW_BTN_POSITIVE_TEXT = COLOR_WHITE;//非dialog正向按钮的文字色
    //以下导入的图片需跟最新的UI设计一致
    public static String DRAWABLE_NAME_SELECTED = "ic_selected.png";//选中（改版后）
    public static String DRAWABLE_NAME_PAY_ICON_SELECTED = "pay_icon_selected.png";//选中（改版后）用于支付方式

    /**
     * Order decides priority, because getCustomConfigClass tries these vendors left to right. This
     * array must stay declared above the static block, since static initialisers run in textual
     * order and the block reads it.
     */
    private final static String[] customUiVendors = { "wmzf", "xnwl", "wzlr" };

    public static void init() {
        try {
            // A vendor class, if one loads, wins over the platform class.
            Class<?> customClass = getCustomConfigClass();
            Class<?> cls = customClass != null ? customClass :
                    Class.forName("com.welvaren.plugin.base.pay.third.PlatPayUiConfig");
            // Throws NoSuchMethodException unless the class has a public no-argument constructor;
            // the catch below absorbs it.
            Constructor<?> constructor = cls.getConstructor();
            // The object is created only for whatever its constructor does; it is not stored.
            constructor.newInstance();
        } catch (Exception ignored) {
        }
    }

    private static Class<?> getCustomConfigClass() {
        Class<?> clazz = null;
        // Only ClassNotFoundException moves on to the next name, so the first loadable candidate
        // is returned; when none loads, clazz stays null and init uses the platform class.
        for (String customClassName : customConfigClassNames) {
            try {
                clazz = Class.forName(customClassName);
                break;
            } catch (ClassNotFoundException e) {
                //try the next one
            }
        }

        return clazz;
    }

    /**
     * Filled once by the static block below, in customUiVendors order; nothing in this class
     * changes it afterwards.
     */
    private static final List<String> customConfigClassNames = new ArrayList<String>();

    // candidate class names of the vendor-specific UI configs
    static {
        for (String vendor : customUiVendors) {
            // Each name is com.welvaren.customui.<vendor>.<vendor passed through
            // Ut.upperCaseFirstLetter>PayUiConfig. For example, the wmzf entry gives the wmzf
            // package followed by the converted wmzf and PayUiConfig.
            customConfigClassNames.add("com.welvaren.customui." + vendor + "." + Ut.upperCaseFirstLetter(vendor) + "PayUiConfig");
        }
    }
}

/*
 * Keeps one registry of third-party login buttons, keyed by login type, behind a process-wide
 * singleton. init fills the registry in a fixed order and lets each button read its local switch
 * from the Context; server switches arrive later through setLoginBtnShowByService. The query
 * methods then ask each button's isShow to count the visible buttons, list them, or set Android
 * view visibility. The New variants drop Facebook under Russian and VK under every other language.
 * Before init the registry is empty, so counts are 0 and lookups return false or null.
 */
package com.welvaren.base.plugin.base.third;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.third.ui.AppleLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.FacebookLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.GoogleLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.HuaweiLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.TwitterLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.VkLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方登录按钮UI控制类
 */

public class ThirdUIController {
    /**
     * LinkedHashMap keeps registration order, so lists and counts walk google, facebook, apple,
     * vk, twitter, huawei in that order.
     */
    private final Map<String, BaseLoginBtnInfo> loginButtons = new LinkedHashMap<String, BaseLoginBtnInfo>();

    public static ThirdUIController getInstance() {
        return InstanceHolder.SINGLETON.getController();
    }

    /**
     * The enum holder makes the JVM build the single controller once, on the first getInstance
     * call, and class initialization guards against concurrent creation.
     */
    enum InstanceHolder {
        SINGLETON;
        private final ThirdUIController controller;

        InstanceHolder() {
            this.controller = new ThirdUIController();
        }

        public ThirdUIController getController() {
            return controller;
        }

    }

    public void init(Context context) {
        try {
            // Running init again puts new button objects under the same keys, replacing the
            // earlier ones and any server switch already stored on them.
            registerLoginBtn();
            for (Map.Entry<String, BaseLoginBtnInfo> entry : loginButtons.entrySet()) {
                BaseLoginBtnInfo btnInfo = entry.getValue();
                if (btnInfo != null) {
                    btnInfo.init(context);
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including one from a button's init, is only logged, and the buttons
            // after the failing one are left without init.
            Ut.logBaseException(throwable);
        }
    }

    /**
     * 显示出来的登录按钮数量
     */

    public int getShowBtnAmount() {
        int result = 0;

        for (Map.Entry<String, BaseLoginBtnInfo> entry : loginButtons.entrySet()) {
            BaseLoginBtnInfo btnInfo = entry.getValue();
            if (btnInfo.isShow()) {
                result++;
            }
        }
        return result;
    }
    /**
     * 显示出来的登录按钮数量--俄语环境不计Facebook，其他语言不计VK
     */

    public int getShowBtnAmountNew() {
        int showBtnAmount = 0;
        // Example: under "ru" with google, facebook and vk shown, getShowBtnAmount is 3 and
        // facebook is subtracted, giving 2; under "en" vk is subtracted instead, also giving 2.
        // The max with 0 keeps the result non-negative.
        if ("ru".equals(Language.getCurrentLanguage())){
            if (getLoginBtnShow("facebook")){
                showBtnAmount = getShowBtnAmount() - 1;
                showBtnAmount = Math.max(showBtnAmount,0);
            }else{
                showBtnAmount = Math.max(getShowBtnAmount(),0);
            }
        }else{
            if (getLoginBtnShow("vk")){
                showBtnAmount = getShowBtnAmount() - 1;
                showBtnAmount = Math.max(showBtnAmount,0);
            }else{
                showBtnAmount = Math.max(getShowBtnAmount(),0);
            }
        }
        return showBtnAmount;
    }

    /**
     * 更新view的可见性
     */

    public void updateLoginBtnVisibility(Map<String, View> btnMap) {
        // Keys in btnMap must match registry keys such as "google"; unknown keys and null views
        // are skipped, and their visibility is left as it was.
        for (Map.Entry<String, View> entry : btnMap.entrySet()) {
            String loginType = entry.getKey();
            View btnView = entry.getValue();

            BaseLoginBtnInfo btnInfo = getLoginBtnInfo(loginType);
            if (btnInfo != null && btnView != null) {
                if (btnInfo.isShow()) {
                    Ut.logBaseI("ThirdUIController","登录界面："+loginType+"按钮显示");
                    btnView.setVisibility(View.VISIBLE);
                } else {
                    Ut.logBaseI("ThirdUIController","登录界面："+loginType+"按钮隐藏");
                    // GONE rather than INVISIBLE, so hidden buttons take no layout space.
                    btnView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the raw server switch string on the button, and each button's isShow decides what it
     * means; unknown types are ignored.
     */
    public void setLoginBtnShowByService(String loginType, String showByService) {
        if (loginButtons.get(loginType) != null) {
            BaseLoginBtnInfo btnInfo = loginButtons.get(loginType);
            if (btnInfo != null) {
                btnInfo.isShowByService = showByService;
            }
        }
    }

    /**
     * 获取第三方登录的开关状态,包括本地开关和服务器返回的开关
     *
     * @param loginType 登录方式type
     */

    public boolean getLoginBtnShow(String loginType) {

        // An exception thrown by isShow is reported as hidden.
        try {
            if (loginButtons.get(loginType) != null) {
                return loginButtons.get(loginType).isShow();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 获取可见的登录按钮信息
     */

    public List<BaseLoginBtnInfo> getVisibleLoginBtnList() {
        List<BaseLoginBtnInfo> infoList = new ArrayList<BaseLoginBtnInfo>();
        for (Map.Entry<String, BaseLoginBtnInfo> entry : loginButtons.entrySet()) {
            BaseLoginBtnInfo btnInfo = entry.getValue();
            if (btnInfo.isShow()) {
                infoList.add(btnInfo);
            }
        }
        return infoList;
    }
    /**
     * 获取可见的登录按钮信息--俄语环境去掉Facebook，其他语言去掉VK
     */
    public List<BaseLoginBtnInfo> getVisibleLoginBtnListNew() {
        // Yields the same buttons that getShowBtnAmountNew counts, in registration order.
        List<BaseLoginBtnInfo> infoList = new ArrayList<BaseLoginBtnInfo>();
        for (Map.Entry<String, BaseLoginBtnInfo> entry : loginButtons.entrySet()) {
            BaseLoginBtnInfo btnInfo = entry.getValue();
            if (btnInfo.isShow()) {
                if ("ru".equals(Language.getCurrentLanguage()) && "facebook".equals(btnInfo.getLoginType())) {
                    continue;
                }
                if (!"ru".equals(Language.getCurrentLanguage()) && "vk".equals(btnInfo.getLoginType())) {
                    continue;
                }
                infoList.add(btnInfo);
            }
        }
        return infoList;
    }

    /**
     * Returns null both for unregistered types and before init.
     */
    private BaseLoginBtnInfo getLoginBtnInfo(String loginType) {
        if (loginButtons.get(loginType) != null) {
            return loginButtons.get(loginType);
        }
        return null;
    }

    /**
     * 注册第三方登陆按钮
     */
    private void registerLoginBtn() {
        loginButtons.put("google", new GoogleLoginBtnInfo());
        loginButtons.put("facebook", new FacebookLoginBtnInfo());
        loginButtons.put("apple", new AppleLoginBtnInfo());
        loginButtons.put("vk", new VkLoginBtnInfo());
        loginButtons.put("twitter", new TwitterLoginBtnInfo());
        loginButtons.put("huawei", new HuaweiLoginBtnInfo());
    }

    /**
     * Returns the controller's own map rather than a copy, so changes made through it are seen by
     * every other method.
     */
    public Map<String, BaseLoginBtnInfo> getLoginBtnInfoMap(){
        return loginButtons;
    }
}

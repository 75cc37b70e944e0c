/*
 * Static getters for fixed integer IDs: screens 0 to 3, one data key, and UI component IDs grouped
 * by range. Icons use the 100s, buttons the 200s, and text views the 300s plus 401.
 */
package com.welvaren.base.plugin.base.login.ui.enums;

public class ViewEnum {

    /** 界面帧ViewID */
    public static int getViewLogin(){
        return 0;
    }
    public static int getViewBind(){
        return 1;
    }
    public static int getViewWelBack(){
        return 2;
    }
    public static int getViewForgetPwd(){
        return 3;
    }

    /**
     * Returns 0, the same value as getViewLogin, so data keys and screen IDs must not be mixed in
     * one lookup.
     */
    public static int getDataUserList(){
        return 0;
    }

    /** 界面组件ViewID */

    public static int getComponentIvBack(){
        return 100;
    }

    public static int getComponentIvClose(){
        return 101;
    }

    public static int getComponentIvDelete(){
        return 102;
    }

    public static int getComponentTvUserArgeement(){
        return 300;
    }

    public static int getComponentTvUserPrivacy(){
        return 301;
    }

    public static int getComponentTvTitle(){
        return 302;
    }

    public static int getComponentTvTitleLogin(){
        return 303;
    }
    public static int getComponentTvTitleReg(){
        return 304;
    }

    /**
     * 401 falls outside the 300s used by the other text-view IDs.
     */
    public static int getComponentTvForgetPwd(){
        return 401;
    }

    /** 登录第三方 */
    public static int getComponentBtnTemp(){
        return 200;
    }

    public static int getComponentBtnEmail(){
        return 201;
    }
    public static int getComponentBtnGoogle(){
        return 202;
    }
    public static int getComponentBtnFacebook(){
        return 203;
    }

    public static int getComponentBtnApple(){
        return 204;
    }
    public static int getComponentBtnVk(){
        return 205;
    }
    public static int getComponentBtnTwitter(){
        return 206;
    }
    public static int getComponentBtnHuawei(){
        return 207;
    }




    /**
     * Confirm is 211 and switch is 210; 208 and 209 are unused here, and the getters are not in
     * numeric order.
     */
    public static int getComponentBtnConfirm(){
        return 211;
    }

    public static int getComponentBtnSwitch(){
        return 210;
    }



    public static int getComponentBtnSend(){
        return 212;
    }

    public static int getComponentBtnSendRepeat(){
        return 213;
    }

    public static int getComponentBtnExamineRegister(){
        return 214;
    }


}

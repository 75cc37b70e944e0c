/*
 * Turns a configuration string into an SdkType, kept in a static field and persisted in the
 * "sdkType" preferences under "type". getSdkTypeSP reads the stored code back through fromSpValue,
 * independent of the static field. The static field starts as YOF and changes only through
 * setSdkType.
 */
package com.welvaren.net;

import android.content.Context;

import com.welvaren.net.util.SharedPrefsHelper;
import com.welvaren.net.util.StringChecks;

public class WelvarenSdkTypeUtil {
    public enum SdkType {
        YOF("YOF"),HK1("HK1"),HK2("HK2"),RU("RU"),JPN("JPN"),JPN2("JPN2");

        private String code;

        SdkType(String code) {
            this.code = code;
        }

        public String getCode(){
            return code;
        }

        /**
         * Example: "JA" gives JPN and "JP" gives JPN2, while "YOF", "" or any unknown code gives
         * YOF. A null argument makes the string switch throw NullPointerException.
         */
        public static SdkType fromSpValue(String spValue) {
            switch (spValue) {
                case "RU":
                    return RU;
                case "HK1":
                    return HK1;
                case "HK2":
                    return HK2;
                case "JA" :
                    return JPN;
                case "JP" :
                    return JPN2;
                default:
                    return YOF;
            }
        }
    }

	private static SdkType sdkType = SdkType.YOF;

    public static void init(Context context,String sdkTypeStr){
        setSdkType(context,sdkTypeStr);
    }

	public static void setSdkType(Context context,String sdkTypeStr) {
        // An empty string stores and selects YOF.
        if (StringChecks.isEmpty(sdkTypeStr)) {
            SharedPrefsHelper.putString(context,"sdkType","type",SdkType.YOF.getCode());
            sdkType = SdkType.YOF;
            return;
        }
        // Example: "7" selects RU and "hw1-hk" selects HK1. Any other string, including "RU"
        // itself, falls to YOF.
        switch (sdkTypeStr) {
            case "7"://俄国sdk
                SharedPrefsHelper.putString(context,"sdkType","type",SdkType.RU.getCode());
                sdkType = SdkType.RU;
                break;
            case "4"://二部香港sdk
                SharedPrefsHelper.putString(context,"sdkType","type",SdkType.HK2.getCode());
                sdkType = SdkType.HK2;
                break;
            case "hw1-hk"://一部香港sdk
                SharedPrefsHelper.putString(context,"sdkType","type",SdkType.HK1.getCode());
                sdkType = SdkType.HK1;
                break;
            case "8"://日本
                // "JA" is stored so that getSdkTypeSP reads it back as JPN.
                SharedPrefsHelper.putString(context,"sdkType","type","JA");
                sdkType = SdkType.JPN;
                break;
            case "9"://日本
                // "JP" is stored so that getSdkTypeSP reads it back as JPN2.
                SharedPrefsHelper.putString(context,"sdkType","type","JP");
                sdkType = SdkType.JPN2;
                break;
            default:
                SharedPrefsHelper.putString(context,"sdkType","type",SdkType.YOF.getCode());
                sdkType = SdkType.YOF;
                break;
        }
	}
	public static SdkType getSdkTypeSP(Context context){
	    return SdkType.fromSpValue(SharedPrefsHelper.getString(context,"sdkType","type",""));
    }

	/**
	 * True for YOF, which includes the initial value before setSdkType is called.
	 */
	public static boolean getIsAOFSdk() {
		return SdkType.YOF == sdkType;
	}
	
	public static SdkType getSdkType() {
		return sdkType;
	}
}

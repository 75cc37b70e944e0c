/*
 * Routes named special API calls from the game to the Welvaren overseas SDK and turns each SDK
 * reply back into an SsjjFNParams result. init fills the static name set that isSurportApi checks
 * and rebuilds the sorted sApiList, so isSurportApi returns false for every name until init has
 * run. invoke moves each request onto the UI thread and picks a private handler by testing the
 * name against a fixed chain of literals. Many handlers copy the request into SsjjHaiWaiParams
 * with convertFnParams, call Welvaren, and copy the reply back with convertSsjjHaiWaiParams. Every
 * instance shares the static name set, the panel list, and two flags that let only one of the two
 * purchase-log paths report.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base adapter for the overseas SDK's special APIs. The game calls invoke with a name, and each
 * name is handed to the matching Welvaren call. Most results go back through SsjjFNListener, with
 * the result codes set by the isTransformSpecialApiResultCode config described at invoke.
 */
public abstract class FNSpecialAdapterHW extends SsjjFNSpecialAdapter {

    /**
     * Names for which isSurportApi returns true. It is static, so every instance and subclass
     * shares it, and init only ever adds to it: names added by an earlier init stay even if a
     * later init runs on another channel. Because it is a set, repeated init calls add no
     * duplicates.
     */
    protected static Set<String> sApiSet = new HashSet<String>();
    /** One test-panel row per name of sApiSet, rebuilt by init (read by FNTestDialog). */
    public static ArrayList<JSONObject> sApiList = new ArrayList<JSONObject>();

    /**
     * A plain set lookup, so a null name gives false. Some names that invoke dispatches are never
     * added here, such as hw_api_logMarry or hw_api_cafe_showCafePage. isSurportApi reports false
     * for those even though invoke still runs them.
     */
    @Override
    public boolean isSurportApi(String apiName) {
        if (sApiSet.contains(apiName)) {
            return true;
        }
        return false;
    }

    /**
     * Must run before isSurportApi or sApiList is used, because both are filled only here. The
     * base init runs first, then the fixed names are added, then sApiList is rebuilt from the
     * final set.
     */
    @Override
    public void init(Activity mainActivity, SsjjFNAdapter fnAdapter) {
        super.init(mainActivity, fnAdapter);
        sApiSet.add("hw_api_getRegionInfo");
        sApiSet.add("setCallbackHWCustomerServiceState");
        sApiSet.add("hw_api_openCustomerServices");
        sApiSet.add("hw_api_bindTempAccount");
        sApiSet.add("hw_api_uploadEmail");
        sApiSet.add("hw_api_cancelUser");
        sApiSet.add("hw_api_deleteAccount");
        sApiSet.add("hw_api_uploadHeadImage");
        sApiSet.add("hw_api_pickImageFromLocal");
        sApiSet.add("hw_api_pickImageFromCamera");
        sApiSet.add("hw_api_pickImageFromCrop");
        sApiSet.add("hw_api_getHeadImage");
        sApiSet.add("hw_api_translateContent");
        sApiSet.add("hw_api_translateBatch");
        sApiSet.add("hw_api_invoke");
        sApiSet.add("hw_api_joinVKGroup");
        sApiSet.add("hw_api_getFirebaseToken");
        sApiSet.add("hw_api_showBbs");
        sApiSet.add("hw_api_openSdkWebview");
        sApiSet.add("hw_api_cfgData");
        sApiSet.add("hw_api_getFNDeviceId");
        sApiSet.add("checkUpdateHW");
        sApiSet.add("checkPermissionsHW");
        //海外账号管理页
        sApiSet.add("hw_api_getHFGameInfo");
        sApiSet.add("hw_api_showHFGame");
        sApiSet.add("hw_api_getSdkData");

        sApiSet.add("hw_api_logPaySuccess");
        sApiSet.add("func_logPayFinish");
        sApiSet.add("hw_api_storePraiseGuide");

        sApiSet.add("hw_api_logRoleLoginLog");
        sApiSet.add("hw_api_logEventLog");

        sApiSet.add("hw_api_fbShowShareDialog");
        sApiSet.add("hw_api_fbShowLikeDialog");
        sApiSet.add("hw_api_facebookShareAndLike");
        sApiSet.add("hw_api_isRewardedVideoAvailable");
        sApiSet.add("hw_api_showRewardedVideo");
        sApiSet.add("hw_api_selectLanguage");
        sApiSet.add("hw_api_getCzkgInfo");
        //预直发渠道配置数据
        if ("11".equalsIgnoreCase(FNInfo.getSYChannel())) {
            sApiSet.add("storeGuide");
            sApiSet.add("hw_api_storePraise");
            sApiSet.add("hw_api_getPurchaseProductCurrencyCode");
        }
        // Cleared first so that a repeated init does not append a second copy of every row.
        sApiList.clear();
        // The TreeSet copy sorts names in natural String order, so rows come out alphabetically
        // and not in HashSet order. Each row is transformJson("special", name, name, false), for
        // example {funcType: special, apiName: hw_api_invoke, apiDescription: hw_api_invoke,
        // needEditText: false}.
        for (String apiName : new TreeSet<String>(sApiSet)) {
            sApiList.add(transformJson("special", apiName, apiName, false));
        }
    }

    /**
     * Returns before the work is done. The dispatch runs on the UI thread, at once if invoke is
     * already on it and posted otherwise. A name that matches no branch in this chain does nothing
     * and never calls the listener. This includes some names in sApiSet, such as hw_api_cfgData
     * and hw_api_getFNDeviceId.
     */
    @Override
    public void invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {
        // runOnUiThread is called on activity before any branch is tested, so activity must be
        // non-null. Every handler below therefore starts on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Branches are tested in order and the first match wins. Most use equals, so case
                // matters, but a few use equalsIgnoreCase: the like dialog, the customer-service
                // callback, the two account-management names and getCzkgInfo. Two names can share
                // one branch; for example, hw_api_cancelUser and hw_api_deleteAccount both reach
                // deleteAccount.
                if ("hw_api_openCustomerServices".equals(funcName)) {
                    //打开海外客服中心
                    openCustomerServices(activity, params, listener);
                } else if ("hw_api_bindTempAccount".equals(funcName)) {
                    //绑定临时帐号
                    bindTempAccount(activity, listener);
                } else if ("hw_api_uploadEmail".equals(funcName)) {
                    //上传邮箱
                    uploadEmail(activity, listener);
                } else if ("hw_api_cancelUser".equals(funcName) || "hw_api_deleteAccount".equals(funcName)) {
                    //注销用户
                    deleteAccount(activity, listener);
                } else if ("hw_api_uploadHeadImage".equals(funcName)) {
                    //上传头像
                    uploadHeadImage(activity, params, listener);
                } else if ("hw_api_pickImageFromCamera".equals(funcName)) {
                    //相机拍照
                    pickImageFromCamera(activity, params, listener);
                } else if ("hw_api_pickImageFromLocal".equals(funcName)) {
                    //图片选择
                    pickImageFromLocal(activity, params, listener);
                } else if ("hw_api_pickImageFromCrop".equals(funcName)) {
                    //图片裁切
                    pickImageFromCrop(activity, params, listener);
                } else if ("hw_api_getHeadImage".equals(funcName)) {
                    //获取头像
                    getHeadImage(activity, params, listener);
                } else if ("hw_api_storePraiseGuide".equals(funcName)) {
                    //评分组件提示
                    storePraiseGuide(activity, params, listener);
                } else if ("storeGuide".equals(funcName)) {
                    //预直发评分组件提示
                    storeGuide(activity, params, listener);
                } else if ("hw_api_storePraise".equals(funcName)) {
                    //评分组件
                    storePraise(activity, params, listener);
                } else if ("hw_api_logPaySuccess".equals(funcName)) {
                    //打点-支付成功事件
                    logPaySuccess(activity, params, listener);
                } else if ("func_logPayFinish".equals(funcName)) {
                    //打点-支付结束事件
                    logPayFinish(activity, params, listener);
                } else if ("hw_api_logloadStartBeforeLogin".equals(funcName)) {
                    //打点-登入前资源加载开始
                    logloadStartBeforeLogin(activity, params, listener);
                } else if ("hw_api_logloadFinishBeforeLogin".equals(funcName)) {
                    //打点-登入前资源加载结果记录
                    logloadFinishBeforeLogin(activity, params, listener);
                } else if ("hw_api_logClickEnterLog".equals(funcName)) {
                    //打点-点击进入游戏
                    logClickEnterGame(activity, params, listener);
                } else if ("hw_api_logRoleLoginLog".equals(funcName)) {
                    //打点-角色登入
                    logRoleLogin(activity, params, listener);
                } else if ("hw_api_loginServerLog".equals(funcName)) {
                    //打点-区服列表
                    loginServerLog(activity, params, listener);
                } else if ("hw_api_logFinishGuide".equals(funcName)) {
                    //打点-完成新手引导
                    logFinishGuide(activity, params, listener);
                } else if ("hw_api_logMarry".equals(funcName)) {
                    //打点-结婚事件
                    logMarry(activity, params, listener);
                } else if ("hw_api_logJoinGangs".equals(funcName)) {
                    //打点-加入公会
                    logJoinGangs(activity, params, listener);
                } else if ("hw_api_logSpeakWorld".equals(funcName)) {
                    //打点-在国际频道发言
                    logSpeakWorld(activity, params, listener);
                } else if ("hw_api_logEventLog".equals(funcName)) {
                    //打点-通用事件
                    logEventLog(activity, params, listener);
                } else if ("hw_api_selectLanguage".equals(funcName)) {
                    //切换语言
                    selectLanguage(activity, params, listener);
                } else if ("hw_api_getRegionInfo".equals(funcName)) {
                    //获取当前地区信息
                    getRegionInfo(activity, params, listener);
                } else if ("hw_api_isRewardedVideoAvailable".equals(funcName)) {
                    //视频是否可用
                    isRewardedVideoAvailable(activity, params, listener);
                } else if ("hw_api_showRewardedVideo".equals(funcName)) {
                    //播放视频
                    showRewardedVideo(activity, params, listener);
                } else if ("hw_api_fbShowShareDialog".equals(funcName) || "hw_api_facebookShareAndLike".equals(funcName)) {
                    //显示facebook相关能力
                    showShareAndLike(activity, params, listener, SHRAE_TYPE);
                } else if ("hw_api_fbShowLikeDialog".equalsIgnoreCase(funcName)) {
                    //显示facebook点赞
                    showShareAndLike(activity, params, listener, LIKE_TYPE);
                } else if ("hw_api_translateContent".equals(funcName)) {
                    //单个翻译聊天内容
                    translateContent(activity, params, listener);
                } else if ("hw_api_translateBatch".equals(funcName)) {
                    //批量翻译聊天内容
                    translateBatch(activity, params, listener);
                } else if ("hw_api_invoke".equals(funcName)) {
                    //调用扩展接口内部接口
                    invokeSdk(activity, params, listener);
                } else if ("hw_api_getFirebaseToken".equals(funcName)) {
                    //调用获取firebase token
                    getFirebaseToken(activity, params, listener);
                } else if ("hw_api_cafe_showCafePage".equals(funcName) || "kr_api_cafe_showCafePage".equals(funcName)) {
                    //打开naver论坛页面
                    showCafePage(activity, params, listener);
                } else if ("hw_api_showActivityFullBanner".equals(funcName) || "kr_api_showActivityFullBanner".equals(funcName)) {
                    //展示全屏banner
                    showActivityFullBanner(activity, params, listener);
                } else if ("hw_api_joinVKGroup".equals(funcName)) {
                    //加入VKGroup
                    joinVkGroup(activity, params, listener);
                } else if ("hw_api_showBbs".equals(funcName)) {
                    //打开论坛页面
                    openGameBbs(activity, params, listener);
                } else if ("hw_api_openSdkWebview".equals(funcName)) {
                    //打开H5页面
                    openSdkWebview(activity, params, listener);
                } else if ("setCallbackHWCustomerServiceState".equalsIgnoreCase(funcName)) {
                    //客服中心未读消息回调事件
                    setCallbackHWCustomerServiceState(activity, params, listener);
                } else if ("hw_api_getHFGameInfo".equalsIgnoreCase(funcName)) {
                    //获取海外账号管理信息
                    getHFGameInfo(activity, params, listener);
                } else if ("hw_api_showHFGame".equalsIgnoreCase(funcName)) {
                    //打开海外账号管理
                    showHFGame(activity, params, listener);
                } else if ("hw_api_getSdkData".equals(funcName)) {
                    // getSdkData sends the whole request to the SDK and returns the reply fields
                    // flattened into the result.
                    getSdkData(activity, params, listener);
                } else if ("checkPermissionsHW".equals(funcName)) {
                    // checkPermissionsHW passes the SDK state code straight through, while most
                    // other branches remap it.
                    checkPermissions(activity, params, listener);
                } else if ("hw_api_getPurchaseProductCurrencyCode".equals(funcName)) {
                    // init adds this name to sApiSet only on one channel, but this branch handles
                    // it on every channel.
                    getPurchaseProductCurrencyCode(activity, params, listener);
                } else if ("hw_api_requestGoogleConsentModelDialog".equals(funcName)) {
                    // Callers must send exactly this literal. It is never added to sApiSet, so
                    // isSurportApi returns false for it while this branch still runs.
                    requestGoogleConsentModeDialog(activity, listener);
                } else if ("checkUpdateHW".equals(funcName)) {
                    // checkUpdateHW never reaches the SDK; checkUpdate answers at once.
                    checkUpdate(activity, params, listener);
                } else if ("hw_api_getCzkgInfo".equalsIgnoreCase(funcName)) {
                    //获取储值卡购详情
                    getCzkgInfo(activity, params, listener);
                }
            }
        });

    }

    /**
     * 权限检查
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void checkPermissions(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Every string and object entry of the request is copied, so callers can pass whatever
        // keys the SDK's checkPermissions reads.
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().checkPermissions(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                // The SDK state, message and reply are forwarded unchanged, so the code follows
                // the SDK and not isTransformSpecialApiResultCode. A null reply becomes empty
                // params through convertSsjjHaiWaiParams.
                if (listener != null) {
                    SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiwaiParams);
                    listener.onCallback(state, message, fnParams);
                }
            }
        });
    }


    /**
     * Reduces the SDK answer to two outcomes with fixed codes. State 0 becomes code 0 with the
     * agree message. Any other state, errors included, becomes code 1 with the disagree message.
     * The SDK's own message and data are dropped.
     */
    private void requestGoogleConsentModeDialog(Activity activity, final SsjjFNListener listener) {
        Welvaren.getInstance().showRequestConsentModeDialog(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams data) {
                if (state == 0) {
                    if (listener != null) {
                        listener.onCallback(0, "同意", new SsjjFNParams());
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "不同意", new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * GooglePlay商店内支持的本地价格对应的货币符号
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void getPurchaseProductCurrencyCode(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        String productId = params.get("hw_param_product_id");
        // A missing product id skips the SDK call and is answered at once with code 0 and an error
        // message. An empty string is not caught here and is passed on to the SDK.
        if (productId == null) {
            if (listener != null) {
                listener.onCallback(0, "productId 错误", new SsjjFNParams());
            }
            return;
        }
        Welvaren.getInstance().getPurchaseProductCurrencyCode(activity, productId, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams data) {
                // Codes here are fixed, 0 on success and 1 on failure, whatever
                // isTransformSpecialApiResultCode says. On success price_currency_code is copied
                // to hw_param_product_currency_code, and it is null if the SDK reply lacks it.
                if (i == 0) {
                    String currencyCode = data.get("price_currency_code");
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_product_currency_code", currencyCode);
                        listener.onCallback(0, "获取成功", fnParams);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "获取失败", new SsjjFNParams());
                    }
                }
            }
        });
    }


    /**
     * 获取储值卡购详情
     */
    private void getCzkgInfo(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // A pure pass-through: the request is copied whole, and the SDK's code, message and data
        // go back unchanged, with null data becoming empty params.
        SsjjHaiWaiParams params = convertFnParams(fnParams);
        Welvaren.getInstance().getCzkgInfo(activity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, final SsjjHaiWaiParams data) {
                SsjjFNParams fnParams = convertSsjjHaiWaiParams(data);
                if (listener != null) {
                    listener.onCallback(code, msg, fnParams);
                }
            }
        });
    }

    /**
     * 获取海外账号管理信息
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void getHFGameInfo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        // params is unused, since the SDK call takes only the activity. Codes are fixed. The
        // result is 0 only when the SDK code is 0 and hFGameInfo is non-empty. Otherwise it is 1:
        // with the empty-info message when the data is null or the field is empty, or with the SDK
        // message when the SDK code is non-zero.
        Welvaren.getInstance().getHFGameInfo(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {
                    if (data != null) {
                        String hf = data.get("hFGameInfo");
                        if (!TextUtils.isEmpty(hf)) {
                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_hFGameInfo", hf);
                            if (listener != null) {
                                listener.onCallback(0, msg, fnParams);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onCallback(1, "hf game info is empty", new SsjjFNParams());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, msg, new SsjjFNParams());
                    }
                }
            }
        });

    }

    /**
     * Each SDK callback is handled according to its code, so one call yields one listener result
     * for every report the SDK sends. Every result carries _keep_, which is "false" only for code
     * 109 and on the null-params path.
     */
    private void showHFGame(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        //具体的跳转逻辑
        final SsjjHaiWaiParams ssjjParams = new SsjjHaiWaiParams();
        // With null params nothing is opened, and the listener gets code 1 and _keep_ set to
        // "false".
        if (params != null) {
            String hFGameId = params.get("hw_param_hFGameId");
            String hFGameMode = params.get("hw_param_hFGameMode");
            String hFGameChapter = params.get("hw_param_hFGameChapter");
            // Missing request keys are passed on as null values.
            ssjjParams.add("hFGameId", hFGameId);
            ssjjParams.add("hFGameMode", hFGameMode);
            ssjjParams.add("hFGameChapter", hFGameChapter);
            Welvaren.getInstance().showHFGame(activity, ssjjParams, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                    SsjjFNParams fnParams = new SsjjFNParams();
                    // Code 109 copies hFGameExitInfo to hw_param_hFGameExitInfo and sets _keep_ to
                    // "false"; the check further down leaves it false.
                    if (code == 109) {
                        //关闭海外账号管理
                        String exitInfo = data.get("hFGameExitInfo");
                        fnParams.put("hw_param_hFGameExitInfo", exitInfo);
                        fnParams.put("_keep_", "false");
                    } else if (code == 104) {
                        //透传给后端的字段
                        String strData = data.get("data");
                        // Code 104: the JSON text in data is parsed into params and logged as a
                        // custom event named hfgame, and the same raw text goes to the listener
                        // under data. A null text skips both steps.
                        if (strData != null) {
                            SsjjFNParams eventData = new SsjjFNParams();
                            eventData.fromJson(strData);
                            LogUtil.i("打点自定义日志：" + strData);
                            FNLog2Manager.getInstance().logCustomEventAdv("hfgame", eventData);
                            fnParams.put("data", strData);
                        }
                    } else if (code == 105) {
                        //当前用户的角色id更新
                        String roleId = data.get("hfGameRoleId");
                        // Code 105 sends the updated role id under role_id.
                        fnParams.put("role_id", roleId);
                    }
                    // Every code except 109 gets _keep_ set to "true". This includes codes with no
                    // branch above, whose results then carry only that flag.
                    if (code != 109) {
                        fnParams.put("_keep_", "true");
                    }
                    // The SDK code goes to the listener unchanged, so it sees 104, 105, 109 or any
                    // other code the SDK sends, with no remapping.
                    if (listener != null) {
                        listener.onCallback(code, msg, fnParams);
                    }
                }
            });
        } else {
            if (listener != null) {
                SsjjFNParams fnParams = new SsjjFNParams();
                fnParams.put("_keep_", "false");
                listener.onCallback(1, "show hf game failed", fnParams);
            }

        }

    }

    /**
     * 打开论坛页面
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void openGameBbs(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Both values are read from the string params, so params must be non-null here.
        String url = params.get("hw_param_url");
        String title = params.get("hw_param_title");
        // A null activity or an empty url returns silently. No path in this method calls the
        // listener.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A missing title becomes an empty string, so openBBS always receives a non-null title.
        if (title == null) {
            title = "";
        }
        Welvaren.getInstance().openBBS(activity, url, title);
    }

    /**
     * 客服中心未读消息回调
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void setCallbackHWCustomerServiceState(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Registers one callback with the SDK and returns. After that, each SDK report calls the
        // listener with code 0 and the unread count as text, whatever state the SDK gave. activity
        // and params are unused.
        Welvaren.getInstance().setCustomerServicesStateCallback(new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String msg, SsjjHaiWaiParams data) {
                if (listener != null) {
                    String unreadMessageCount = data.get("unreadMessageCount");
                    SsjjFNParams fnParams = new SsjjFNParams();
                    fnParams.put("unreadMessageCount", unreadMessageCount);
                    listener.onCallback(0, "推送成功", fnParams);
                }
            }
        });
    }

    /**
     * 打开H5页面
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void openSdkWebview(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // A full pass-through like checkPermissions: all request entries go to the SDK, and its
        // state, message and data come back unchanged.
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().openSdkWebview(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                if (listener != null) {
                    listener.onCallback(state, message, fnParams);
                }
            }
        });
    }

    /**
     * Never contacts the SDK. A non-null listener is answered at once with code 1 and "no update",
     * and activity and params are ignored.
     */
    private void checkUpdate(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "no update", new SsjjFNParams());
        }
    }


    /**
     * 加入VK Group
     *
     * @param activity 当前Activity
     * @param params   参数
     * @param listener 结果监听器
     */
    private void joinVkGroup(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        // Read as text so it can be checked before the int conversion below; params must be
        // non-null.
        String groupId = params.get("hw_param_vk_group_id");

        // TextUtils.isDigitsOnly is true for an empty string, so an empty id is rejected
        // separately. An id too large for an int is rejected as well.
        boolean validGroupId = !TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId);
        int vkGroupId = 0;
        if (validGroupId) {
            try {
                // For example, "12345" parses to 12345. "3000000000" passes isDigitsOnly but
                // exceeds 2147483647, so parseInt throws and the id is rejected. "-5" fails
                // isDigitsOnly because of the minus sign.
                vkGroupId = Integer.parseInt(groupId);
            } catch (NumberFormatException e) {
                validGroupId = false;
            }
        }
        // An invalid id never reaches the SDK. The listener gets null params and the failure code
        // chosen by isTransformSpecialApiResultCode: 1 when the config is true, 0 when it is
        // false.
        if (!validGroupId) {
            LogUtil.e("Invalid groupId: " + groupId);
            if (listener != null) {
                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                    listener.onCallback(1, "Invail groupId: " + groupId, null);
                } else {
                    listener.onCallback(0, "Invail groupId: " + groupId, null);
                }
            }
            return;
        }

        // The link is optional here; a null value goes to joinVKGroup as it is.
        String groupLink = params.get("hw_param_vk_group_link");

        Welvaren.getInstance().joinVKGroup(activity, vkGroupId, groupLink, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                // With a null listener the join still runs; only the report is skipped.
                if (listener == null) return;
                // The usual remapping: with the config true, success is 0 and failure is 1; with
                // the default false the two are swapped.
                if (state == 0) {
                    LogUtil.i("Join vk group successful");
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(0, "Join vk group success", null);
                    } else {
                        listener.onCallback(1, "Join vk group success", null);
                    }
                } else {
                    LogUtil.e("Join vk group fail: " + message);
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(1, message, null);
                    } else {
                        listener.onCallback(0, message, null);
                    }
                }
            }
        });
    }

    /**
     * 获取Firebase Token数据
     *
     * @param activity
     * @param params
     * @param listener 结果中带 hw_param_firebaseToken
     */
    private void getFirebaseToken(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        // A null activity returns without any callback.
        if (activity == null) return;

        // Reached only through invoke, which already runs on the UI thread, so runOnUiThread
        // executes this block at once instead of posting it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().getFireBaseData(activity, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                        if (state == 0) {
                            // The token is read from the firebaseToken field and returned as
                            // hw_param_firebaseToken. The success line is logged only when a
                            // listener exists.
                            String token = ssjjHaiWaiParams.get("firebaseToken");

                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_firebaseToken", token);
                            if (listener != null) {
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(0, "FirebaseToken获取成功", fnParams);
                                } else {
                                    listener.onCallback(1, "FirebaseToken获取成功", fnParams);
                                }
                                LogUtil.i("FirebaseToken获取成功");
                            }
                        } else {
                            if (listener != null) {
                                SsjjFNParams fnParams = new SsjjFNParams();
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(1, "FirebaseToken获取失败", fnParams);
                                } else {
                                    listener.onCallback(0, "FirebaseToken获取失败", fnParams);
                                }
                                LogUtil.e("FirebaseToken获取失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 打开Naver论坛
     *
     * @param activity 当前Activity
     * @param params   不需要传参数
     * @param listener 结果监听器
     */
    private void showCafePage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // The forum url comes from the FN config key cafeForumUrl, not from params, and the
        // listener is never called.
        String cafe_forum_url = FNPlatInternalMgr.getStringFnConfig("cafeForumUrl");
        Welvaren.getInstance().showCafePage(activity, cafe_forum_url);
    }

    /**
     * 打开Naver全屏banner
     *
     * @param activity 当前Activity
     * @param params   不需要传参数
     * @param listener 结果监听器
     */
    private void showActivityFullBanner(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // Only the activity is used; params and listener are ignored.
        Welvaren.getInstance().showNaverSdkFullBanner(activity);
    }

    /**
     * 打开客服中心
     *
     * @param activity 当前Activity
     * @param params   hw_param_serverId, hw_param_roleId, hw_param_storyNode, hw_param_ext
     * @param listener 结果监听器
     */
    private void openCustomerServices(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // All four values are optional string params and go to the SDK as given, possibly null.
        // Nothing is reported back, so the listener is never called.
        String serverId = params.get("hw_param_serverId");
        String roleId = params.get("hw_param_roleId");
        String storyNode = params.get("hw_param_storyNode");
        String ext = params.get("hw_param_ext");

        Welvaren.getInstance().openCustomerServices(activity, serverId, roleId, storyNode, ext);
    }

    /**
     * 绑定临时帐号
     *
     * @param activity 当前Activity
     * @param listener 监听器
     */
    private void bindTempAccount(Activity activity, final SsjjFNListener listener) {
        // On success the four SDK fields are renamed with the hw_param_bind_ prefix; for example,
        // username becomes hw_param_bind_username. On failure empty params are sent. The SDK
        // message is forwarded in both cases, with codes remapped by the config.
        Welvaren.getInstance().bindTmpAccount(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                if (state == 0) {
                    String username = ssjjHaiwaiParams.get("username");
                    String timestamp = ssjjHaiwaiParams.get("timestamp");
                    String suid = ssjjHaiwaiParams.get("suid");
                    String suidSignStr = ssjjHaiwaiParams.get("suidSignStr");
                    if (listener != null) {
                        SsjjFNParams fnparams = new SsjjFNParams();
                        fnparams.put("hw_param_bind_username", username);
                        fnparams.put("hw_param_bind_timestamp", timestamp);
                        fnparams.put("hw_param_bind_suid", suid);
                        fnparams.put("hw_param_bind_suidSignStr", suidSignStr);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, message, fnparams);
                        } else {
                            listener.onCallback(1, message, fnparams);
                        }
                        LogUtil.i("bind temp account successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnparams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, message, fnparams);
                        } else {
                            listener.onCallback(0, message, fnparams);
                        }
                        LogUtil.i("bind temp account failed");
                    }
                }

            }
        });
    }

    /**
     * 上传邮箱
     *
     * @param activity 当前Activity
     * @param listener 监听器
     */
    private void uploadEmail(Activity activity, final SsjjFNListener listener) {
        // Codes here are fixed, 0 on success and 1 on failure, whatever
        // isTransformSpecialApiResultCode says. The listener receives null params in both cases.
        Welvaren.getInstance().uploadEmail(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                if (state == 0) {
                    if (listener != null) {
                        listener.onCallback(0, message, null);
                        LogUtil.i("upload email successful");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, message, null);
                        LogUtil.e("upload email failed");
                    }
                }
            }
        });
    }

    /**
     * 注销用户
     *
     * @param activity 当前Activity
     * @param listener 监听器
     */
    private void deleteAccount(Activity activity, final SsjjFNListener listener) {
        // Reached by both hw_api_cancelUser and hw_api_deleteAccount, and calls the SDK's
        // cancelUser. Like uploadEmail, it uses fixed codes 0 and 1 with null params.
        Welvaren.getInstance().cancelUser(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                if (state == 0) {
                    if (listener != null) {
                        listener.onCallback(0, message, null);
                        LogUtil.i("cancel user successful");
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, message, null);
                        LogUtil.e("cancel user failed");
                    }
                }

            }
        });
    }

    /**
     * 上传头像
     *
     * @param activity 必传当前Activity
     * @param params   hw_param_imagePath［用户头像的本地文件路径］
     * @param listener 监听器
     */
    private void uploadHeadImage(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // The path is read out but also left in the copied params, so the SDK receives it both as
        // the first argument and as hw_param_imagePath. This SDK call takes no activity.
        String filePath = params.get("hw_param_imagePath");
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().uploadHeadImage(filePath, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                LogUtil.i("上传结果，code: " + state + " ,msg: " + message);
                if (state == 0) {
                    // On success every field of the SDK reply is returned. On failure the SDK
                    // message is appended to a fixed prefix and the params are empty.
                    SsjjFNParams fnParams = convertSsjjHaiWaiParams(ssjjHaiWaiParams);
                    LogUtil.i("上传成功: " + fnParams.toJson());
                    if (listener != null) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, "upload image success", fnParams);
                        } else {
                            listener.onCallback(1, "upload image success", fnParams);
                        }
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "upload image failed: " + message, fnParams);
                        } else {
                            listener.onCallback(0, "upload image failed: " + message, fnParams);
                        }
                        LogUtil.e("上传失败，code: " + state + " ,msg: " + message);
                    }
                }

            }
        });
    }

    /**
     * 相机拍照
     *
     * @param activity 必传当前Activity
     * @param params   hw_param_camera_outputPath［用户头像在本地的存储路径］
     * @param listener 监听器
     */
    private void pickImageFromCamera(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // outputPath is the requested storage path. The reply is read under the same key,
        // hw_param_camera_outputPath, so the listener gets the path the SDK reports and not
        // necessarily the one passed in.
        String outputPath = params.get("hw_param_camera_outputPath");
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().pickImageFromCamera(activity, outputPath, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                LogUtil.i("拍照结果，code: " + state + " ,msg: " + message);
                if (state == 0) {
                    String imagePath = ssjjHaiWaiParams.get("hw_param_camera_outputPath");
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_camera_outputPath", imagePath);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, "pick image from camera success", fnParams);
                        } else {
                            listener.onCallback(1, "pick image from camera success", fnParams);
                        }
                        LogUtil.i("pick image from camera successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "pick image from camera failed: " + message, fnParams);
                        } else {
                            listener.onCallback(0, "pick image from camera failed: " + message, fnParams);
                        }
                        LogUtil.e("pick image from camera failed:" + message);
                    }
                }
            }
        });
    }

    /**
     * 图片选择
     *
     * @param activity 当前Activity
     * @param listener 监听器
     */
    private void pickImageFromLocal(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // params is not sent to the SDK. The chosen file's path comes back under
        // hw_param_local_outputPath.
        Welvaren.getInstance().pickImageFromLocal(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                LogUtil.i("选择图片结果，code: " + state + " ,msg: " + message);
                if (state == 0) {
                    String path = ssjjHaiWaiParams.get("hw_param_local_outputPath");
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_local_outputPath", path);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, "pick image from local success", fnParams);
                        } else {
                            listener.onCallback(1, "pick image from local success", fnParams);
                        }
                        LogUtil.i("pick image from local successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "pick image from local failed: " + message, fnParams);
                        } else {
                            listener.onCallback(0, "pick image from local failed: " + message, fnParams);
                        }
                        LogUtil.e("pick image from local failed:" + message);
                    }
                }
            }
        });
    }

    /**
     * 图片裁切
     *
     * @param activity 必传当前Activity
     * @param params   hw_param_imagePath［用户头像在本地的文件路径］，hw_param_crop_outputPath［剪裁后头像在本地的存储路径］
     * @param listener 监听器
     */
    private void pickImageFromCrop(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Declared final so that the failure branches of the callback can return it.
        final String path = params.get("hw_param_imagePath");
        String outputPath = params.get("hw_param_crop_outputPath");
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().pickImageFromCrop(activity, path, outputPath, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                LogUtil.i("裁剪结果，code: " + state + " ,msg: " + message);
                if (state == 0) {
                    // A success state with a null reply is treated as a failure, using the data =
                    // null message.
                    if (ssjjHaiWaiParams != null) {
                        String newImagePath = ssjjHaiWaiParams.get("hw_param_crop_outputPath");
                        if (listener != null) {
                            SsjjFNParams fnParams = new SsjjFNParams();
                            fnParams.put("hw_param_crop_outputPath", newImagePath);
                            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                listener.onCallback(0, "pick image from crop success", fnParams);
                            } else {
                                listener.onCallback(1, "pick image from crop success", fnParams);
                            }
                            LogUtil.i("pick image from crop successful");
                        }
                    } else {
                        if (listener != null) {
                            SsjjFNParams fnParams = new SsjjFNParams();
                            // On both failure paths, hw_param_crop_outputPath in the result holds
                            // the source image path from the request, not a cropped file.
                            fnParams.put("hw_param_crop_outputPath", path);
                            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                listener.onCallback(1, "pick image from crop failed: data = null", fnParams);
                            } else {
                                listener.onCallback(0, "pick image from crop failed: data = null", fnParams);
                            }
                            LogUtil.e("pick image from crop failed:" + message);
                        }
                    }

                } else {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        fnParams.put("hw_param_crop_outputPath", path);
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, "pick image from crop failed: " + message, fnParams);
                        } else {
                            listener.onCallback(0, "pick image from crop failed: " + message, fnParams);
                        }
                        LogUtil.e("pick image from crop failed:" + message);
                    }
                }
            }
        });
    }

    /**
     * 获取头像
     *
     * @param activity 当前Activity
     * @param params   hw_param_imageUrl［图片URL］
     * @param listener 监听器
     */
    private void getHeadImage(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Only the url is sent to the SDK; other params are ignored.
        String imageUrl = params.get("hw_param_imageUrl");
        Welvaren.getInstance().getHeadImage(activity, imageUrl, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(final int state,final String message, final SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (state == 0) {
                    // Both branches post the listener call to the main looper. The listener
                    // therefore always runs on the main thread, and only after this SDK callback
                    // has returned, even when the SDK already calls back on the main thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The image is an object entry read with getObj, not a string. It is
                            // handed over unconverted as an object entry under hw_param_imageData.
                            Object imageData = ssjjHaiWaiParams.getObj("imageData");
                            if (listener != null) {
                                SsjjFNParams fnParams = new SsjjFNParams();
                                fnParams.putObj("hw_param_imageData", imageData);
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(0, message, fnParams);
                                } else {
                                    listener.onCallback(1, message, fnParams);
                                }
                                LogUtil.i("get head image successful");
                            }
                        }
                    });
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                SsjjFNParams fnParams = new SsjjFNParams();
                                if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                                    listener.onCallback(1, message, fnParams);
                                } else {
                                    listener.onCallback(0, message, fnParams);
                                }
                                LogUtil.e("get head image failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 评分组件提示
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void storePraiseGuide(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Sends the whole request to the SDK. Codes follow isTransformSpecialApiResultCode, and
        // the reply data is dropped.
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().storePraiseGuide(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (state == 0) {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, message, fnParams);
                        } else {
                            listener.onCallback(1, message, fnParams);
                        }
                        LogUtil.i("store praise guide successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, message, fnParams);
                        } else {
                            listener.onCallback(0, message, fnParams);
                        }
                        LogUtil.e("store praise guide failed");
                    }
                }
            }
        });
    }

    /**
     * 预直发评分组件提示
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void storeGuide(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Calls the same SDK storePraiseGuide as hw_api_storePraiseGuide but reports fixed codes.
        // Success gives 0 with an empty message; failure gives 1 with the SDK message, where "" +
        // message turns a null message into the text "null".
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(params);
        Welvaren.getInstance().storePraiseGuide(activity, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (state == 0) {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        listener.onCallback(0, "", fnParams);
                        LogUtil.i("store praise guide successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        listener.onCallback(1, "" + message, fnParams);
                        LogUtil.e("store praise guide failed");
                    }
                }
            }
        });
    }

    /**
     * 评分组件
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void storePraise(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Takes no request data: params is ignored and the reply data is dropped, with codes
        // remapped by the config.
        Welvaren.getInstance().storePraise(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                if (state == 0) {
                    if (listener != null) {
                        SsjjFNParams fnparams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, message, fnparams);
                        } else {
                            listener.onCallback(1, message, fnparams);
                        }
                        LogUtil.i("store praise successful");
                    }
                } else {
                    if (listener != null) {
                        SsjjFNParams fnparams = new SsjjFNParams();
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, message, fnparams);
                        } else {
                            listener.onCallback(0, message, fnparams);
                        }
                        LogUtil.e("store praise failed");
                    }
                }
            }
        });
    }

    /**
     * Type tags for showShareAndLike. SHRAE_TYPE selects the share dialog, and any other value
     * selects the like dialog.
     */
    private static final String SHRAE_TYPE = "share";
    private static final String LIKE_TYPE = "like";

    /**
     * 显示分享和点赞弹窗
     *
     * @param activity
     * @param type     like/share
     */
    private void showShareAndLike(Activity activity, SsjjFNParams params, final SsjjFNListener listener, final String type) {
        LogUtil.i("调用showShareAndLike：" + type);
        // All page, link and image values come from FN config, not from the request. vkJoinGroupID
        // is added as an object holding the int from getIntFnConfig; the others are added as
        // strings.
        SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams();
        ssjjHaiWaiParams.add("fbPageId", FNPlatInternalMgr.getStringFnConfig("fbPageId"));
        ssjjHaiWaiParams.add("fbLikeUrl", FNPlatInternalMgr.getStringFnConfig("fbLikeUrl"));
        ssjjHaiWaiParams.add("fbShareLink", FNPlatInternalMgr.getStringFnConfig("fbShareLink"));
        ssjjHaiWaiParams.add("fbShareImageUrl", FNPlatInternalMgr.getStringFnConfig("fbShareImageUrl"));
        ssjjHaiWaiParams.addObj("vkJoinGroupID", FNPlatInternalMgr.getIntFnConfig("vkJoinGroupID"));
        ssjjHaiWaiParams.add("vkJoinGroupLink", FNPlatInternalMgr.getStringFnConfig("vkJoinGroupLink"));
        ssjjHaiWaiParams.add("vkShareTitle", FNPlatInternalMgr.getStringFnConfig("vkShareTitle"));
        ssjjHaiWaiParams.add("vkShareLink", FNPlatInternalMgr.getStringFnConfig("vkShareLink"));
        ssjjHaiWaiParams.add("vkShareImageUrl", FNPlatInternalMgr.getStringFnConfig("vkShareImageUrl"));
        ssjjHaiWaiParams.add("vkShareDescription", FNPlatInternalMgr.getStringFnConfig("vkShareDescription"));

        // Only the role id and server id come from the request, so params must be non-null here.
        final String roleId = params.get("hw_param_fb_roleId");
        final String serverId = params.get("hw_param_fb_serverId");
        SsjjHaiWaiListener shareLikeListener = new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                if (listener != null) {
                    SsjjFNParams fnParams = new SsjjFNParams();
                    // type_shared and msg are copied when a reply exists. The listener's message
                    // is this msg field, not the SDK's message argument, so it is null when the
                    // reply is null or lacks msg.
                    if (ssjjHaiwaiParams != null) {
                        String typeShared = ssjjHaiwaiParams.get("type_shared");
                        String msgShared = ssjjHaiwaiParams.get("msg");
                        fnParams.put("type_shared", typeShared);
                        fnParams.put("msg", msgShared);
                    }
                    if (state == 0) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, fnParams.get("msg"), fnParams);
                        } else {
                            listener.onCallback(1, fnParams.get("msg"), fnParams);
                        }
                        LogUtil.i("show share and like successful");
                    } else {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, fnParams.get("msg"), fnParams);
                        } else {
                            listener.onCallback(0, fnParams.get("msg"), fnParams);
                        }
                        LogUtil.e("show share and like failed");
                    }
                }
            }
        };
        // Both dialogs get the same config-built params, role, server and listener; only the SDK
        // method differs.
        if (SHRAE_TYPE.equals(type)) {
            Welvaren.getInstance().showShareDialog(
                    activity, ssjjHaiWaiParams, roleId, serverId, shareLikeListener);
        } else {
            Welvaren.getInstance().showLikeDialog(
                    activity, ssjjHaiWaiParams, roleId, serverId, shareLikeListener);
        }
    }

    /**
     * Set once logPaySuccess has reported a purchase. It is static and nothing here resets it, so
     * from then on logPayFinish returns without reporting while the class stays loaded.
     */
    private static boolean isUseLogPaySuc = false;

    /**
     * 支付成功
     *
     * @param activity
     * @param params
     * @param listener
     */
    @Deprecated
    private void logPaySuccess(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // Trace: if func_logPayFinish ran first, isUseLogPayFinish is true and this returns
        // without logging. If this method runs first, it sets isUseLogPaySuc, which blocks
        // logPayFinish. It never checks its own flag, so repeated calls each report.
        if (isUseLogPayFinish) {
            return;
        }
        String paysuccess_price = "";
        String orderId = "";
        // With null params both values stay empty strings. With params present, a missing key
        // gives whatever get returns for it.
        if (null != params) {
            paysuccess_price = params.get("hw_param_log_money");
            orderId = params.get("hw_param_order_id");
        }

        Map<String, Object> map = new HashMap<>();
        // The order id is sent under two keys, event_purchase_orderId and event_order_id;
        // logPayFinish sends only event_order_id.
        map.put("event_purchase_amount", paysuccess_price);
        map.put("event_purchase_orderId", orderId);
        map.put("event_order_id", orderId);
        Welvaren.getInstance().purchaseEvent(activity, map);
        isUseLogPaySuc = true;
        LogUtil.i("logPaySuccess：" + "price=" + paysuccess_price+",orderId="+orderId);

    }

    /**
     * 支付结束
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void logPayFinish(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // The mirror of logPaySuccess. It is blocked once logPaySuccess has reported, and it sets
        // isUseLogPayFinish, which blocks logPaySuccess from then on. Repeated calls of this
        // method each report.
        if (isUseLogPaySuc) {
            return;
        }
        String paysuccess_price = "";
        String orderId = "";
        if (null != params) {
            // Reads param_pay_money and param_pay_orderid, which are different keys from the
            // hw_param_ keys logPaySuccess reads.
            paysuccess_price = params.get("param_pay_money");
            orderId = params.get("param_pay_orderid");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("event_purchase_amount", paysuccess_price);
        map.put("event_order_id", orderId);
        Welvaren.getInstance().purchaseEvent(activity, map);
        isUseLogPayFinish = true;
        LogUtil.i("logPayFinish：" + "price=" + paysuccess_price+",orderId="+orderId);
    }

    /**
     * The counterpart flag, set by logPayFinish and checked by logPaySuccess. Java allows a field
     * to be declared after the methods that use it.
     */
    private static boolean isUseLogPayFinish = false;

    /**
     * 登入前资源加载开始
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void logloadStartBeforeLogin(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // This method and the next two send no data: params and listener are ignored, and the SDK
        // receives no event map.
        LogUtil.i("logloadStartBeforeLogin");
        Welvaren.getInstance().loadStartBeforeLoginLog(activity, null);
    }

    private void logloadFinishBeforeLogin(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logloadFinishBeforeLogin");
        Welvaren.getInstance().loadFinishBeforeLoginLog(activity, null);
    }

    private void logClickEnterGame(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logClickEnterGame");
        Welvaren.getInstance().clickEnterLog(activity, null);
    }

    private void logRoleLogin(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("logRoleLogin");
        // Role name and id are renamed to event_role_name and event_role_id. params must be
        // non-null, and the listener is not called.
        String roleName = params.get("hw_param_log_roleName");
        String roleId = params.get("hw_param_log_roleId");
        Map<String, Object> map = new HashMap<>();
        map.put("event_role_name", roleName);
        map.put("event_role_id", roleId);
        Welvaren.getInstance().roleLoginLog(activity, map);
    }

    private void loginServerLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

    }

    /**
     * 打点-完成新手引导
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void logFinishGuide(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // Starts as an empty string, so the event is still sent with its key when params is null.
        String informationContent = "";
        if (params != null) {
            informationContent = params.get("hw_param_logFinishGuide_contentId");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("event_finish_guide_content_id", informationContent);
        Welvaren.getInstance().finishGuideEvent(activity, map);
    }

    /**
     * 打点-结婚事件
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void logMarry(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // This method and the next two send an empty map; nothing from the request is forwarded
        // and the listener is not called.
        Map<String, Object> map = new HashMap<>();
        Welvaren.getInstance().marryEvent(activity, map);
    }

    /**
     * 打点-加入公会
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void logJoinGangs(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        Map<String, Object> map = new HashMap<>();
        Welvaren.getInstance().joinGangsEvent(activity, map);
    }

    /**
     * 打点-在国际频道发言
     *
     * @param activity
     * @param params
     * @param listener
     */
    private void logSpeakWorld(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        Map<String, Object> map = new HashMap<>();
        Welvaren.getInstance().speakWorld(activity, map);
    }

    private void logEventLog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // Only the event name is forwarded, and params must be non-null.
        String eventName = params.get("hw_param_logEventName");
        Welvaren.getInstance().eventLog(activity, eventName);
    }

    private void selectLanguage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String languageType =  params.get("hw_param_language_type");
        // The language is switched before the null-listener check, so a call without a listener
        // still switches.
        boolean switched = Welvaren.getInstance().selectLanguage(activity, languageType);

        if (null == listener) return;
        // The boolean result is reported with the usual remapped codes and null params.
        if (switched) {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(0, "Switch success", null);
            } else {
                listener.onCallback(1, "Switch success", null);
            }
            return;
        } else {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "Switch fail", null);
            } else {
                listener.onCallback(0, "Switch fail", null);
            }
        }
    }


    /**
     * 视频广告是否可用
     */
    private void isRewardedVideoAvailable(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // With no listener the SDK is not even queried.
        if (null == listener) return;
        // A synchronous check. An ad that is not ready is reported with the failure code and the
        // loading message, not as an error.
        boolean available = Welvaren.getInstance().isRewardedVideoAdAvailable();
        if (available) {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(0, "广告加载成功", null);
            } else {
                listener.onCallback(1, "广告加载成功", null);
            }
        } else {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "广告正在加载", null);
            } else {
                listener.onCallback(0, "广告正在加载", null);
            }
        }
    }

    /**
     * 播放视频广告
     */
    private void showRewardedVideo(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if (null == listener) return;
        // Playback needs a logged-in SDK session. Without one, the failure code is sent at once
        // and no ad is requested.
        if (!Welvaren.getInstance().isLogin()) {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "Please login first", null);
            } else {
                listener.onCallback(0, "Please login first", null);
            }
            return;
        }
        // Placement name and position go straight to the SDK.
        String placementName = params.get("hw_param_video_placementName");
        String position = params.get("hw_param_video_position");
        Welvaren.getInstance().showRewardedVideoAd(placementName, position, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams data) {
                if (state == 0) {
                    SsjjFNParams fnParams = new SsjjFNParams();
                    // Reward fields are renamed with the hw_param_video_ prefix; for example,
                    // rewardAmount becomes hw_param_video_rewardAmount. On failure the listener
                    // gets null params.
                    fnParams.put("hw_param_video_placementId", data.get("placementId"));
                    fnParams.put("hw_param_video_placementName", data.get("placementName"));
                    fnParams.put("hw_param_video_rewardName", data.get("rewardName"));
                    fnParams.put("hw_param_video_rewardAmount", data.get("rewardAmount"));
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(0, "Play video success", fnParams);
                    } else {
                        listener.onCallback(1, "Play video success", fnParams);
                    }
                } else {
                    if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                        listener.onCallback(1, "Play video fail", null);
                    } else {
                        listener.onCallback(0, "Play video fail", null);
                    }
                }
            }
        });
    }

    /**
     * 获取地区信息
     */
    abstract String getRegion();

    private void getRegionInfo(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // Returns at once when there is no listener; the region data comes from the static
        // WelvarenLanguage.getRegionInfo and not from the activity.
        if (null == listener) return;
        WelvarenLanguage.RegionInfo regionInfo = WelvarenLanguage.getRegionInfo();
        // A null region info is reported with the failure code and null params.
        if (regionInfo == null) {
            if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                listener.onCallback(1, "get region info fail", null);
            } else {
                listener.onCallback(0, "get region info fail", null);
            }
            return;
        }
        SsjjFNParams fnParams = new SsjjFNParams();
        fnParams.put("hw_param_country", regionInfo.country);
        fnParams.put("hw_param_language", regionInfo.lang);
        fnParams.put("hw_param_location", regionInfo.location);
        // switch_server is turned into text with String.valueOf so that it fits the string map.
        fnParams.put("hw_param_switch_server", String.valueOf(regionInfo.switch_server));
        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
            listener.onCallback(0, "get region info success", fnParams);
        } else {
            listener.onCallback(1, "get region info success", fnParams);
        }
    }

    /**
     * 翻译接口
     *
     * @param activity 当前Activity
     * @param params   转换code
     * @param listener 监听器
     */
    private void translateContent(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        LogUtil.i("调用单个翻译接口...");
        // The request is copied as it is, so the caller supplies whatever keys the SDK's
        // translateContent reads. On success every reply field is returned.
        SsjjHaiWaiParams ssjjParams = convertFnParams(params);
        Welvaren.getInstance().translateContent(activity, ssjjParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                if (state == 0) {
                    SsjjFNParams fnparams = convertSsjjHaiWaiParams(ssjjHaiwaiParams);
                    if (listener != null) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(0, message, fnparams);
                        } else {
                            listener.onCallback(1, message, fnparams);
                        }
                    }
                    LogUtil.i("翻译成功：" + message);
                } else {
                    if (listener != null) {
                        if (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false)) {
                            listener.onCallback(1, message, new SsjjFNParams());
                        } else {
                            listener.onCallback(0, message, new SsjjFNParams());
                        }
                    }
                    LogUtil.e("翻译失败：" + message);
                }
            }
        });
    }

    /**
     * 批量翻译接口
     *
     * @param activity 必传当前Activity
     * @param params   转换code
     * @param listener 监听器
     */
    private void translateBatch(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        LogUtil.i("调用批量翻译接口...");
        // The content may arrive either as an object entry holding a List of FNParam or as a plain
        // string entry. Both end up as one string under the same key.
        StringBuilder contentBuilder = new StringBuilder();
        try {
            // 内容为FNParam列表时拼成JSON数组
            List<FNParam> contentList = (List<FNParam>) params.getObj("hw_param_translate_content");
            // For example, a list of two FNParam objects a and b becomes "[" + a.toJson() + "," +
            // b.toJson() + "]", with no comma after the last item.
            if (contentList != null && !contentList.isEmpty()) {
                contentBuilder = new StringBuilder("[");
                for (int i = 0; i < contentList.size(); i++) {
                    contentBuilder.append(contentList.get(i).toJson());
                    if (i < contentList.size() - 1) {
                        contentBuilder.append(",");
                    }
                }
                contentBuilder.append("]");
            }
        } catch (Throwable t) {
            contentBuilder = new StringBuilder();
        }
        // Also reached for a null or empty list, which leaves the builder empty. A missing string
        // entry then becomes empty text.
        if (TextUtils.isEmpty(contentBuilder.toString())) {
            String contentStr = params.get("hw_param_translate_content");
            contentBuilder = new StringBuilder(contentStr == null ? "" : contentStr);
        }
        // This writes into the caller's own params object, so its string entry holds the joined
        // text after the call.
        params.put("hw_param_translate_content", contentBuilder.toString());
        SsjjHaiWaiParams ssjjParams = convertFnParams(params);
        Welvaren.getInstance().translateBatch(activity, ssjjParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiwaiParams) {
                // Unlike translateContent, codes here are fixed: 0 on success and 1 on failure.
                if (state == 0) {
                    final SsjjFNParams fnparams = convertSsjjHaiWaiParams(ssjjHaiwaiParams);
                    if (listener != null) {
                        listener.onCallback(0, message, fnparams);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, message, new SsjjFNParams());
                    }
                }
            }
        });
    }

    private void getSdkData(Activity activity, SsjjFNParams fnParams, final SsjjFNListener listener) {
        // A null activity returns without calling the listener. Otherwise the request goes through
        // whole, and the codes are fixed at 0 and 1 with fixed messages, dropping the SDK message.
        if (activity == null) {
            return;
        }
        SsjjHaiWaiParams params = convertFnParams(fnParams);
        Welvaren.getInstance().getSdkData(activity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                if (code == 0) {
                    final SsjjFNParams params = convertSsjjHaiWaiParams(data);
                    if (listener != null) {
                        listener.onCallback(0, "获取成功", params);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "获取失败", new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * 调用扩展接口内部接口
     *
     * @param activity 必传当前Activity
     * @param params   转换code
     * @param listener 监听器
     */
    private void invokeSdk(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // Both activity and listener are required; without either the call returns silently.
        if (activity == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The method name is a string entry. Its arguments are a nested SsjjFNParams stored as an
        // object entry, and a missing nested object becomes empty SDK params.
        String methodName = params.get("hw_param_invoke_method_name");
        SsjjFNParams tmpParams = (SsjjFNParams) params.getObj("hw_param_invoke_method_params");
        SsjjHaiWaiParams ssjjHaiWaiParams = convertFnParams(tmpParams);
        // A false return from Welvaren.invoke is reported at once with code 1 and a message naming
        // the method; the callback below is not used for it.
        if (!Welvaren.getInstance().invoke(activity, methodName, ssjjHaiWaiParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int state, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (state == 0) {
                    if (listener != null) {
                        SsjjFNParams fnParams = new SsjjFNParams();
                        SsjjFNParams result = new SsjjFNParams();
                        // Unlike the other handlers, the reply is not flattened. Both of its maps
                        // go into a new SsjjFNParams nested under hw_param_invoke_method_result.
                        result.map().putAll(ssjjHaiWaiParams.toStrMap());
                        result.mapObj().putAll(ssjjHaiWaiParams.toObjMap());
                        fnParams.putObj("hw_param_invoke_method_result", result);
                        listener.onCallback(0, message, fnParams);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, message, new SsjjFNParams());
                    }
                }
            }
        })) {
            listener.onCallback(1, "method：" + methodName + " is not exist", new SsjjFNParams());
        }
    }

    /**
     * Builds the SDK request by putting every object entry and string entry of fnParams into a new
     * SsjjHaiWaiParams. Null input gives an empty one, so handlers can pass optional params
     * without checking them first.
     */
    private SsjjHaiWaiParams convertFnParams(SsjjFNParams fnParams) {
        SsjjHaiWaiParams ssjjParams = new SsjjHaiWaiParams();
        if (fnParams != null) {
            ssjjParams.toObjMap().putAll(fnParams.mapObj());
            ssjjParams.toStrMap().putAll(fnParams.map());
        }
        return ssjjParams;
    }

    /**
     * Builds one test-panel row. isSpecial only sets needEditText, and init always passes false.
     * If put throws a JSONException, the stack trace is printed and the object is returned with
     * the keys set so far.
     */
    private JSONObject transformJson(String functionType, String apiName, String description, boolean isSpecial) {
        JSONObject object = new JSONObject();
        try {
            object.put("funcType", functionType);
            object.put("apiName", apiName);
            object.put("apiDescription", description);
            if (isSpecial) {
                object.put("needEditText", true);
            } else {
                object.put("needEditText", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The reverse of convertFnParams: every string entry and object entry of the SDK reply goes
     * into a new SsjjFNParams. A null reply gives empty params, so this path never hands a
     * listener null.
     */
    private SsjjFNParams convertSsjjHaiWaiParams(SsjjHaiWaiParams ssjjHaiwaiParams) {
        SsjjFNParams fnParams = new SsjjFNParams();
        if (ssjjHaiwaiParams != null) {
            fnParams.map().putAll(ssjjHaiwaiParams.toStrMap());
            fnParams.mapObj().putAll(ssjjHaiwaiParams.toObjMap());
        }
        return fnParams;
    }


}

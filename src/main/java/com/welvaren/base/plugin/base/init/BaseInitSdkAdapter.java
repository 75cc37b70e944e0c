/*
 * Provides the shared setup and teardown for the SDK's third-party integrations on top of
 * BaseInitSdk, and each override runs the parent's step first. applicationInit hands the local and
 * region-based settings to ThirdSdkControlCenter. init prepares the third-party UI controller and
 * the Google services, then gives one shared pay listener to the other store entries. setSdkServer
 * points each store entry at its order-verification URL from NetUrls, and release destroys
 * ThirdSdkControlCenter. Each Google step sits in its own try block, so a failure in one does not
 * stop the next.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.rustore.RuStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

/**
 * 初始化sdk基类，一些公共的初始化处理
 */
public class BaseInitSdkAdapter extends BaseInitSdk {

    /**
     * sdk初始化
     * 默认的公共处理是初始化第三方支付库
     */
    @Override
    public void init(final Context context, SsjjHaiWaiParams params) {
        super.init(context, params);

        //第三方UI业务控制器初始化
        ThirdUIController.getInstance().init(context);

        //初始化第三方google登录及支付
        this.initGoogle(context, params);

        //初始化华为、三星、亚马逊等渠道支付
        try {
            // One listener instance is shared by all six store entries. Only response code -1001
            // gets a reaction: a localized toast telling the user an earlier order is still in
            // progress and to retry later. Every other code is ignored here.
            ResultCallback payListener = new ResultCallback() {
                @Override
                public void onCallback(int responseCode, String message, EventParams optional) {
                    if (responseCode == -1001) {
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
                    }
                }
            };
            // Each cast requires an Activity context. A non-Activity context throws
            // ClassCastException, which the catch below logs, and the entries after the failing
            // line then get no listener.
            HuaWeiEntry.getInstance().setPayListener((Activity) context,payListener);
            OneStoreEntry.getInstance().setPayListener((Activity) context,payListener);
            SamsungEntry.getInstance().setPayListener((Activity) context,payListener);
            AmazonEntry.getInstance().setPayListener((Activity) context,payListener);
            CatappultEntry.getInstance().setPayListener((Activity) context,payListener);
            RuStoreEntry.getInstance().setPayListener((Activity) context,payListener);
        } catch (Throwable e){
            Ut.logBaseException(e);
        }

    }

    /**
     * applicaton的init的处理
     */
    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
        // Runs after the parent's step and reads Region at this moment, so a subclass must set the
        // region before calling up, as BaseInitSdkAdapterImpl does.
        ThirdSdkControlCenter.init(context, WelvarenLocalConfig.sIsUsePureMode, WelvarenLocalConfig.sThirdSdkConfig, Region.getThirdSdkPrefConfigByRegion());
    }

    /**
     * 传递activity进行需要activity的sdk的初始化
     *
     * @param context - activity
     */
    @Override
    public void initAfterLoginFinished(final Context context) {
        //ironsource的广告初始化，依赖activity上下文
        IronsourceEntry.getInstance().initAdvertise((Activity) context);
    }

    /**
     * 设置各渠道的地址
     */
    @Override
    public void setSdkServer(Context context, boolean isTWPri) {
        // The NetUrls fields are read when this runs, so a later change to them reaches the
        // entries only if this method is called again.
        super.setSdkServer(context, isTWPri);
        //设置google的支付密钥验证方式的地址
        GoogleEntry.getInstance().setOrderUrl(NetUrls.sGoogleOrderUrl);
        GoogleEntry.getInstance().setPromoUrl(NetUrls.sGooglePromoUrl);
        //华为的支付密钥验证方式的地址
        HuaWeiEntry.getInstance().setOrderUrl(NetUrls.sHuaweiOrderUrl);
        OneStoreEntry.getInstance().setOrderUrl(NetUrls.sOneStoreOrderUrl);
        SamsungEntry.getInstance().setOrderUrl(NetUrls.sSamsungOrderUrl);
        AmazonEntry.getInstance().setOrderUrl(NetUrls.sAmazonOrderUrl);
        CatappultEntry.getInstance().setOrderUrl(NetUrls.sCatappultOrderUrl);
        RuStoreEntry.getInstance().setOrderUrl(NetUrls.sRuStoreOrderUrl);
    }


    /**
     * 一些sdk的回收操作
     */
    @Override
    public void release() {
        super.release();
        // Destroys the control center set up in applicationInit, after the parent's own release.
        ThirdSdkControlCenter.destroy();
    }

    /**
     * 初始化第三方google登录及支付SDK
     */
    private void initGoogle(Context context, SsjjHaiWaiParams params) {
        // Throwable is caught rather than Exception, so errors as well as exceptions from each
        // Google step are logged instead of propagating, and the remaining steps still run.
        try {
            GoogleEntry.getInstance().initFireBasePredict(context);
        } catch (Throwable e){
            Ut.logBaseException(e);
        }

        try {
            GoogleEntry.getInstance().initLogin(context);
        } catch (Throwable e){
            Ut.logBaseException(e);
        }

        try {
            // Purchase setup and the client key share one block, so setClientKey is skipped if
            // initPurchase throws. A null params object also throws here and is only logged.
            GoogleEntry.getInstance().initPurchase(context, params.getStringParam("googlePublicKey"));
            GoogleEntry.getInstance().setClientKey(params.getStringParam("clientKey"));
        } catch (Throwable e){
            Ut.logBaseException(e);
        }

        try {
            GoogleEntry.getInstance().initIntegrity(context);
        } catch (Throwable e){
            Ut.logBaseException(e);
        }
    }
}

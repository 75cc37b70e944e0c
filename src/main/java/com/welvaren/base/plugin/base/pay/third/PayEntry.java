/*
 * Static entry point for the payment module, where each method forwards to one collaborator and
 * returns its result unchanged. The collaborators are the shared PayDataManager singleton,
 * PayMethodDialog, PayActivity and PayServerConfig. initPaySdk first runs the UI colour
 * configuration and then stores the context in PayDataManager. closePay undoes this by releasing
 * the dialog and then clearing that stored context.
 */
package com.welvaren.base.plugin.base.pay.third;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.PayMethodDialog;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.base.plugin.base.pay.third.core.view.PayActivity;
import com.welvaren.net.WelvarenTradeInfo;

public class PayEntry {

    public static void initPaySdk(Context context){
        PayUiConfig.init();
        // Runs after PayUiConfig.init, which swallows its own failures, so the context is stored
        // even when no UI config class loads.
        PayDataManager.getInstance().setContext(context);
    }

    public static void startPay(Context context,WelvarenTradeInfo productInfo){
        PayMethodDialog.show(context,productInfo);
    }
    public static void startVipPay(Context context,WelvarenTradeInfo productInfo){
        PayActivity.launch(context,productInfo);
    }
    public static void initPayView(Context context){
        PayServerConfig.getInstance().fetchConfig(context);
    }
    public static boolean isPayAvailable(){
        return PayDataManager.getInstance().isEnabled();
    }
    public static int getPayMode(){
        return PayDataManager.getInstance().getCachedAreaIndex();
    }
    public static boolean isPayVisible(){
        return PayDataManager.getInstance().isChannelSelected();
    }
    public static int getPayState(){
        return PayDataManager.getInstance().getChannelIndex();
    }
    public static boolean isPayBusy(){
        // True when either flag is set, so it is true whenever isPayRunning is true; the second
        // lookup of the singleton happens only when isRestored is false.
        return PayDataManager.getInstance().isRestored() || PayDataManager.getInstance().isForced();
    }
    public static boolean isPayRunning(){
        return PayDataManager.getInstance().isForced();
    }
    public static void closePay(){
        PayMethodDialog.releaseDialog();
        PayDataManager.getInstance().clearContext();
    }
}

/*
 * Routes app-rating requests to a per-store PraiseHandler kept in a static map, which currently
 * holds only a RatingPopup under GOOGLE. init must run first, because it fills the map and
 * initialises each handler; until then getHandler returns null and rateWithScore does nothing.
 * showPraise reads the two ProtocolViewConfig flags. It then either runs the handler's own rating
 * dialog, whose score decides whether the handler's store prompt follows, or shows
 * PraiseGuideDialog.
 */
package com.welvaren.base.plugin.base.extension.priase;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.priase.rating.PraiseCallback;
import com.welvaren.base.plugin.base.extension.priase.rating.PraiseHandler;
import com.welvaren.base.plugin.base.extension.priase.rating.RatingPopup;
import com.welvaren.base.plugin.base.extension.priase.ui.PraiseGuideDialog;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public class StorePraiseManager {
    /**
     * Shared by all static calls; each init empties it and puts in fresh handler instances, so
     * state held by an earlier RatingPopup is dropped.
     */
    private static Map<StoreType, PraiseHandler> handlers = new HashMap<>();

    /**
     * Clearing before registering keeps repeated init calls from mixing old and new handlers; null
     * entries are skipped rather than initialised.
     */
    public static void init(Context context){
        clearHandlers();
        registerHandlers();
        for (Map.Entry<StoreType, PraiseHandler> entry : handlers.entrySet()) {
            PraiseHandler value = entry.getValue();
            if(value != null){
                value.init(context);
            }
        }
    }

    /**
     * With both flags true the rating dialog runs first and may lead to the store prompt. With
     * only welback enabled, PraiseGuideDialog is shown. With it disabled, nothing is shown and the
     * listener is never called.
     */
    public static void showPraise(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener){
        if(ProtocolViewConfig.getInstance().getWelbackEnabled()){
            if(ProtocolViewConfig.getInstance().getWelbackVisible()){
                //如果可以展示，展示引导商店应用评价
                rateWithScore(context,StoreType.GOOGLE,params,listener);
                Ut.logBaseI("StorePraise","显示假引导商店应用评价弹窗");
            }else{
                PraiseGuideDialog.getInstance().show(context, listener);
                Ut.logBaseI("StorePraise","显示引导商店应用评价弹窗");
            }
        }else{
            Ut.logBaseI("StorePraise","不显示引导商店应用评价");
        }
    }

    /**
     * Shows the handler's rating dialog and turns its PraiseCallback result into a listener
     * result: code 0 or a store prompt on a score, code 2 on cancel.
     */
    private static void rateWithScore(Context context,final StoreType type,final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        final PraiseHandler handler = getHandler(type);
        if(handler != null){
            handler.showRatingDialog(context,params,new PraiseCallback() {
                @Override
                public void onScore(String score) {
                    /*
                     *打分完成后，判断是否弹出google应用内评论弹窗
                     * 只有评论分数高于限制分数（默认3分）的才弹出 否则不弹出
                     */
                    double scoreNumber = Double.parseDouble(score);
                    // Example with no hw_param_limitRate: score "4" gives 4 > 3, so the store
                    // prompt follows; score "3" is not greater, so code 0 is reported without it.
                    double limitRate = 3.0d;

                    if(params != null && !Ut.isStringEmpty(params.get("hw_param_limitRate"))){
                        limitRate = Double.parseDouble(params.get("hw_param_limitRate"));
                    }
                    Ut.logBaseI("StorePraise","评价分数："+score);
                    // A limit of zero or below, from the param, lets every score through to
                    // handler.showPraise.
                    if(limitRate <= 0 || scoreNumber > limitRate){
                        Ut.logBaseI("StorePraise","弹出真引导弹窗");
                        handler.showPraise(context, params,listener);
                    }else{
                        Ut.logBaseI("StorePraise","评价分数过低，不展示真弹窗");
                        //直接返回打分完成
                        if(listener != null){
                            listener.onCallback(0,"praise suc",null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Ut.logBaseI("StorePraise","评价取消");
                    if(listener != null){
                        // Code 2 marks a cancel; only the rating dialog's dismiss path reaches
                        // here, when no score was chosen.
                        listener.onCallback(2,"praise cancel",null);
                    }
                }
            });
        }
    }

    /**
     * Skips both the ProtocolViewConfig checks and the rating dialog, going straight to the
     * handler's store prompt.
     */
    public static void showPraiseFor(Context context,StoreType type, SsjjHaiWaiParams params, SsjjHaiWaiListener listener){
        PraiseHandler handler = getHandler(type);
        handler.showPraise(context, params,listener);
    }

    /**
     * Every type, null included, resolves to the GOOGLE entry, since the default path falls back
     * to it.
     */
    private static PraiseHandler getHandler(StoreType type) {
        if(type != null){
            switch (type) {
            case GOOGLE:
                return handlers.get(type);
            default:
                break;

            }
        }
        return handlers.get(StoreType.GOOGLE);
    }

    private static void registerHandlers(){
        if(handlers != null){
            handlers.put(StoreType.GOOGLE, new RatingPopup());
        }
    }

    private static void clearHandlers(){
        handlers.clear();
    }

    public enum StoreType{
        GOOGLE,
    }
}

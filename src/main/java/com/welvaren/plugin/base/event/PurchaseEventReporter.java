/*
 * Reports one purchase to up to four analytics services in a fixed order: AppsFlyer (only when
 * WelvarenLocalConfig.sIsUseAfPurchaseEvent is set), then Facebook, Google and TikTok. Every
 * service takes its currency code from AppsFlyerEntry. The price string goes unchanged to
 * AppsFlyer, Facebook and TikTok, while the Google event converts it to a double.
 */
package com.welvaren.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.event.DefaultEventBehavior;
import com.welvaren.base.plugin.base.event.EventConstants;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

public class PurchaseEventReporter extends DefaultEventBehavior {
    @Override
    public void reportPurchase(Context activity, String moneyPice, String orderId) {
        //1.AF
        if (WelvarenLocalConfig.sIsUseAfPurchaseEvent) {
            reportAppsFlyerPurchase(activity, moneyPice, orderId);
        }
        //2.fb
        FacebookEntry.getInstance().logPurchaseEvent(activity, moneyPice, AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        //3.google
        reportGooglePurchase(activity, moneyPice);
        //4.tiktok
        TikTokEntry.getInstance().logPurchaseEvent(activity, moneyPice, orderId);
    }

    /**
     * af_order_id is added only for a non-empty order id, so a purchase without one still reports
     * revenue and currency.
     */
    private void reportAppsFlyerPurchase(Context activity, String moneyPice, String orderId) {
        EventParams eventParams = new EventParams();
        eventParams.putString("af_revenue", moneyPice);
        eventParams.putString("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        if(!Ut.isStringEmpty(orderId)) {
            eventParams.putString("af_order_id", orderId);
        }
        AppsFlyerEntry.getInstance().logEvent(activity, EventConstants.sPurchaseEvent, eventParams);
    }

    /**
     * Double.parseDouble throws on null or non-numeric text. Because this call comes after the
     * Facebook report and before the TikTok report, such a price ends reportPurchase before TikTok
     * is called.
     */
    private void reportGooglePurchase(Context activity, String moneyPice) {
        EventParams eventParams = new EventParams();
        // The same parsed amount fills both "value" and "price", e.g. "4.99" gives 4.99 for each.
        eventParams.putObject("value", Double.parseDouble(moneyPice));
        eventParams.putString("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        eventParams.putObject("price", Double.parseDouble(moneyPice));
        GoogleEntry.getInstance().logEvent(activity, EventConstants.sPurchaseEvent, eventParams);
    }

}

/*
 * Holds the payment channel choice for ChannelView. The constructor preselects the first channel
 * that is both hot and selectable and sets the confirm button's state to match. An item click
 * either toggles a stored per-channel flag or moves the single hot mark to the clicked item, and
 * then asks the host to redraw. confirm closes the popup and hands the selected channel to the
 * callback under the key updateCurChildChannel.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BasePresenter2;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

class ChannelPresenter extends BasePresenter2<ChannelContract> {

    private PayItem selectedChannel;
    private PayCallback callback;

    /**
     * Calls back into host at once, so the host's confirm button must already exist; with no hot
     * selectable channel, or an empty list, the button starts disabled.
     */
    public ChannelPresenter(ChannelContract host, ThirdPayView page, List<PayItem> channels) {
        super(host, page);
        for (PayItem item: channels) {
            if (item.isHot() && item.isSelectable()) {
                selectedChannel = item;
                host.setConfirmEnabled(true);
                return;
            }
        }
        host.setConfirmEnabled(false);
    }

    public void onItemClick(Context context, List<PayItem> channels, int position, int itemType, boolean isEnable) {
        // Disabled rows and out-of-range positions return early, without a refresh.
        if (!isEnable) {
            return;
        }
        if (channels == null || position >= channels.size()) {
            return;
        }
        PayItem item = channels.get(position);
        // item type 10004 toggles the stored flag instead of selecting the channel
        if (itemType == 10004) {
            // Flips the verified flag and persists it, keyed by the item's extra info; the
            // selected channel stays as it was.
            boolean verified = !item.isVerified();
            item.setVerified(verified);
            PayDataManager.getInstance().saveChannelFreePay(item.getExtraInfo(), verified);
        } else {
            // Clears hot on every channel first, so only the clicked item stays hot; clicking
            // position 2 leaves only item 2 hot and makes it the one confirm passes on.
            for (PayItem child: channels) {
                child.setHot(false);
            }
            item.setHot(true);
            selectedChannel = item;
            host.setConfirmEnabled(true);
        }
        host.refreshChannels();
    }

    /**
     * The popup is dismissed even without a callback. If no item was clicked and none started hot
     * and selectable, selectedChannel is still null and is passed on as null.
     */
    public void confirm() {
        page.dismissPopup();
        if (callback != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateCurChildChannel", selectedChannel);
            callback.onResult(params);
        }
    }

    /**
     * Closes the popup without notifying the callback.
     */
    public void cancel() {
        page.dismissPopup();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}

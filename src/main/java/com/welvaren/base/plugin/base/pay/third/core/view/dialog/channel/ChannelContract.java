/*
 * Lists what a channel-picker dialog's controller calls: reload the channel list and enable or
 * disable confirm.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

/**
 * @explain 子渠道选择弹框
 */
public interface ChannelContract extends DialogContract {
    void refreshChannels();

    void setConfirmEnabled(boolean enabled);
}

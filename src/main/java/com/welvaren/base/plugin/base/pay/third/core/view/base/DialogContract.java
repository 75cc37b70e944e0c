package com.welvaren.base.plugin.base.pay.third.core.view.base;

/**
 * Marker for anything a presenter drives: pages, dialogs and the pay activity.
 */
public interface DialogContract {
}

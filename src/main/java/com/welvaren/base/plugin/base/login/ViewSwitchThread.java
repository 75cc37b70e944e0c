/*
 * Hides parent.viewCur, then gives focus to the ViewBase stored as the tag of parent.viewNext.
 * That tag must be a ViewBase, or the cast throws.
 */
package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.ui.ViewBase;

class ViewSwitchThread extends Thread {
    BaseLoginAdapterImpl$34 parent;

    @Override
    public void run() {
        parent.viewCur.setVisibility(View.GONE);
        ViewBase viewBase = (ViewBase) parent.viewNext.getTag();
        parent.adapter.requestFocus(viewBase);
    }
}

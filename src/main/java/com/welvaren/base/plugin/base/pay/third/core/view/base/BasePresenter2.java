/*
 * Base for presenters holding a typed host contract and the pay page, both stored at construction.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.base;

import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;

public abstract class BasePresenter2<T extends DialogContract> {
    protected ThirdPayView page;
    protected T host;

    public BasePresenter2(T host, ThirdPayView page) {
        this.page = page;
        this.host = host;
    }
}

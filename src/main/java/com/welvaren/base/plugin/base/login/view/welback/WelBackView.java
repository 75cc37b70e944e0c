/*
 * Holds a welcome-back UI built by reflection from a custom class, or by ViewFactory as a
 * fallback. It calls initView once after construction. The three display modes (temporary,
 * temporary-bound and normal) and the view listener are forwarded to that object, and each call is
 * skipped when no view was built.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

public final class WelBackView extends BaseView{
	private final BaseViewWelBack welBackView;

	@Override
	protected List<String> getCustomViewClassNames() {
		return ViewClassNames.WEL_BACK_VIEW_CLASS_NAMES;
	}

	public WelBackView(Context context) {
		welBackView = createWelBackView(context);
		if (welBackView != null) {
			// initView is called here, after construction, rather than by the view's own
			// constructor.
			welBackView.initView(context);
		}
	}

	public void showTempWelBack() {
		if (welBackView != null) {
			welBackView.showTempWelBackView();
		}
	}

	public void showTempBindWelBack() {
		if (welBackView != null) {
			welBackView.showTempBindWelBackView();
		}
	}

	public void showNormalWelBack() {
		if (welBackView != null) {
			welBackView.showNormalWelBackView();
		}
	}

	public void setViewListener(IViewListener listener) {
		if (welBackView != null) {
			welBackView.setOnViewListener(listener);
		}
	}

	private BaseViewWelBack createWelBackView(Context context)
	{
		BaseViewWelBack rtnView;
		Class customViewClass = getCustomViewClass();
		if (null != customViewClass) {
			try {
				Constructor constructor=customViewClass.getConstructor(Context.class);
				// Same fallback rule as the protocol view: any reflection or cast failure is
				// logged and the factory default is used.
				rtnView = (BaseViewWelBack) constructor.newInstance(context);
			} catch (Exception e) {
				Ut.logBaseException(e);
				rtnView = ViewFactory.getInstance().createWelBackView(context);
			}
		} else {
			rtnView = ViewFactory.getInstance().createWelBackView(context);
		}
		return rtnView;
	}

	/**
	 * Returns the same instance the wrapper delegates to.
	 */
	public BaseViewWelBack getWelBackView() {
		return welBackView;
	}
}

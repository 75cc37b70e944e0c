/*
 * Builds the welcome-back presenter and forwards clicks to it. At construction it loads the first
 * class name in WEL_BACK_PRESENTER_CLASS_NAMES that resolves and instantiates it with (Context,
 * WelBackView). If no class loads or the instantiation fails, it uses the default
 * WelBackPresenter. Each dispatched click carries the cancel listener inside its params.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

public class WelBackPresenterLoader {
	private final BasePresenter<WelBackView> presenter;

	public WelBackPresenterLoader(Context context, WelBackView view) {
		this.presenter = createPresenter(context, view);
	}

	public void dispatchClick(int curViewType, int eventType, boolean isFastClick, SsjjHaiWaiParams params, CancelListener listener) {
		if (presenter != null) {
			if(params == null) {
				// A fresh params object is created when none is given, so the listener can always
				// be attached.
				params = new SsjjHaiWaiParams();
			}
			params.addObj("listener", listener);
			presenter.onClick(curViewType, eventType, isFastClick, params);
		}
	}

	private List<String> getPresenterClassNames() {
		return ViewClassNames.WEL_BACK_PRESENTER_CLASS_NAMES;
	}

	private BasePresenter<WelBackView> createPresenter(Context context, WelBackView view) {
		Class<?> aClass = findPresenterClass();
		try {
			if (aClass != null) {
				// A class that loads but lacks the right constructor or type falls through to the
				// default presenter without logging.
				return (BasePresenter<WelBackView>) aClass.getConstructor(Context.class, WelBackView.class).newInstance(context, view);
			}
		} catch (Exception ignored) {
		}
		return new WelBackPresenter(context, view);
	}

	private Class<?> findPresenterClass() {
		// The first name that loads wins, even if later construction fails. Null means no name
		// resolved.
		for (String className : getPresenterClassNames()) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException ignored) {
			}
		}
		return null;
	}
}

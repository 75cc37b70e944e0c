/*
 * An abstract welcome-back screen that records at construction whether the screen is landscape,
 * and offers three show variants that each store a type code before calling the matching abstract
 * hook that a subclass implements.
 */
package com.welvaren.base.plugin.base.login.view.welback.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.utils.Ut;

/**
 * 描述：欢迎回来界面
 */
public abstract class BaseViewWelBack extends BaseViewFrame {
	/**	是否是横屏	*/
	protected boolean mIsLandscape = false;

	/**	界面类型	*/
	protected int mBindType = 5;

	public BaseViewWelBack(Context paramContext) {
		super(paramContext);
		this.mIsLandscape = Ut.isScreenLandscape(paramContext);
	}

	public abstract void initView(Context paramContext);

	/**
	 * Each show method writes mBindType first (2 here, 6 and 1 below), so the subclass hook can
	 * read which variant was asked for; until one runs, mBindType keeps its default of 5.
	 */
	public void showTempWelBackView() {
		setType(2);
		showTempWelBackViewReal();
	}

	public void showTempBindWelBackView() {
		setType(6);
		showTempBindWelBackViewReal();
	}

	public void showNormalWelBackView() {
		setType(1);
		showNormalWelBackViewReal();
	}
	public void setType(int paramInt) {
		this.mBindType = paramInt;
	}
	protected abstract void showTempWelBackViewReal();

	protected abstract void showTempBindWelBackViewReal();

	protected abstract void showNormalWelBackViewReal();
}

/*
 * Plugs the tool into the SsjjFN adapter framework but leaves nearly all behavior to the base
 * class. Function support is answered by the inherited isIn check, and invoke is passed straight
 * through. The lifecycle, payment, logging and listener hooks are overridden with empty bodies, so
 * calling them here does nothing and their listeners are not notified.
 */
package com.lanvelor.fnsdk.tool.tiktok;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public class FNToolAdapter extends SsjjFNAdapter {
	/**
	 * Support is decided only by the inherited isIn lookup on the given name.
	 */
	@Override
	public boolean isSurportFunc(String funName) {
		return isIn(funName);
	}

	@Override
	public boolean invoke(Activity a, String funcName, SsjjFNParams params, SsjjFNListener l) {
		return super.invoke(a, funcName, params, l);
	}

	@Override
	public void init(Activity a, SsjjFNInitListener l) { 
	}

	@Override
	public void login(final Activity a) {
	}

	@Override
	public void pay(Activity a, SsjjFNProduct product, SsjjFNPayListener l) {
	}

	@Override
	public void exit(SsjjFNExitListener l) {
	}
	
	@Override
	public void logLoginFinish(String usrId) {
	}

	@Override
	public void logCreateRole(String server, String usrId, String roleName, String gender) {
	}

	@Override
	public void logRoleLevel(String level, String vip) {
	}

	@Override
	public void logSelectServer(String server, String usrId, String roleName) {
	}

	@Override
	public void setUserListener(SsjjFNUserListener l) {
	}
}

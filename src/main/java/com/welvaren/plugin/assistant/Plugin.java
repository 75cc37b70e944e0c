/*
 * Singleton entry point for the assistant plugin, holding shared static state that the other
 * assistant classes read. appContext and context are set by init and refreshed by loadData and
 * show, and most calls pass context on. setServerId may come before init: the value waits in a
 * field until init copies it into AssistantInfo. Outbound calls go through reflection, so the
 * plugin builds and runs without the base plugin. When the base plugin is absent, each call is
 * only logged.
 */
package com.welvaren.plugin.assistant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ActionDispatcher;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantInfo;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.utils.Ut;

import java.lang.reflect.Method;

/**
 * The assistant plugin's facade for the game and the demo: init, data, show/hide, red tip,
 * lifecycle; inbound events from the base plugin (login, app info, host actions) go to
 * AssistantManager and ActionDispatcher; outbound events go to the base plugin's SdkManager when
 * it is in the build.
 */
public class Plugin {
	private static final String TAG = "Plugin";
	/**
	 * Resolved by name on every outbound call. When the class is absent, callSdkManager logs the
	 * failure and returns null.
	 */
	private static final String SDK_MANAGER = "com.welvaren.base.plugin.base.SdkManager";
	/**
	 * Created lazily by getInstance and kept for the process lifetime.
	 */
	private static Plugin instance = null;

	/** The application context; ResourceLoader reads it once, so init sets it before any image. */
	public static Context appContext = null;
	/** The Activity the assistant runs on. */
	public static Context context = null;
	/** The player hid the assistant from its menu; shaking brings it back. */
	public static boolean USER_HIDE = false;
	public static boolean showFBLive = false;

	/**
	 * Kept here until init, because AssistantInfo needs a context that may not exist yet.
	 */
	private String serverId = null;

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized Plugin getInstance() {
		if (instance == null) {
			instance = new Plugin();
		}
		return instance;
	}

	/** Set before init, so init runs with it in place. */
	public void setServerId(String serverId) {
		this.serverId = serverId;
		// Before init, appContext is null, so only the field is stored; init applies it later.
		if (appContext != null) {
			AssistantInfo.getInstance(appContext).serverId = serverId;
		}
	}

	/** Contexts and language first (the images depend on both), then the app info given. */
	public void init(Activity activity, Bundle params) {
		// The application context outlives the Activity, which is why it, and not the Activity, is
		// kept as appContext.
		appContext = activity.getApplicationContext();
		context = activity;
		LanguageHelper.initLanguage(activity);
		AssistantInfo info = AssistantInfo.getInstance(activity);
		if (serverId != null) {
			info.serverId = serverId;
		}
		if (params != null) {
			// The current AssistantInfo value is the default, so a missing key keeps it. For
			// example, a Bundle holding only roleId leaves clientId and clientKey unchanged.
			info.clientId = params.getString("clientId", info.clientId);
			info.clientKey = params.getString("clientKey", info.clientKey);
			info.roleId = params.getString("roleId", info.roleId);
		}
	}

	/** -1 while nobody is logged in (the base plugin is asked for the user), 0 when loading. */
	public int loadData(Activity activity) {
		// Refreshed on every call, so dispatch, notifyChanged and onDestroy use the latest
		// Activity.
		context = activity;
		return AssistantManager.getInstance().loadData(activity);
	}

	/** Shows the floating assistant on the Activity; level is the player's role level. */
	public void show(Activity activity, int level) {
		context = activity;
		Ut.logAssistantI(TAG, "show, level " + level);
		AssistantManager.getInstance().show(activity);
	}

	public void hide() {
		AssistantManager.getInstance().hide();
	}

	/** The red tip on the chat item and the sprite: something waits in customer service. */
	public void updateAssistantIcon(boolean show) {
		// Before init, loadData or show, nothing is stored or redrawn.
		if (context == null) {
			return;
		}
		// The stored value is a 1/0 flag, not a real message count.
		Ut.setIntParam(context, "sp_file_name_customer_service", "sp_key_customer_service_unread_count", show ? 1 : 0);
		FloatAssistant.getInstance().updateMenuIcon(2009, show ? "assi_menu_ocs_tip.png" : "assi_menu_ocs.png");
		// Layout mode 1 goes with the tip image and 0 with the plain one; ChatPanelView sets 0
		// when the chat opens.
		FloatAssistant.getInstance().setLayoutMode(show ? 1 : 0);
	}

	/** Tears the assistant down and closes the game's Activity. */
	public void exitApp() {
		// The assistant is torn down before the Activity finishes. finish runs only when context
		// is an Activity, not when it is null.
		AssistantManager.getInstance().destroy();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public void openDevLog(boolean open) {
		SdkLog.setDebug(open);
		SdkLog.showMessage(context, "assistant log " + (open ? "on" : "off"));
	}

	public void runOnUiThread(Context ctx, Runnable runnable) {
		Ut.runOnUiThread(ctx, runnable);
	}

	// ---- events from the base plugin and the host

	public void onLoginResult(Bundle login) {
		AssistantManager.getInstance().onLoginResult(login);
	}

	public void onAppInfo(Bundle appInfo) {
		AssistantManager.getInstance().applyAppInfo(appInfo);
	}

	/** A host command: shareGame, hide, exitApp, setShowDirect, aihelp. */
	public Object dispatch(String action, Object extra) {
		return ActionDispatcher.dispatch(context, action, extra);
	}

	public void onResume() {
		AssistantManager.getInstance().resumeAssistant();
	}

	public void onPause() {
		AssistantManager.getInstance().pauseAssistant();
	}

	public void onDestroy() {
		AssistantManager.getInstance().release(context);
	}

	// ---- events to the base plugin

	/**
	 * target "base": requestUser / requestAppInfo make the base plugin hand over the login and the
	 * app info, aihelp opens its customer service. Anything else is logged for the host.
	 */
	public void notifyChanged(String target, String event, Object data) {
		Ut.logAssistantI(TAG, "notifyChanged " + target + ", " + event + ", " + data);
		if (!"base".equalsIgnoreCase(target)) {
			return;
		}
		if ("requestUser".equals(event) || "requestAppInfo".equals(event)) {
			// An empty Class array selects the no-argument overload.
			Object logged = callSdkManager("isLogin", new Class[0]);
			// Boolean.TRUE.equals treats false and null alike, so a missing base plugin also skips
			// the update.
			if (Boolean.TRUE.equals(logged)) {
				callSdkManager("updateUserInfoToAssistant", new Class[0]);
			}
		} else if ("aihelp".equals(event)) {
			AssistantInfo info = AssistantInfo.getInstance(context);
			// The types array must match the target's parameter list exactly, or getMethod throws;
			// that is caught and logged in callSdkManager.
			callSdkManager("openCustomerServices", new Class[]{Context.class, String.class, String.class, String.class},
					context, info.serverId, info.roleId, "");
		}
	}

	/**
	 * getInstance is invoked with a null receiver because it is static. Any Throwable is logged
	 * and yields null, including a missing class or method and an exception thrown by the target.
	 * A void target also returns null on success, so null alone does not mean failure.
	 */
	private static Object callSdkManager(String name, Class[] types, Object... args) {
		try {
			Class<?> clazz = Class.forName(SDK_MANAGER);
			Object manager = clazz.getMethod("getInstance").invoke(null);
			Method m = clazz.getMethod(name, types);
			return m.invoke(manager, args);
		} catch (Throwable e) {
			Ut.logAssistantI(TAG, "base plugin not reached: " + e);
			return null;
		}
	}
}

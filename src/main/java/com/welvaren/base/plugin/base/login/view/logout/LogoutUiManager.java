/*
 * Static manager for the exit dialog and the promo image it shows. init stores the context and
 * AppInfo; requestExitUi posts to NetUrls.sExitUiUrl, decrypts the reply into click type, URL and
 * extra, and caches the picture on disk under an MD5-of-URL name, setting exitUiImagePath once the
 * file exists. showLogoutDialog builds a dialog from a view found by reflection, or from
 * ViewFactory, and wires logout, close and frame buttons to that stored config. All state is
 * static and shared, so init must run before the other calls, and reset clears only context,
 * listener and dialog.
 */
package com.welvaren.base.plugin.base.login.view.logout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.DialogUtil;
import com.welvaren.base.plugin.base.utils.MarketUtil;
import com.welvaren.utils.common.storage.PathUtils;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 退出浮窗入口类
 */
public class LogoutUiManager {
	/** 活动退出浮窗地址 */
	private static String exitUiUrl = "";
	/**
	 * "open_web" is not tested by name; it, and the "" that applyExitUi stores when item_click is
	 * absent, both fall to the web view branch.
	 */
	private static String exitUiClickType = "open_web";
	private static String exitUiExtra = "";
	/** 活动退出浮窗图片的本地路径 */
	private static String exitUiImagePath = "";
	private static Context context;

	private static WelvarenLogoutListener logoutListener;
	/**
	 * Each showLogoutDialog call replaces this reference without dismissing a dialog already held.
	 */
	private static Dialog logoutDialog;

	public static AppInfo appInfo;
	
	private static List<String> getViewClassNames() {
		return ViewClassNames.logoutViewClassNames;
	}
	
	//region 暴露接口
	public static void init(Context context) {
		LogoutUiManager.context = context;
		appInfo = AppInfo.getInstance();

	}
	
	public static void showLogoutDialog(Activity context, WelvarenLogoutListener l) {
		logoutListener = l;
        // The dialog uses the context stored by init, while the view below is built with the
        // Activity argument.
        logoutDialog = DialogUtil.createDialog(LogoutUiManager.context);
		logoutDialog.setOnKeyListener(dialogKeyListener);
		logoutDialog.setCancelable(true);
		logoutDialog.setCanceledOnTouchOutside(false);
		logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {}
		});

		// Resource 0 means the window shows and hides with no animation.
		logoutDialog.getWindow().setWindowAnimations(0);

		BaseViewLogout view = createLogoutView(context);
		// The image path may still be empty, because the request and download run asynchronously
		// and may not have finished.
		View v = view.createView(context, exitUiImagePath);
		WindowManager.LayoutParams params = logoutDialog.getWindow().getAttributes();
		// The dialog window takes its size from the root view's layout params, so createView must
		// set them.
		params.width = v.getLayoutParams().width;
		params.height = v.getLayoutParams().height;
		logoutDialog.getWindow().setAttributes(params);

		logoutDialog.setContentView(v);

		if (view.btnLogout != null) {
			view.btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (logoutDialog != null) {
						// Dismissed before the listener runs, so the dialog is already gone when
						// onLogout acts.
						logoutDialog.dismiss();
					}
					if (logoutListener != null) {
						logoutListener.onLogout();
					}
				}
			});
		}

		if (view.btnClose != null) {
			view.btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (logoutDialog != null) {
						logoutDialog.dismiss();
					}
				}
			});
		}

		if (view.btnFrame != null) {
			view.btnFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Facebook branch needs exitUiExtra as the page id; if no app handles the
					// fb scheme, startActivity throws and exitUiUrl opens in a browser instead.
					if ("open_fb".equals(exitUiClickType)) {
						if("".equals(exitUiExtra)){
							return;
						}
						if (LogoutUiManager.context != null) {
							try {
								Intent fbIntent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/" + exitUiExtra));
								LogoutUiManager.context.startActivity(fbIntent);
							}catch (Exception e){
								Ut.openBrowser(LogoutUiManager.context, exitUiUrl);
							}
						}
					}else if ("open_gp".equals(exitUiClickType)){
						if("".equals(exitUiUrl)){
							return;
						}
						if (LogoutUiManager.context != null) {
							MarketUtil.openMarket(LogoutUiManager.context, exitUiUrl);
						}
					}else {
						if("".equals(exitUiUrl)){
							return;
						}
						// Trimming writes back to the static field, so later clicks reuse the
						// trimmed URL.
						exitUiUrl = exitUiUrl.trim();
						if (appInfo == null) return;
						WelvarenWebViewActivity.openWelvarenActivityWebView(LogoutUiManager.context, exitUiUrl, "");
					}
				}
			});
		}

		logoutDialog.show();
	}
	
	public static void requestExitUi() {
		// Without init, appInfo is null and no request is sent.
		if (appInfo == null) return;

		HttpRequestInfo requestInfo = appInfo.getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.Builder()
			.method(HttpRequest.Method.POST)
			.url(NetUrls.sExitUiUrl)
			.encrypt(true)
			.params(requestInfo.getParams())
			.headers(requestInfo.getHeaders())
			.build();

		HttpHelper.createDefault().enqueue(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResult result) {
				String ret = result.getBody();
				Ut.logBaseI("result:" + ret);
				JsonResultParser.parseAsDecryptedObject(ret, new JsonResultParser.ResultListener() {
					@Override
					public void onSuccess(Object obj) {
						applyExitUi((JSONObject) obj);
					}

					@Override
					public void onFailed(String code, JSONObject json) {
						Ut.logBaseE("get exit ui error:" + code);
					}

					@Override
					public void onException(Exception e) {
						Ut.logBaseE("get exit ui exception:" + e.getMessage());
					}

					public void applyExitUi(JSONObject json) {
						// Absent keys become "", so every reply overwrites the earlier URL, click
						// type and extra, even when a key is missing.
						exitUiUrl = Ut.getJsonString(json, "item_url", "");
						exitUiClickType = Ut.getJsonString(json, "item_click", "");
						exitUiExtra = Ut.getJsonString(json, "item_extra", "");
						String newImgUrl = Ut.getJsonString(json, "picture_url", "");
						// With no picture URL, exitUiImagePath keeps its previous value.
						if (Ut.isStringEmpty(newImgUrl)) return;

						// The cache directory ends in "/", so plain concatenation with the MD5
						// name gives a full path.
						String cacheDir = getCacheDir(context);
						String fileName = getFileName(newImgUrl);
						String path = cacheDir + fileName;
						Ut.logBaseI("exit Ui path：" + path);
						if (Ut.isStringEmpty(path)) return;
						File f = new File(path);
						// A file already cached for this URL is reused; a new URL hashes to a new
						// name and is downloaded.
						if (f.exists()) {
							exitUiImagePath = path;
						} else {
							// The path is only published in the download callback, so a dialog
							// opened before the download finishes uses the old or empty path.
							downloadExitUiImage(newImgUrl, getCacheDir(context), getFileName(newImgUrl));
						}
					}
				});
			}

			@Override
			public void onFailure(HttpException e) {
				Ut.logBaseE("exit ui 获取配置信息失败：" + e.getMessage());
			}
		});

	}

	private static long lastKeyTime = 0;
	private static DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// lastKeyTime moves at most once per second of back presses; returning false leaves
			// the dialog to handle the key itself, and since it is cancelable, back closes it.
			if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - lastKeyTime) >= 1000) {
				lastKeyTime = System.currentTimeMillis();
			}
			return false;
		}
	};

    private static String getCacheDir(Context context) {
    	if (context == null) return null;

    	String dir;
    	// Uses external storage when read/write permission is present and app-internal files
    	// otherwise; both share the same subpath per SDK type.
    	if (Ut.hasRWSdCardPermission(context)) {
        	Ut.logBaseI("exit_ui有sd卡权限");
    		// 外部存储
			String sdDir = PathUtils.getStorageDir(context, "");

			dir = sdDir + "/welvaren/cache/haiwai/" + PlatSdkTypeProvider.getSdkType() + "/";
    	}
    	else {
        	Ut.logBaseI("exit_ui没有sd卡权限");
			// 内部存储
			String intDir = context.getFilesDir() + "";
			dir = intDir + "/welvaren/cache/haiwai/" + PlatSdkTypeProvider.getSdkType() + "/";
    	}
		return dir;
    }
	private static String getFileName(String url) {
		if (!Ut.isStringEmpty(url)) {
			// The MD5 of the URL is used as the file name with no extension, so the same URL
			// always maps to the same file.
			return Ut.md5(url);
		}
		else
			Ut.logBaseE("exit_ui传入参数非法:imgUrl:" + url);
		return null;
    }

    private static void downloadExitUiImage(final String urlPath, final String saveFileDir, final String saveFileName) {

    	HttpRequest request = new HttpRequest.Builder()
    		.method(HttpRequest.Method.POST)
    		.download(urlPath, saveFileDir, saveFileName, new HttpCallback() {
				@Override
				public void onSuccess(HttpResult result) {
					// Built from the same directory and name used for the exists check, so the
					// next applyExitUi finds this file.
					exitUiImagePath = saveFileDir + saveFileName;
					Ut.logBaseI("exitUi文件下载成功：" + exitUiImagePath);
				}

				@Override
				public void onFailure(HttpException e) {
					Ut.logBaseE("exitUi文件下载失败：" + e.getMessage());
				}
			})
			.build();

		HttpHelper.createDefault().downloadFileList(request);
    }


	//region view相关
	private static Class<?> findViewClass() {
		Class<?> clazz = null;
		// The list order sets priority: the first name that loads wins, and the rest are skipped.
		for (String name : getViewClassNames()) {
			try {
				clazz = Class.forName(name);
				break;
			} catch (ClassNotFoundException e) {
				continue;
			}
		}

		return clazz;
	}

	private static BaseViewLogout createLogoutView(Context context) {
		Class<?> clazz = findViewClass();
		if (clazz != null) {
			try {
				// The class needs a public constructor that takes a Context; any reflection
				// failure is logged and the factory view is used instead.
				return (BaseViewLogout) clazz.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				Ut.logBaseException(e);
			}
		}
		return ViewFactory.getInstance().createLogoutView(context);
	}
	
	//endregion
	
	public static void reset() {
		// Exit config, image path and appInfo are kept, so a later init and show reuse the cached
		// promo.
		context = null;
		logoutListener = null;
		logoutDialog = null;
	}
	
}

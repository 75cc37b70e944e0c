/*
 * Runs the assistant's in-app web UI. Menu actions open either in an external browser or in a
 * dialog that holds a WebView under a back, forward, refresh and close toolbar. A notice popup is
 * shown or skipped according to display counts kept in preferences. All UI state sits in static
 * fields: the main WebView, an optional popup WebView for new-window requests, the toolbar
 * buttons, the dialog and its context. Only one web dialog exists at a time because
 * createWebDialog always calls closeWebView first. The page clients redraw the toolbar buttons and
 * stop the refresh spin when a load finishes, and closeWebView tears everything down, including
 * cookies.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.LanguageHelper;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.StringRes;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.UiConfig;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.ErrorPage;
import com.welvaren.plugin.assistant.sdk.assistant.model.ForumData;
import com.welvaren.plugin.assistant.sdk.assistant.model.GiftData;
import com.welvaren.plugin.assistant.sdk.assistant.model.MenuHelper;
import com.welvaren.plugin.assistant.sdk.assistant.model.NoticeData;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ShareDialogFactory;
import com.welvaren.plugin.assistant.sdk.util.HttpClient;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.plugin.assistant.sdk.util.ToastUtil;
import com.welvaren.utils.Ut;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

/**
 * 视图业务流程控制类
 */
public class WebCtrl {
	
	private static final String LOG_TAG = "WebCtrl";

	/**
	 * Main WebView of the current dialog. showNotificationPopup also replaces it, and closeWebView
	 * sets it to null.
	 */
	public static FNWebView sWebView;
	/**
	 * Holds sWebView plus any popup WebView stacked above it, so a popup covers the parent page
	 * until back removes it.
	 */
	private static FrameLayout sPopupContainer;
	/**
	 * Non-null while a page-opened window is showing; back, forward and refresh then act on it
	 * instead of sWebView.
	 */
	private static FNWebView sPopupWebView;
	private static String sTitle = ""; 
	/**
	 * While true, the waiting client in showWebDialog neither handles a bind result nor closes the
	 * dialog when an API-root page finishes.
	 */
	private static boolean sBindInProgress; // 绑定是否进行中,是则不关闭webvidew;
	public static View sContentView;
	private static Dialog sDialog;
	private static ImageView sBackButton;
	private static ImageView sForwardButton;                                                                                                             
	private static ImageView sRefreshButton;
	private static ImageView sCloseButton;
	public static View sToolbarView;
	private static String sCurrentUrl;
	/**
	 * Read from the Activity in showWebDialog; stays portrait when the context is not an Activity.
	 */
	private static int sOrientation = Configuration.ORIENTATION_PORTRAIT;
	private static String sLastErrorUrl = "";
	/**
	 * Set from mode in showWebDialog and read when the dialog window gains focus, to choose
	 * between full size and 75% of the screen.
	 */
	private static boolean sFullScreen;
	/**
	 * The dialog's context; popup WebViews are created on it, and closeWebView uses it to clear
	 * cookies.
	 */
	public static Context sDialogContext;
	public static boolean sDialogOpen;
	/**
	 * Shared by the toolbar buttons, whose ids 1, 2, 3 and 5 are set in createToolbar; any other
	 * id does nothing.
	 */
	private static View.OnClickListener sToolbarClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			FileChooserActivity.close();
			switch (v.getId()) {
			// 后退
			case 1:
				if (sWebView != null) {
					if (sPopupWebView != null) {
						if (sPopupWebView.canGoBack()) {
							sPopupWebView.goBack();
						} else {
							// 弹出窗口返回到父页
							sPopupContainer.removeView(sPopupWebView);
							if (sWebView.canGoBack()) {
								sBackButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png", "assi_usercenter_btn_back_pressed.png"));
							} else {
								sBackButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_back_disabled.png"));
							}
							if(sWebView.canGoForward()) {
								sForwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png", "assi_usercenter_btn_forward_pressed.png"));
							} else {
								sForwardButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_forward_disabled.png"));
							}
							// Clearing the reference makes later toolbar clicks act on sWebView
							// again.
							sPopupWebView = null;
						}
					} else {
						if (sWebView.canGoBack()) {
							sWebView.goBack();
						}
					}
				}
				break;
			// 前进
			case 2:
				// Forward acts on the popup when one exists, otherwise on the main view.
				if (sPopupWebView != null) {
					if (sPopupWebView.canGoForward()) {
						sPopupWebView.goForward();
					}
				} else {
					if(sWebView.canGoForward()) {
						sWebView.goForward();
					}
				}
				break;
			// 刷新
			case 3:
				// Refresh toggles. With no animation running it starts an endless spin and
				// reloads. A running spin means a load is still in progress, so the click stops
				// loading instead. Either client's onPageFinished clears the spin.
				if (sRefreshButton.getAnimation() == null) {
					final float centerX = 0.5f;
					final float centerY = 0.5f;
					int duration = 500;
					if (sPopupWebView != null) {
						// The pivot at 0.5 relative to the view spins the icon about its centre,
						// one turn per 500 ms, repeating until cleared.
						RotateAnimation anim = new RotateAnimation(0.0f, +359.0f, Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF, centerY);
						anim.setDuration(duration);
						anim.setRepeatCount(Animation.INFINITE);
						anim.setRepeatMode(Animation.RESTART);
						anim.setInterpolator(new LinearInterpolator());
						sRefreshButton.startAnimation(anim);
						sPopupWebView.reload();
					} else if (sWebView != null) {
						RotateAnimation anim = new RotateAnimation(0.0f, +359.0f, Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF, centerY);
						anim.setDuration(duration);
						anim.setRepeatCount(Animation.INFINITE);
						anim.setRepeatMode(Animation.RESTART);
						anim.setInterpolator(new LinearInterpolator());
						sRefreshButton.startAnimation(anim);
						sWebView.reload();
					}
				} else {
					if (sPopupWebView != null) {
						sPopupWebView.stopLoading();
					} else if (sWebView != null) {
						sWebView.stopLoading();
					}
				}
				break;
			// 关闭
			case 5:
				closeWebView();
				break;
			default:
				break;
			}
		}
	};
	private static boolean sClickLocked = false;
	private static int sClickCount = 0;
	private static long sLastClickTime = 0L;

	/**
	 * Can be called repeatedly because every step checks for null. Clients are detached before
	 * stopLoading so the stopped views no longer call back into this class. Cookies are cleared
	 * only when a main WebView and a dialog context were both present.
	 */
	public static void closeWebView() {
		// 关闭弹出窗口
		if(sPopupWebView != null) {
			sPopupWebView.setWebChromeClient(null);
			sPopupWebView.setWebViewClient(null);
			sPopupWebView.stopLoading();
			sPopupWebView = null;
		}
		if(sWebView != null) {
			sWebView.setWebChromeClient(null);
			sWebView.setWebViewClient(null);
			sWebView.stopLoading();
			sWebView = null;
			if(sDialogContext != null) {
				// 清除资源.
				clearCookies(sDialogContext);
				sDialogContext = null;
			}
		}
		if(sDialog != null) {
			if(sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
	
	/**
	 * 清除资源
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// Creates the sync-manager instance before the cookie store is touched. removeAllCookie
		// clears every cookie in the app's WebView store, not just this dialog's.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * Tears down any previous dialog before recording the new context and dialog in the static
	 * fields that closeWebView and the page clients read.
	 */
	private static Dialog createWebDialog(Context context) {
		closeWebView();
		sDialogContext = context;
		sDialog = ShareDialogFactory.create(context);
		return sDialog;
	}

	/**
	 * Routes by action type code. Only 3002 opens the in-app dialog, and only that path uses mode,
	 * widthPct and heightPct. 2009 opens no URL; it updates the assistant icon and sends a
	 * "base"/"aihelp" notification. Every other code opens the external browser.
	 */
	public static void openWebByType(Context context, int type, String url, int mode, int widthPct, int heightPct) {
		if (type == 3001) {
			// 账户中心
			sTitle = StringRes.localize("帳號中心");
			openInBrowser(context, url);
		} else if (type == 3006) {
			// 游戏礼包
			sTitle = StringRes.localize("遊戲禮包");
			openInBrowser(context, url);
		} else if (type == 2009) {
			sTitle = StringRes.localize("線上客服");
			Plugin.getInstance().updateAssistantIcon(false);
			Plugin.getInstance().notifyChanged("base", "aihelp", "");
		} else if (type == 3003) {
			// 页面充值
			sTitle = StringRes.localize("網頁儲值");
			openInBrowser(context, url);
		} else if (type == 3004) {
			// 官网
			sTitle = StringRes.localize("遊戲官網");
			openInBrowser(context, url);
		} else if (type == 5001) {
			// The title becomes the last two labels of the host, e.g. host a.b.c gives "b.c".
			sTitle = extractDomain(url);
			openInBrowser(context, url);
		} else if (type == 3002) {
			showWebDialog(context, url, mode, false, widthPct, heightPct);
		} else {
			openInBrowser(context, url);
		}
	}
	

	/**
	 * 调用系统浏览器打开链接
	 * @param context
	 * @param url
	 */
	private static void openInBrowser(Context context, String url) {
		// Names the stock browser activity explicitly when it resolves; otherwise the plain
		// implicit intent is used. If starting fails, a fresh implicit intent is tried once, and a
		// second failure is only logged.
		Ut.logAssistantI(LOG_TAG, "showWeb, " + url);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			if (isActivityAvailable(context, "com.android.browser", "com.android.browser.BrowserActivity")) {
				i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			}
			context.startActivity(i);
		} catch (Exception e) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e1) {
				Ut.logCommonException(e1);
			}
		}
	}

	/**
	 * 判断对应的包名和类是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @param className
	 * @return
	 */
	private static boolean isActivityAvailable(Context context, String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		// resolveActivity returns null when no installed activity matches that package and class.
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	/**
	 * 创建窗口对于弹窗口处理
	 */
	
	private static void showWebDialog(Context context, String url, int mode, boolean waiting, int widthPct, int heightPct) {
		// With waiting true, the dialog is shown only once a page finishes loading, and a finished
		// API-root page closes it; otherwise it shows at once.
		SdkLog.debug(LOG_TAG, "showWeb(), url = " + url);

		if (mode == 1) {
			sFullScreen = true;
		} else {
			sFullScreen = false;
		}
		
		// createWebDialog has already closed any earlier dialog, so all the static references
		// below are fresh.
		Dialog dialog = createWebDialog(context);
		Window dWindow = dialog.getWindow();
		
		dWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog cannot be cancelled by back or by touching outside, so it closes only through
		// the close button or calls to closeWebView.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		View contentView = createWebDialogLayout(context);
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			sOrientation = activity.getResources().getConfiguration().orientation;
		}
		// 创建工具条
		sToolbarView = createToolbar(context, sToolbarClickListener);
		// Id 100001 is the inner frame that createWebDialogLayout creates.
		FrameLayout frameLayout = (FrameLayout) contentView.findViewById(100001);
		
		// 内容
		sWebView = createWebView(context);
		// Vertical stack: the toolbar at its natural height above the popup container, which takes
		// the remaining space through weight 1.
		LinearLayout llTotalView = new LinearLayout(context);
		llTotalView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llTotalView.addView(sToolbarView, llayoutParams);
		sPopupContainer = new FrameLayout(context);
		FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		sPopupContainer.addView(sWebView, flayoutParams);
		llayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		llayoutParams.weight = 1;
		llTotalView.addView(sPopupContainer, llayoutParams);

		if (waiting) {
			// Calls show on every finished page, not just the first. A finished URL under the API
			// root ends the flow unless a bind is in progress; a bindAccount URL is handled first.
			sWebView.setWebViewClient(new WebPageClient(sWebView) {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					SdkLog.debug(LOG_TAG, "onPageFinished");
					try {
						if(sDialog != null) {
							sDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (url.startsWith(ServerConfig.apiRootUrl) && !sBindInProgress) {
						if (url.contains("action=bindAccount")) {
							// On success handleBindResult already calls closeWebView, so the call
							// below then finds every field null and does nothing.
							handleBindResult(view.getContext(), url);
						}
						// 调用关闭.
						WebCtrl.closeWebView();
					}
				}

			});
		} else {
			sWebView.setWebViewClient(new WebPageClient(sWebView));
		}
		frameLayout.addView(llTotalView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		FrameLayout.LayoutParams titlerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlerParams.gravity = Gravity.TOP;

		sWebView.setVisibility(View.VISIBLE);
		sCurrentUrl = url;
		// Cookies go in before loadUrl so the first request already carries them.
		syncCookies(sDialogContext, url);
		sWebView.loadUrl(url);
		
		dialog.setContentView(contentView);
		// In waiting mode the show happens in the onPageFinished override above.
		if (!waiting) {
			dialog.show();
		}
	}

	
	/**
	 * 创建工具条
	 * @param context
	 * @param listener
	 * @return
	 */
	private static View createToolbar(Context context, View.OnClickListener listener) {
		// Builds a white column: a 1 dp grey divider above a row of four equal-weight image
		// buttons, each 45 dp tall. Back and forward start disabled and are enabled by the
		// page-finish callbacks.
		LinearLayout.LayoutParams titlerParams = null;
		int id = 0;
		LinearLayout llTotalView = new LinearLayout(context);
		llTotalView.setBackgroundColor(Color.WHITE);
		llTotalView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout llToolbar = new LinearLayout(context);
		llToolbar.setBackgroundColor(Color.WHITE);
		llToolbar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
        llayoutParams.weight = 1;
        llayoutParams.height = AssistantUiHelper.dpToPx(45.0f);
		titlerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titlerParams.height = AssistantUiHelper.dpToPx(45.0f);

		sBackButton = new ImageView(context);
		// This id must match the case values in sToolbarClickListener.
		id = 1;
		sBackButton.setId(id);
		sBackButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_back_disabled.png"));
		
		int padding = AssistantUiHelper.dpToPx(10.0f);
		sBackButton.setPadding(0, padding, 0, padding);
		sBackButton.setOnClickListener(listener); 
		llToolbar.addView(sBackButton, llayoutParams);
		// Forward button
		sForwardButton = new ImageView(context);
		id = 2;
		sForwardButton.setId(id);
		sForwardButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_forward_disabled.png"));
		sForwardButton.setPadding(0, padding, 0, padding);
		sForwardButton.setOnClickListener(listener); 
		llToolbar.addView(sForwardButton, llayoutParams);
		// Refresh button
		sRefreshButton = new ImageView(context);
		id = 3;
		sRefreshButton.setId(id);
		sRefreshButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_refresh.png", "assi_usercenter_btn_refresh_pressed.png"));
		sRefreshButton.setPadding(0, padding, 0, padding);
		sRefreshButton.setOnClickListener(listener);
		llToolbar.addView(sRefreshButton, llayoutParams);

		// Close button
		sCloseButton = new ImageView(context);
		id = 5;
		sCloseButton.setId(id);
		sCloseButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_close.png", "assi_usercenter_btn_close_pressed.png"));
		sCloseButton.setPadding(0, padding, 0, padding);
		sCloseButton.setOnClickListener(listener);
		llToolbar.addView(sCloseButton, llayoutParams);
		LinearLayout.LayoutParams linelayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// A TextView with its height forced to 1 dp serves as the divider line.
		TextView tvLine = new TextView(context);
		tvLine.setHeight(AssistantUiHelper.dpToPx(1));
		tvLine.setBackgroundColor(0xFFEFEFEF);
		llTotalView.addView(tvLine, linelayout);
		llTotalView.addView(llToolbar, linelayout);
		return llTotalView;
	}

	/**
	 * 检查是否需要显示公告,如果需要,则显示
	 */
	public static void showNoticeIfNeeded(Context context, AssistantConfig config) {
		// Picks the first action whose action name equals SHOW_NOTICE, ignoring case, and returns
		// silently if the config, its list or that action is missing.
		if(config == null || config.configs == null) {
			SdkLog.debug(LOG_TAG, "show notice, null 1");
			return;
		}
		AssistantMessage action = null;
		for(AssistantMessage action2: config.configs) {
			if("SHOW_NOTICE".equalsIgnoreCase(action2.action)) {
				action = action2;
				break;
			}
		}
		if(action == null) {
			SdkLog.debug(LOG_TAG, "show notice, null 2");
			return;
		}
		// The payload of a SHOW_NOTICE action is read as NoticeData.
		NoticeData notice = (NoticeData) action.payload;
		if(!shouldShowNotice(context, notice)) {
			SdkLog.debug(LOG_TAG, "show when open: false");
			return;
		}
		if(action != null) {
			showNotificationPopup(context, action);
		}
	}
	
    /**
     * 判断公告显示规则，是否需要显示
     * <p>(1)规定显示次数为-1时总是显示，为0时不显示</p>
     * <p>(2)公告ID、更新时间或URL与上次保存的不同时，保存当前公告信息并将已显示次数清零</p>
     * <p>(3)已显示次数小于规定的显示次数时显示</p>
     * @param context
     * @return
     */
    public static boolean shouldShowNotice(Context context, NoticeData notice) {
    	// The checks run in this order. A count of -1 shows even outside the time window, because
    	// it returns before isInNoticeTime. Example: showCount 3 with a stored id 7 and stored
    	// count 2, and a notice whose id is 8. The stored values are reset and the count becomes
    	// 0, so 0 < 3 returns true. With the same id and a stored count of 3 it returns false.
    	if(notice == null) {
    		return false;
    	}
    	SdkLog.debug(LOG_TAG, "isShowWhenOpen, notice.showCount = " + notice.showCount);
    	if(notice.showCount == -1) {
    		return true;
    	}
    	if(notice.showCount == 0) {
    		return false;
    	}
    	if (!isInNoticeTime(notice)) {
    		SdkLog.debug(LOG_TAG, "cancel pop! is not in show time.");
			return false;
		}
    	
    	int lastNoticeId = AssistantUiHelper.getIntPref(context, "key_notice_last_id", 0);
    	long lastNoticeUpdateTime = AssistantUiHelper.getLongPref(context, "key_notice_update_time", 0L);
    	int noticeCount = AssistantUiHelper.getIntPref(context, "key_notice_show_count", 0);
    	String noticeUrl = AssistantUiHelper.getStringPref(context, "key_notice_url", "");
    	// A change in any of id, update time or URL (the URL compared ignoring case) counts as a
    	// new notice, and the stored show count starts again from zero.
    	if(lastNoticeId != notice.noticeId
    			|| lastNoticeUpdateTime != notice.updateTime
    			|| !noticeUrl.equalsIgnoreCase(notice.url)) {
    		int noticeId = notice.noticeId;
    		long noticeUpdateTime = notice.updateTime;
    		String url = notice.url;
    		AssistantUiHelper.putIntPref(context, "key_notice_last_id", noticeId);
    		AssistantUiHelper.putLongPref(context, "key_notice_update_time", noticeUpdateTime);
    		AssistantUiHelper.putIntPref(context, "key_notice_show_count", 0);
    		AssistantUiHelper.putStringPref(context, "key_notice_url", url);
    		SdkLog.debug(LOG_TAG, "notice has change!");
    		noticeCount = 0;
    	}
    	return noticeCount < notice.showCount;
    }
    
	/**
	 * Read-modify-write on the stored count; returns the new value, e.g. a stored 2 becomes 3.
	 * Called only after the notice page has loaded and its dialog is shown.
	 */
	private static int incrementNoticeShowCount(Context context) {
		String popKey = "key_notice_show_count";
		int noticeCount = AssistantUiHelper.getIntPref(context, popKey, 0);
		AssistantUiHelper.putIntPref(context, popKey, ++noticeCount);
		return noticeCount;
	}
	
	private static boolean isInNoticeTime(NoticeData notice) {
		Date now = new Date(); //取当前时间
		long nowt = now.getTime();
		// Both bounds are inclusive, compared in epoch milliseconds; a time exactly equal to
		// startTime or endTime counts as inside the window.
		if (nowt < notice.startTime || nowt > notice.endTime) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isValidUrl(String url) {
		if (url == null || url.trim().length() == 0
				|| url.trim().equalsIgnoreCase("http://")
				|| url.trim().equalsIgnoreCase("https://")) {
			return false;
		}
		return true;
	}

	/**
	 * 打开内嵌网页,页面加载完成后再显示对话框
	 */
	public static void showWebAfterLoad(Context context, AssistantMessage action) {
		GiftData gift = (GiftData) action.payload;
		String url = gift.url;
		// Appends the data params with "&" when the URL already has a query and "?" otherwise,
		// e.g. "p?x=1" becomes "p?x=1&" plus the params.
		showWebDialog(context, url + (url.indexOf("?") >= 0 ? "&" : "?") + AssistantManager.getInstance().buildDataParams(),
				gift.actionMode, true, gift.widthPct, gift.heightPct);
	}

	/** Opens the item's page as a tap on its menu row does. */
	public static void openActionUrl(Context context, AssistantMessage action) {
		// Passing a null view works because onClick never reads its argument.
		new ActionClickListener(context, action).onClick(null);
	}

	/**
	 * Reads the URL and display options from the payload once, at construction. For payloads other
	 * than GiftData the defaults stay, so flags 1 means data params are appended and actionMode is
	 * 0.
	 */
	static class ActionClickListener implements View.OnClickListener {

		AssistantMessage action;
		Context context;
		String url;
		/**
		 * Shown as a toast when the URL fails isValidUrl. Notice and forum payloads with an
		 * invalid URL switch to another message.
		 */
		String emptyMessage = "暂无数据！";
		String noticeKind = "";
		int actionMode = 0;
		int widthPct = 1;
		int heightPct = 1;
		int flags = 1;
		
		ActionClickListener(Context context, AssistantMessage action) {
			this.action = action;
			this.context = context;
			this.url = null;
			if (action.payload instanceof GiftData) {
				GiftData openGift = (GiftData) action.payload;
				this.url = openGift.url;
				actionMode = openGift.actionMode;
				widthPct = openGift.widthPct;
				heightPct = openGift.heightPct;
				flags = openGift.flags;
			} else if (action.payload instanceof NoticeData) {
				this.url = ((NoticeData) action.payload).url;
				if (!isValidUrl(url)) {
					emptyMessage = "暂无通知！";
				}
				noticeKind = "SHOW_NOTICE";
			} else if (action.payload instanceof ForumData) {
				this.url = ((ForumData) action.payload).url;
				if (!isValidUrl(url)) {
					emptyMessage = "暂无通知！";
				}
				noticeKind = "SHOW_SOCIETY";
			}
		}

		@Override
		public void onClick(View v) {
			FileChooserActivity.close();
			if (action != null) {
				MenuHelper.getMenuIconName(action);
			}
			if (!isValidUrl(url)) {
				ToastUtil.show(context, emptyMessage);
			} else {
				// The trimmed URL is stored back, but params go only onto the local copy, so
				// repeated clicks do not pile up params.
				String openUrl = url.trim();
				url = openUrl;
				// A GiftData payload with flags 0 opens its URL without the data params.
				if (flags != 0) {
					String separator = openUrl.indexOf("?") >= 0 ? "&" : "?";
					openUrl = url + separator + AssistantManager.getInstance().buildDataParams();
				}
				// action.code picks the route in openWebByType.
				WebCtrl.openWebByType(context, action.code, openUrl, actionMode, widthPct, heightPct);
			}
		}

	}

	/**
	 * Default client for dialog WebViews. It registers the JS function wrappers, swaps failed
	 * pages for an error page, redraws the toolbar when a load finishes and cancels loads that hit
	 * SSL errors.
	 */
	public static class WebPageClient extends AbsFNWebViewClient {
		int retryCount = 0;
		int pageStartCount = 0;
		String lastUrl = "";
		View.OnClickListener reloadClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ut.logAssistantI(LOG_TAG, "click");
				if (sWebView != null) {
					sWebView.reload();
				}
			}
		};

		/**
		 * Pages get both the shared global wrappers and the SDK-level FuncAssiWeb functions.
		 */
		@Override
	    public void onAddFuncWrapper(FNJSSetter setter) {
	        // 绑定通用JS FUNC
	        setter.addFuncWrappers(FuncConfig.getGlobalWrapper());
	        // 扩展SDK层JS FUNC
	        setter.addFuncWrapper(new FuncAssiWeb());
	    }
		
		public WebPageClient(WebView view) {
			super(view);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			sLastErrorUrl = failingUrl;
			SdkLog.debug(LOG_TAG, "onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
			// The error page is loaded with the failing URL as both base and history URL, so it
			// stands in for that URL in the view's history.
			view.loadDataWithBaseURL(failingUrl, ErrorPage.html, "text/html", "utf-8", failingUrl);
			System.out.println("error url: " + view.getUrl());
		}

		/**
		 * 处理绑定结果
		 * @param context
		 * @param url
		 */
		protected void handleBindResult(Context context, String url) {
			// The bind result comes from the URL's query values. The mere presence of error_code
			// marks failure. On success bind_account is copied to username, the token is saved,
			// the dialog closes and the floating assistant refreshes. A toast appears in both
			// cases.
			Bundle resultValues = HttpClient.parseUrl(url);
			String msg = StringRes.localize("綁定成功");
			if (resultValues.containsKey("error_code")) {
				msg = StringRes.localize("綁定失敗！此用戶已經被綁定過。");
			} else {
				resultValues.putString("username", resultValues.getString("bind_account"));
				saveBindToken(context, resultValues);
				closeWebView();
				FloatAssistant.getInstance().refresh();
			}
			android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
		}

		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SdkLog.debug(LOG_TAG, "onPageStarted(), url = " + url);
			pageStartCount++;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Button states follow the view whose load finished. sBackButton and sForwardButton
			// must already exist, which createToolbar ensures for dialogs built by showWebDialog.
			final WebView mWebView = view;
			SdkLog.debug(LOG_TAG, "onPageFinished()");
			System.out.println("加载完成");
			if(mWebView.canGoBack()) {
				sBackButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png", "assi_usercenter_btn_back_pressed.png"));
			} else {
				sBackButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_back_disabled.png"));
			}
			if(mWebView.canGoForward()) {
				sForwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png", "assi_usercenter_btn_forward_pressed.png"));
			} else {
				sForwardButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_forward_disabled.png"));
			}
			if (sRefreshButton != null && sRefreshButton.getAnimation() != null) {
				sRefreshButton.clearAnimation();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling means the page with the SSL error is not loaded; the error is only
			// logged.
			handler.cancel();
            SdkLog.debug(LOG_TAG, "onReceivedSslError, onReceivedSslError = " + error);
		}
	}
	
	/**
	 * 处理网页打开新窗口的请求,新窗口显示在当前容器中
	 */
	private static class CreateWindowChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			Ut.logAssistantI(LOG_TAG, "创建新窗口...");
			sPopupWebView = new FNWebView(sDialogContext);
			CookieManager.getInstance().setAcceptCookie(true);
			// 设置支持javascript 
			sPopupWebView.getSettings().setJavaScriptEnabled(true);
	        sPopupWebView.getSettings().setLoadWithOverviewMode(true); 
	        sPopupWebView.getSettings().setLoadsImagesAutomatically(true);
	        sPopupWebView.getSettings().setDomStorageEnabled(true);
	        sPopupWebView.getSettings().setBuiltInZoomControls(true);
	        sPopupWebView.getSettings().setUseWideViewPort(true);
	        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
	        		LayoutParams.MATCH_PARENT); 
	        sPopupContainer.addView(sPopupWebView, layoutParam);
			// The new view must be put into the transport before sendToTarget; the message then
			// tells the opener's WebView to load the requested page into it.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	        transport.setWebView(sPopupWebView);
	        resultMsg.sendToTarget();
			sPopupWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// URLs that are not http or https are parsed as intent URIs. The component and
					// selector are cleared and the browsable category added, so the intent goes
					// only to an activity that accepts browsable links. If none resolves, the
					// browser_fallback_url extra is loaded instead. A parse failure is logged and
					// the URL is loaded as is.
					if (!url.startsWith("http://") && ! url.startsWith("https://")) {
						try {
							Context baseContext = view.getContext();
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							if (intent != null) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								view.stopLoading();
								PackageManager packageManager = baseContext.getPackageManager();
								ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
								if (info != null) {
									baseContext.startActivity(intent);
								} else {
									String fallbackUrl = intent.getStringExtra("browser_fallback_url");
									view.loadUrl(fallbackUrl);
								}
								return true;
							}
						} catch (URISyntaxException e) {
							Ut.logAssistantE(LOG_TAG, "Can't resolve intent://");
							Ut.logAssistantException(LOG_TAG, e);
						}
					}
					// Returning true after loadUrl keeps every http(s) navigation inside the popup
					// view.
					view.loadUrl(url);
					return true;
				}
				
				

				@Override
				public void onPageFinished(WebView view, String url) {
					if (sRefreshButton != null && sRefreshButton.getAnimation() != null) {
						sRefreshButton.clearAnimation();
					}
					// Back always shows as enabled in a popup, because back with no popup history
					// removes the popup and returns to the parent page.
					sBackButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png", "assi_usercenter_btn_back_pressed.png"));
					if (view.canGoForward()) {
						sForwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png", "assi_usercenter_btn_forward_pressed.png"));
					} else {
						sForwardButton.setImageDrawable(AssistantUiHelper.getDrawable("assi_usercenter_btn_forward_disabled.png"));
					}
					
				}
			});
			return true;
		}
	}
	
	/**
	 * Downloads are not saved here; the URL is handed to whichever app handles ACTION_VIEW, and a
	 * failure is only printed.
	 */
	private static class FileDownloadListener implements DownloadListener {
		Context context;
		FileDownloadListener(Context context) {
			this.context = context;
		}
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDistribution, String mimeType, long contentLength) {
    		try {
	    		Uri uri = Uri.parse(url); 
	    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		context.startActivity(intent);
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
		}
		
	}

	/**
	 * 创建可关闭的容器
	 */
	public static View createCloseableContainer(Context context, View.OnClickListener listener) {
		// Callers put content into the inner frame found by id 100001. The close button, id
		// 100002, sits at right-centre, sized from UiConfig, and only forwards clicks to the given
		// listener.
		final FrameLayout container = new FrameLayout(context);

		// 创建WebView容器和关闭按钮        
		FrameLayout dialogLayout = new FrameLayout(context);
		
		// 设置WebView容器. 
		dialogLayout.setId(100001);
		container.addView(dialogLayout);
		int padding = AssistantUiHelper.dpToPx(10.0f);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = AssistantUiHelper.dpToPx(10.0f);
		layoutParams.bottomMargin = AssistantUiHelper.dpToPx(10.0f);
		layoutParams.leftMargin = AssistantUiHelper.dpToPx(10.0f);
		layoutParams.rightMargin = AssistantUiHelper.dpToPx(10.0f); 
		dialogLayout.setLayoutParams(layoutParams);
		dialogLayout.setPadding(padding, padding, padding, padding);
		dialogLayout.setBackgroundDrawable(ResourceLoader.loadDrawable("dlg_bg_web.9.png"));
		// The close button
		Button closeb = new Button(context);
		closeb.setId(100002);
		FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeLayoutParams.width = AssistantUiHelper.dpToPx(UiConfig.closeButtonWidth);  
		closeLayoutParams.height = AssistantUiHelper.dpToPx(UiConfig.closeButtonHeight); 
		
		closeLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		closeLayoutParams.setMargins(0, AssistantUiHelper.dpToPx(10f), AssistantUiHelper.dpToPx(10f),AssistantUiHelper.dpToPx(10f));
		closeb.setLayoutParams(closeLayoutParams);
		padding = AssistantUiHelper.dpToPx(10.0f);
		closeb.setPadding(padding, padding, padding, padding);
		closeb.setBackgroundDrawable(createButtonDrawable("assi_usercenter_btn_close_black.png", "assi_usercenter_btn_close_red.png"));
		container.addView(closeb);
		closeb.setOnClickListener(listener);
		return container;
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private static View createWebDialogLayout(Context context) {
		// Window size is reapplied each time the root gains focus, including when focus returns to
		// the dialog. Example on 1080x1920 when not full screen: (int)(1080*0.75)=810 by
		// (int)(1920*0.75)=1440.
		FrameLayout mainLayout = new FrameLayout(context) {
		    @Override
		    public void onWindowFocusChanged(boolean hasFocus) {
		         super.onWindowFocusChanged(hasFocus);
		         if (hasFocus) {
		            // 根据是否全屏设置对话框宽高
		        	 if(sDialog != null) {
				            Window dWindow = sDialog.getWindow();
				            WindowManager.LayoutParams wmParams = dWindow.getAttributes();
							if (sFullScreen) {
								wmParams.width = LayoutParams.MATCH_PARENT;
								wmParams.height = LayoutParams.MATCH_PARENT;
							} else {
								wmParams.width = (int) (AssistantUiHelper.screenWidth * 0.75);
								wmParams.height = (int) (AssistantUiHelper.screenHeight * 0.75);
							}
				            dWindow.setAttributes(wmParams);
		        	 }
		         }
		    }
		};
		// 设置WebView容器. 
		FrameLayout dialogLayout = new FrameLayout(context);
		dialogLayout.setId(100001);
		mainLayout.addView(dialogLayout);
		// These params are replaced below by params that fill and centre the frame.
		dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		dialogLayout.setBackgroundColor(0xFFEEEEEE);
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		dialogLayout.setLayoutParams(flParams);
		return mainLayout;
		
	}

	/**
	 * 显示通知弹出框.
	 */
	@SuppressLint("JavascriptInterface")
	private static void showNotificationPopup(final Context ctx, AssistantMessage action) {
		// A null payload or an empty URL shows nothing.
		final NoticeData notice = (NoticeData) action.payload;
		if (notice == null || notice.url == null || notice.url.length() == 0) {
			return;
		}
		final Dialog dialog = ShareDialogFactory.create(ctx);
		final View container = createCloseableContainer(ctx, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		// Replaces the static main WebView with the notice view, which uses fixed layout params
		// instead of the toolbar layout.
		sWebView = createWebView(ctx, createDialogLayoutParams());
		sWebView.setWebViewClient(new SchemeWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Detaching the client first means later navigations cannot show the dialog again
				// or count again. If a web dialog exists by then, the notice is dropped without
				// counting.
				view.setWebViewClient(null);
				if (sDialog != null) {
					return;
				}
				dialog.setContentView(container);
				dialog.show();
				incrementNoticeShowCount(ctx);
				SdkLog.debug(LOG_TAG, "pop notice, count = " + AssistantUiHelper.getIntPref(ctx, "key_notice_show_count", 0));
				SdkLog.debug(LOG_TAG, "pop notice, url = " + AssistantUiHelper.getStringPref(ctx, "key_notice_url", ""));
			}
			
		});
		FrameLayout dialogLayout = (FrameLayout) container.findViewById(100001);
		dialogLayout.addView(sWebView);
		sWebView.loadUrl(notice.url);
	}
	
	public static FrameLayout.LayoutParams createDialogLayoutParams() {
		// Landscape (width greater than height) uses 80% of each side; otherwise 90% width and 80%
		// height. Example for 1920x1080: (int)(1920*0.8)=1536 by (int)(1080*0.8)=864. The view is
		// centred with 10 dp margins.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (AssistantUiHelper.screenWidth > AssistantUiHelper.screenHeight) {
			layoutParams.width = (int) (AssistantUiHelper.screenWidth * 0.8);  
			layoutParams.height = (int) (AssistantUiHelper.screenHeight * 0.8); 
		} else {
			layoutParams.width = (int) (AssistantUiHelper.screenWidth * 0.9);  
			layoutParams.height = (int) (AssistantUiHelper.screenHeight * 0.8); 
		}
		
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.topMargin = AssistantUiHelper.dpToPx(10f);
		layoutParams.bottomMargin = AssistantUiHelper.dpToPx(10f);
		layoutParams.leftMargin = AssistantUiHelper.dpToPx(10f);
		layoutParams.rightMargin = AssistantUiHelper.dpToPx(10f); 
		return layoutParams;
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable createButtonDrawable(String normal, String pressed) {
		return makeStateDrawable(ResourceLoader.loadDrawable(normal), ResourceLoader.loadDrawable(pressed));
	}
	
	
	public static Drawable makeStateDrawable(Drawable normal, Drawable pressed) {
		// Order matters: StateListDrawable uses the first matching entry, and the empty state set
		// matches every state, so it must come after the pressed entry.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] {
			android.R.attr.state_pressed
		}, pressed);
		sld.addState(new int[] {
		}, normal);
		return sld;
	}
	
	/**
	 * 创建WebView视图
	 * @param context
	 * @return
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private static FNWebView createWebView(Context context) {
		FNWebView dialogWebView = new FNWebView(context);
		dialogWebView.setVerticalScrollBarEnabled(false);
		dialogWebView.setHorizontalScrollBarEnabled(false);
		// Multiple windows must be enabled for pages' new-window requests to reach
		// CreateWindowChromeClient.onCreateWindow.
		dialogWebView.getSettings().setSupportMultipleWindows(true);
        // 设置支持javascript 
		dialogWebView.getSettings().setJavaScriptEnabled(true);
		dialogWebView.getSettings().setNeedInitialFocus(false);
		dialogWebView.getSettings().setSavePassword(false);
		dialogWebView.getSettings().setDomStorageEnabled(true);
		// Allows the WebView to read file URLs and enables DOM storage; JavaScript may open
		// windows without a user gesture.
		dialogWebView.getSettings().setAllowFileAccess(true);
	    dialogWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    dialogWebView.setBackgroundColor(Color.WHITE);
		dialogWebView.setWebViewClient(new WebPageClient(dialogWebView));
		dialogWebView.setWebChromeClient(new CreateWindowChromeClient());
		dialogWebView.setDownloadListener(new FileDownloadListener(context));
		return dialogWebView;
	}
	
	/**
	 * 创建WebView视图
	 * @param context
	 * @param params
	 * @return
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public static FNWebView createWebView(Context context, FrameLayout.LayoutParams params) {
		// Unlike the overload above, this one takes layout params and does not turn on
		// multiple-window support, DOM storage or file access.
		FNWebView dialogWebView = new FNWebView(context);
		dialogWebView.setLayoutParams(params); 
		dialogWebView.setVerticalScrollBarEnabled(false);
		dialogWebView.setHorizontalScrollBarEnabled(false);
        // 设置支持javascript 
		dialogWebView.getSettings().setJavaScriptEnabled(true);
		dialogWebView.getSettings().setNeedInitialFocus(false);
		dialogWebView.getSettings().setSavePassword(false);
	    dialogWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    dialogWebView.setBackgroundColor(Color.WHITE);
		dialogWebView.setWebViewClient(new WebPageClient(dialogWebView));
		dialogWebView.setWebChromeClient(new CreateWindowChromeClient());
		dialogWebView.setDownloadListener(new FileDownloadListener(context));
		return dialogWebView;
	}
	
	/**
	 * 保存游戏用户帐号更新(绑定,更新)时返回的access token等值.
	 * @param context
	 * @param values
	 */
	private static void saveBindToken(Context context, Bundle values) {
		// 保存最新登录帐号信息
		AssistantManager.getInstance().getLoginInfo().accessToken = values.getString("access_token");
		AssistantManager.getInstance().getLoginInfo().expiresIn = values.getString("expires_in");
		// 用户绑定成功
		Plugin.getInstance().notifyChanged("all", "bindUserSuccess", values);
	}
	
    private static String extractDomain(String url) {
    	// Returns "" when the URL fails to parse or the host has fewer than two labels.
    	String topDomain = "";
		try {
	    	String host = new URL(url).getHost();
	    	String[] ds = host.split("\\.");
	    	if(ds != null && ds.length >= 2) {
	    		// Starts two labels from the end, joins them with dots and then drops the trailing
	    		// dot, e.g. host a.b.c gives "b.c".
	    		for(int i = ds.length - 2; i < ds.length; i++) {
	    			topDomain += ds[i] + ".";
	    		}
	    		topDomain = topDomain.substring(0, topDomain.length() - 1);
	    	}
		} catch (Exception e) {
		}
    	return topDomain;
    }
  
	private static void syncCookies(Context context, final String url) {
		Log.i("TEST", "add cookie: " + url);
		// Sets two cookies on the URL before it loads: a client name and the current locale code
		// from LanguageHelper. Called before dialog loads and on every navigation through
		// SchemeWebViewClient.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "client_name=android_sdk");
		cookieManager.setCookie(url, "spec_lang=" + LanguageHelper.getLocaleCode());
	}

	/**
	 * 专供弹出窗口使 用的Web View客户端.
	 */
	public static class SchemeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SdkLog.debug(LOG_TAG, "shouldOverrideUrlLoading, url = " + url);
			if (url == null) {
				// A null URL is swallowed: true is returned and nothing loads.
				return true;
			}
			if (url.startsWith("mqqwpa://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
				}
				catch (Exception e) {
					if (e instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")) {
						Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				}
				return true;
			}
			// A URL ending in the close marker runs closeWebView, but the code then still syncs
			// cookies and loads that URL in the view.
			if (url.endsWith("welvaren://close")) {
				WebCtrl.closeWebView();
			}
			// cookie同步
			syncCookies(view.getContext(), url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}
}

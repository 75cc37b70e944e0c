/*
 * Shows a floating assistant on top of an Activity: a draggable sprite button, a side menu and a
 * greeting bubble, each added as a sub-window through an OverlayViewManager. The expected call
 * order is init (window manager, layout params, sprite, menu), then setData (config, bubble, saved
 * position), then showAnim, which attaches the sprite and shows the greeting or the menu, or
 * schedules an edge snap. TouchHandler moves the shared layoutParams during drag and fling, and
 * positionWindow places the menu and bubble beside the sprite after every move. While the sprite
 * is idle, posted EdgeSnapThread and AlphaFadeThread runnables slide it to a screen edge or fade
 * it, and any touch or menu action cancels them.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.PluginConfig;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.HideCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ShakeDetector;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.VibrateController;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantState;
import com.welvaren.plugin.assistant.sdk.assistant.model.GiftData;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.common.EventStat;
import com.welvaren.plugin.assistant.sdk.util.FileLog;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FloatAssistant {
	private static final String TAG = "a";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static FloatAssistant instance; // 管理器
	/**
	 * Position of the sprite window. Drag, fling, edge snap and positionWindow all write x and y
	 * here, and the menu and bubble positions are derived from these values.
	 */
	private LayoutParams layoutParams = null; // displayed position
	private Context context = null;
	/**
	 * Static, and replaced on each init after the previous manager's views are removed.
	 */
	private static OverlayViewManager overlayManager;
	private AssistantConfig config = null; // 小助手配置信息
	/**
	 * Read from the decor view, so it is 0 until the Activity has been laid out; ensureSize,
	 * positionWindow and EdgeSnapThread fill in or fall back when it is 0.
	 */
	protected int screenWidth = 0; // screen width
	protected int screenHeight = 0; // screen height
	private SpriteView sprite = null; // 头像
	private AssistantMenu menu = null; // 菜单
	private TouchHandler touchHandler = null; // touch handler
	private GreetingBubble bubble = null; // 招呼框
	private boolean noBubble = true; // 为true时需先显示招呼气泡
	/**
	 * Set true by showAnim and false by resetState and detachViews. resumeFloat reads it to decide
	 * whether to bring the sprite back.
	 */
	private boolean shown = false; // 是否正在显示
	private boolean animating = false; // 显示/隐藏头像动画进行中
	private HideHelloTask helloTask = null; // 隐藏招呼气泡的任务
	private boolean menuAnimating = false; // 菜单动画进行中
	/**
	 * Set each time collapseMenu starts. While menuAnimating is true, collapse calls within 210 ms
	 * of this time are ignored.
	 */
	private long lastMenuToggleTime = 0L; // 菜单动画中，最后的开关时间
	private boolean vibrateEnabled = true; // 震动
	/**
	 * Alpha applied to a sprite resting away from an edge. parseAlpha overwrites it with a server
	 * value clamped to the range 0.2 to 1.
	 */
	private static float idleAlpha = 0.4f;
	/**
	 * Milliseconds the greeting bubble stays after its fade-in before HideHelloTask removes it.
	 */
	private static int greetingDelay = 2500; // 两秒半关闭
	private final int longPressDelay = 1500;// 长按时间
	private final float dragThresholdDp = 6;
	/**
	 * Starts as the raw dp number and is converted to pixels by initDragThreshold during init.
	 * Movement beyond it on either axis turns the touch into a drag.
	 */
	private float dragThreshold = dragThresholdDp; // 拖拽时的阈值，小于阈值时点击有效，大于阈值时拖拽有效
	/**
	 * The view that received the latest touch. positionWindow compares it with the sprite
	 * container to decide how to clamp during a drag.
	 */
	private View lastTouchedView = null; // 最后触控的控件
	/**
	 * Passed to the menu in bind. It reports gestureActive, so the menu can tell when a drag or
	 * long press is in progress.
	 */
	private AssistantMenu.ClickGuard clickGuard = new AssistantMenu.ClickGuard() {
		@Override
		public boolean isBlocked() {
			return gestureActive;
		}
	};
	private boolean gestureActive = false; // 是否开始长按/拖动行为
	/**
	 * Raised by taps that toggle the menu and cleared when a drag passes the threshold.
	 * handleSecretTap reads it.
	 */
	private int tapCount = 0; // 点击次数
	private AlphaFadeThread alphaThread = null; // 透明度计算线程
	/**
	 * Lets cancelAlphaFade stop a fade that was already posted: the runnable only dims the sprite
	 * while this is still true.
	 */
	private boolean alphaPending = false; // 等待设置透明度
	/**
	 * Extra delay added once to the 3000 ms edge-snap delay. showAnim sets it to 100 and
	 * scheduleEdgeSnap clears it after use.
	 */
	private int pendingDelay = 0; // 边缘隐藏的额外延时
	private EdgeSnapThread edgeSnapThread = null;
	/**
	 * Same role as alphaPending, for the posted EdgeSnapThread.
	 */
	private boolean edgeSnapPending = false;

	private FloatAssistant() {
		SdkLog.debug("sdk", "new Assi()");
	}

	public static FloatAssistant getInstance() {
		if (instance == null)
			instance = new FloatAssistant();
		return instance;
	}

	/**
	 * The context must be an Activity, because the decor view is reached through a cast. An
	 * exception at any step ends init quietly; if it happens before the sprite is created,
	 * isInitialized stays false and the show and position methods return early.
	 */
	public void init(Context ctx, AssistantConfig config) {
		Log.i("sdk", "AssiManager, init");
		try {
			this.context = ctx;
			AssistantUiHelper.initScreenMetrics(ctx);
			// Old views are detached and the old manager is emptied before it is replaced, so
			// windows from an earlier Activity are not left behind.
			detachViews();
			if (overlayManager != null) {
				overlayManager.removeAllViews(); // remove all
			}
			overlayManager = new OverlayViewManager((WindowManager) this.context.getSystemService("window"));
			// The decor view may not be laid out yet, in which case both sizes are 0 until a later
			// fallback fills them.
			screenWidth = ((Activity) this.context).getWindow().getDecorView().getWidth();
			screenHeight = ((Activity) this.context).getWindow().getDecorView().getHeight();
			// 初始化
			layoutParams = createDefaultLayoutParams();
			initDragThreshold();
			initShakeListener();
			touchHandler = new TouchHandler();
			// Posts to the UI thread, so it runs after init returns rather than inline.
			resetState(); // 1.取消边缘隐藏 2.隐藏菜单 3.隐藏气泡 4.隐藏头像
			// 配置小助手Sprite
			sprite = new SpriteView();
			// The sprite is created before the menu. isInitialized only checks the sprite, so the
			// menu must exist before any show call reaches it.
			sprite.attachTo(this.context, config);
			if (sprite.getButton() != null) {
				sprite.getButton().setOnClickListener(buttonClickListener);
			}
			// 设置手势监听器
			sprite.setListener(touchHandler);
			menu = new com.welvaren.plugin.assistant.sdk.assistant.floatui.AssistantMenu(this.context, overlayManager);
			menu.setTouchListener(touchHandler);
		} catch (Throwable t) {

		}
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(AssistantConfig data) {
		Ut.logAssistantI(TAG, "setData, " + data);
		this.config = data; // 总数据
		if (data != null && data.property != null) {
			parseAlpha(data.property.alpha); // 解析透明度
		}
		bubble = new GreetingBubble(context, overlayManager, data);
		bubble.setStyle("1");
		// With this flag false, showAnim never shows the greeting and taps on the sprite toggle
		// the menu.
		noBubble = false;
		menu.bind(data, clickGuard);
		menu.setState(0);
		menu.setState(1);
		// Applies either the saved position or the position scaled from the config to the shared
		// layoutParams before the sprite is added.
		restorePosition(layoutParams);
	}

	/**
	 * A sub-window that is not focusable, so key input stays with the Activity. Gravity left/top
	 * makes x and y offsets from the top-left corner. The defaults 100,200 match the fallback used
	 * in restorePosition.
	 */
	private LayoutParams createDefaultLayoutParams() {
		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.FIRST_SUB_WINDOW;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 100;
		params.y = 200;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		return params;
	}

	/**
	 * All of the work runs on the UI thread. After attaching the sprite it chooses one follow-up:
	 * the greeting while noBubble is true, otherwise the menu if it was left open, otherwise a
	 * delayed edge snap. The sprite badge is shown only when the menu is not attached.
	 */
	public void showAnim() {
		SdkLog.debug("进入showAnim :" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
		Plugin.getInstance().runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					if (Plugin.USER_HIDE) {
						SdkLog.debug("user hide");
						return;
					}
					if (!isInitialized()) {
						SdkLog.debug("not init");
						return;
					}
					shown = true;
					// With this set, the first edge snap after showing waits 3100 ms instead of
					// 3000 ms.
					pendingDelay = 100;
					showSprite(); // 显示头像
					SdkLog.debug("进入showAnim1 :" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
					// Type 2 is the same code EdgeSnapThread uses for "not snapped to an edge", so
					// this clears any edge pose left from before.
					sprite.setPosType(2);
					sprite.getContainer().measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					SdkLog.debug("进入showAnim2:" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
					sprite.getContainer().invalidate();
					boolean menuIsShow = AssistantUiHelper.getBooleanPref(context, "key_float_menu_is_show", false);
					if (noBubble) {
						showGreeting(); // 显示招呼
					} else if (menuIsShow) {
						// Passing false reopens the menu without writing the preference again.
						showMenu(false); // 打开菜单
					} else {
						// 边缘隐藏
						scheduleEdgeSnap();
					}
					refreshBadges(!isMenuAttached());
					AssistantState.assistantShown = true;
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 移除所有的view，包含头像，菜单，招呼view
	 */
	public void detachViews() {
		if (overlayManager == null) {
			return;
		}
		Plugin.getInstance().runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					cancelEdgeSnap(); // 取消头像的边缘隐藏
					if (sprite != null && sprite.getContainer() != null) {
						overlayManager.removeView(sprite.getContainer());
					}
					if (menu != null && menu.getContainer() != null) {
						overlayManager.removeView(menu.getContainer());
					}
					if (bubble != null) {
						bubble.hide();
					}
					shown = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setBirthdayStyle(final boolean birthday) {
		if (sprite != null) {
			Plugin.getInstance().runOnUiThread(context, new Runnable() {
				@Override
				public void run() {
					sprite.setBirthdayStyle(birthday);
				}
			});
		}
	}

	public void updateMenuIcon(final int id, final String url) {
		if (menu != null) {
			Plugin.getInstance().runOnUiThread(context, new Runnable() {
				@Override
				public void run() {
					menu.updateIcon(id, url);
				}
			});
		}
	}

	/**
	 * The count is read from a shared-preferences value and defaults to 0, so with nothing stored
	 * there is no unread service.
	 */
	public boolean hasUnreadService(Context ctx) {
		int count = Ut.getIntParam(ctx, "sp_file_name_customer_service", "sp_key_customer_service_unread_count", 0);
		return count > 0;
	}

	/**
	 * 重置内部状态：1.取消边缘隐藏 2.隐藏菜单 3.隐藏气泡 4.隐藏头像
	 */
	public void resetState() {
		Plugin.getInstance().runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					cancelEdgeSnap();
					shown = false;
					collapseMenu(false);
					hideGreeting();
					hideSprite();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 头像是否在界面中显示
	 * 
	 * @return
	 */
	private synchronized boolean isSpriteAttached() {
		// Checks whether the manager currently holds the sprite container, not whether the
		// container is visible.
		return sprite != null && overlayManager != null && overlayManager.containsView(sprite.getContainer());
	}

	/**
	 * 菜单是否在界面中显示
	 * 
	 * @return
	 */
	protected synchronized boolean isMenuAttached() {
		return menu != null && overlayManager != null && overlayManager.containsView(menu.getContainer());
	}

	/**
	 * 头像所在图层显示，加动画。
	 */
	private synchronized void showSprite() {
		if (!isInitialized()) { // 没有成功加载
			return;
		}
		// 已经显示出来
		if (isSpriteAttached()) {
			return;
		}
		animating = true; // 进入动画中
		Ut.logAssistantI(TAG, "showAssiAnim()");
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(300);
		try {
			sprite.getButton().clearAnimation(); // 清除动画
			sprite.getContainer().setVisibility(View.VISIBLE);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (sprite != null && sprite.getContainer() != null) {
						sprite.getContainer().clearAnimation();
						sprite.getContainer().setVisibility(View.VISIBLE); // 显示出来
					}
					Ut.logAssistantI(TAG, "showAssiAnim() anim end");
				}
			});
			sprite.getContainer().clearAnimation();
			sprite.getContainer().startAnimation(anim);
			overlayManager.addView(sprite.getContainer(), layoutParams); // 悬浮窗
			// Cleared as soon as addView returns, so the flag covers only this synchronous part
			// and not the 300 ms fade.
			animating = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 头像渐隐
	 */
	public synchronized void hideSprite() {
		if (!isInitialized()) {
			return;
		}
		if (!isSpriteAttached()) {
			return;
		}
		animating = true; // 渐变中
		Ut.logAssistantI(TAG, "hideAssiAnim()");
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					if (overlayManager != null && sprite != null && sprite.getContainer() != null) {
						sprite.getContainer().setVisibility(View.GONE);
						// Resets the edge pose, so the sprite shows normally the next time it is
						// added.
						sprite.resetPosType();
						overlayManager.removeView(sprite.getContainer());
						if (sprite.getButton() != null) {
							sprite.getButton().clearAnimation();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				animating = false;
				Ut.logAssistantI(TAG, "hideAssiAnim() anim end");
			}
		});
		anim.setFillAfter(true);
		sprite.getContainer().setVisibility(View.GONE);
		// Blanks the sprite badge while it is hidden; refreshBadges restores it later.
		sprite.setBadgeText(AssistantMenu.emptyText);
		sprite.getButton().clearAnimation();
		sprite.getButton().startAnimation(anim);
		sprite.getContainer().setVisibility(View.VISIBLE);
	}

	/**
	 * Both branches record the choice in the key_float_menu_is_show preference, so showAnim
	 * restores the same menu state next time.
	 */
	protected void toggleMenu(boolean show) {
		if (show) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	/**
	 * 显示招呼气泡
	 */
	private void showGreeting() {
		if (!isInitialized()) {
			return;
		}
		if (bubble == null) {
			return;
		}
		if (bubble.isAttached()) {
			return;
		}
		helloTask = new HideHelloTask();
		cancelEdgeSnap();
		Ut.logAssistantI(TAG, "showSayHelloComingAnim()");
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bubble == null || bubble.getAnimTarget() == null || bubble.getContainer() == null) {
					return;
				}
				bubble.getAnimTarget().clearAnimation();
				bubble.getContainer().postDelayed(helloTask, greetingDelay); // 提醒2.5秒后消失
			}
		});
		try {
			// Locks the manager while the bubble is added and positioned, so the bubble and the
			// sprite's layout params are updated together.
			synchronized (overlayManager) {
				overlayManager.addView(bubble.getContainer(), bubble.getLayoutParams());
				// needShow true positions the bubble even though isAttached may not report it yet.
				// This can also move layoutParams.x to make room, which is why updateLayouts
				// follows.
				positionWindow(bubble, true, false);
				updateLayouts();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		startWindowAnimation(bubble, anim);
	}

	/**
	 * 隐藏气泡
	 */
	public void hideGreeting() {
		if (bubble == null) {
			return;
		}
		if (!noBubble) {
			return;
		}
		noBubble = false;
		Animation anime = new AlphaAnimation(1, 0);
		anime.setDuration(500);// 持续
		anime.setFillEnabled(true);
		anime.setFillAfter(true); // 动画执行后保持状态
		anime.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bubble == null || bubble.getContainer() == null) {
					return;
				}
				bubble.getContainer().removeCallbacks(null); // 移除所有
				bubble.getContainer().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (bubble != null) {
							bubble.reset();
							bubble = null;
						}
					}
				}, 100);
			}
		});
		bubble.getAnimTarget().startAnimation(anime);
	}

	/**
	 * Clearing first makes sure a running animation on the same target is replaced rather than
	 * left to finish.
	 */
	private void startWindowAnimation(FloatWindow window, Animation anim) {
		if (window != null) {
			window.getAnimTarget().clearAnimation();
			window.getAnimTarget().startAnimation(anim);
		}
	}

	/**
	 * 显示菜单
	 */
	private void openMenu() {
		showMenu(true);
	}

	/**
	 * 显示菜单
	 * 
	 * @param remember
	 *            是否记录展示操作，之后都将直接展示
	 */
	private void showMenu(final boolean remember) {
		if (!isInitialized()) {
			return;
		}
		if (isMenuAttached()) {
			return;
		}
		Plugin.getInstance().runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					cancelEdgeSnap();
					// Only logs; a menu with no buttons is still shown.
					if (menu.getButtonCount() <= 0) {
						Log.i("sdk", "小助手菜单没配置，请联系sdk相关人员。");
					}
					sprite.setBadgeText(AssistantMenu.emptyText);
					menuAnimating = true; // 展开动画执行中
					Ut.logAssistantI(TAG, "showMenuAnim()");
					AlphaAnimation anim = new AlphaAnimation(0, 1);
					anim.setDuration(200);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Ut.logAssistantI(TAG, "showMenuAnim, end");
							if (remember) {
								AssistantUiHelper.putBooleanPref(context, "key_float_menu_is_show", true);
							} // 标记菜单为总是展开
							if (menu != null && menu.getAnimTarget() != null) {
								menu.getAnimTarget().clearAnimation();
							}
							if (menu != null && menu.getContainer() != null) {
								menu.getContainer().clearAnimation();
							}
							menuAnimating = false; // 展开动画结束
						}
					});
					menu.getAnimTarget().clearAnimation();
					menu.getAnimTarget().startAnimation(anim);
					try {
						// positionWindow runs before addView so the menu's layout params are final
						// when it is added. It may push layoutParams.x to make room, so the sprite
						// layout is updated before the menu is added.
						synchronized (overlayManager) {
							// 定位菜单
							positionWindow(menu, true, false);
							// 容器显示，更新
							overlayManager.updateViewLayout(sprite.getContainer(), layoutParams);
							// 添加菜单
							overlayManager.addView(menu.getContainer(), menu.getLayoutParams());
							menu.getContainer().setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Passing false clears the sprite badge while the menu is open.
					refreshBadges(false);// 菜单展开时隐藏红点
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Run when a collapse finishes, or at once when the menu was not attached.
	 */
	private interface Callback {
		void onDone();
	}

	private void closeMenu() {
		collapseMenu(true);
	}

	private void collapseMenu(boolean remember) {
		collapseMenu(remember, null);
	}

	/**
	 * Ignored while menuAnimating if the last collapse began less than 210 ms ago (the 200 ms
	 * animation plus 10). Example: a collapse started at t=1000 blocks calls at t=1150 but not at
	 * t=1250. When the fade-out ends, the menu is removed, the preference is cleared if rember is
	 * true, an edge snap is scheduled and cb runs.
	 */
	protected void collapseMenu(final boolean rember, final Callback cb) {
		if (!isInitialized()) {
			return;
		}
		if (menuAnimating) {
			if (System.currentTimeMillis() - lastMenuToggleTime < (200 + 10)) { // 菜单在动画中，
				return;
			}
		}
		if (menu == null) {
			return;
		}
		if (menu.getButtonCount() <= 0) {
			Log.i("sdk", "小助手菜单没配置，请联系sdk相关人员。");
		}
		Plugin.getInstance().runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					// Shows the sprite badge only if the assistant is marked shown; after the menu
					// is removed, refreshBadges(true) runs again.
					refreshBadges(shown);
					lastMenuToggleTime = System.currentTimeMillis();
					if (!isMenuAttached()) {
						if (cb != null) {
							cb.onDone();
						}
						return;
					}
					menuAnimating = true; // 折叠中
					Ut.logAssistantI(TAG, "hideMenuAnim()");
					AlphaAnimation anim = new AlphaAnimation(1, 0);
					anim.setDuration(200);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Ut.logAssistantI(TAG, "hideMenuAnim, end");
							if (!isMenuAttached()) {
								return;
							}
							try {
								synchronized (overlayManager) {
									if (menu != null && overlayManager != null && menu.getContainer() != null) {
										menu.getContainer().setVisibility(View.GONE);
										overlayManager.removeView(menu.getContainer());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (menu != null && menu.getAnimTarget() != null) {
								menu.getAnimTarget().clearAnimation();
							}
							if (menu != null && menu.getContainer() != null) {
								menu.getContainer().clearAnimation();
							}
							if (rember) {
								AssistantUiHelper.putBooleanPref(context, "key_float_menu_is_show", false);
							} // 去掉标记
							menuAnimating = false; // 折叠动画执行结束
							scheduleEdgeSnap(); // 边缘隐藏
							if (cb != null) {
								cb.onDone(); // 回调
							}
							refreshBadges(true);
						}

					});
					anim.setFillAfter(true);
					menu.getAnimTarget().clearAnimation();
					menu.getAnimTarget().startAnimation(anim);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Chooses the window's side: state 0 places it left of the sprite and state 1 to the right
	 * (see the setX calls in positionWindow). An unset state of -1 is first loaded from a
	 * preference keyed by the window's dir name, defaulting to 1. Example: with screen 1080,
	 * window 400 and sprite 120, margin is 560; x=700 switches to the left, x=300 to the right,
	 * and x=500 keeps the stored side. The result is saved back.
	 */
	private void snapToEdge(int screenW, int w, FloatWindow window) {
		int containerWidth = window.getContainerWidth();
		int margin = screenW - containerWidth - w;
		if (window.getState() == -1) {
			// 代替默认，并保存
			window.setState(AssistantUiHelper.getIntPref(context, window.getDirName(), 1));
		}
		if (layoutParams.x > margin) {
			window.setState(0);
		} else if (layoutParams.x < containerWidth) {
			window.setState(1);
		}
		AssistantUiHelper.putIntPref(context, window.getDirName(), window.getState());
	}

	/**
	 * 按头像位置定位窗口，并把头像限制在屏幕内。
	 * 
	 * @param window
	 *            ，要定位的窗口，菜单｜招呼窗口
	 * @param needShow
	 *            ，窗口未显示时是否仍要定位
	 * @param setPosition
	 *            ，拖动中定位，不重新计算窗口方向
	 */
	private void positionWindow(FloatWindow window, boolean needShow, boolean setPosition) {
		if (window == null) {
			return;
		} // 没有显示该窗口,并且不需要显示
		if (!window.isAttached() && !needShow) {
			return;
		}
		try {
			int containerWidth = window.getContainerWidth(); // 容器宽度
			int containerHeight = window.getContainerHeight(); // 容器高度
			// The button size is taken from the laid-out width, then from the layout params, then
			// from a measure pass, whichever first gives a positive width.
			int w = sprite.getButton().getWidth(); // 头像宽度
			int h = sprite.getButton().getHeight(); // 头像高度
			if (w <= 0) { // 尚未布局时取布局参数中的宽高
				w = sprite.getButton().getLayoutParams().width;
				h = sprite.getButton().getLayoutParams().height;
			}
			if (w <= 0) { // 获取测量后的宽高
				sprite.getButton().measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				w = sprite.getButton().getMeasuredWidth();
				h = sprite.getButton().getMeasuredHeight();
			}
			int screenW = screenWidth;
			int screenH = screenHeight;
			// screenWidth is 0 until the decor view has been laid out, so the display metrics are
			// used instead.
			if (screenW == 0) {
				screenW = context.getResources().getDisplayMetrics().widthPixels;
				screenH = context.getResources().getDisplayMetrics().heightPixels;
			}
			window.setY(layoutParams.y + (h / 2) - (window.getContainerHeight() / 2)); // 窗口中线和头像中线对齐
			if (!setPosition) {
				snapToEdge(screenW, w, window); // 按头像位置决定窗口在左还是在右
			}
			if (window.getState() == 0) {
				// Pushes the sprite right until the window fits on its left.
				if (layoutParams.x < containerWidth) { // 左侧放不下窗口
					layoutParams.x = containerWidth;
					if (setPosition) {
						// While the sprite itself is dragged, x is set one pixel short of the fit
						// point so that snapToEdge moves the window to the right side instead of
						// blocking the drag.
						if (lastTouchedView == sprite.getContainer()) { // 触摸到头像
							layoutParams.x = containerWidth - 1;
							snapToEdge(screenW, w, window);
						} else {
							// When the drag is on another view, the drag origin is reset to the
							// clamped spot so the next move continues from there without a jump.
							touchHandler.downX = touchHandler.rawX;
							touchHandler.startX = layoutParams.x;
						}
					}
				}
				int maxX = screenW - w;
				if (layoutParams.x > maxX) {
					layoutParams.x = maxX;
				}
				// The state is checked again because the snapToEdge call above may have flipped
				// it.
				if (window.getState() == 1) {
					window.setX(layoutParams.x + w);
				} else {
					window.setX(layoutParams.x - containerWidth);
				}
			} else {
				// Mirror case: the window sits on the right, so the sprite may go no further right
				// than screen width minus window width minus sprite width.
				int margin = screenW - containerWidth - w;
				// 右侧放不下窗口
				if (layoutParams.x > margin) {
					layoutParams.x = margin;
					if (setPosition) {
						if (lastTouchedView == sprite.getContainer()) { // 触摸到头像
							layoutParams.x = margin + 1;
							snapToEdge(screenW, w, window);
						} else {
							touchHandler.downX = touchHandler.rawX;
							touchHandler.startX = layoutParams.x;
						}
					}
				}
				if (layoutParams.x < 0) {
					layoutParams.x = 0;
				}
				if (window.getState() == 0) {
					window.setX(layoutParams.x - containerWidth);
				} else {
					window.setX(layoutParams.x + w);
				}
			}
			// Vertical limits apply only to attached windows. The menu, which is top-aligned,
			// needs its full height above the bottom. The centred bubble needs half of the taller
			// height. Example: screen 1920, bubble 300, sprite 120 gives bottom = 1920 − 150 − 60
			// = 1710 and top = 150 − 60 = 90.
			if (window.isAttached()) { // 附加在窗口管理器上
				int top = 0;
				int bottom = screenH;
				// 容器高度和头像高度取较大值。
				int heightThreshold = containerHeight > h ? containerHeight : h;
				if (window instanceof AssistantMenu) { // 菜单下边缘不能超出
					bottom = bottom - heightThreshold;
				} else if (window instanceof GreetingBubble) { // 招呼语边缘
					bottom = bottom - (heightThreshold / 2) - (h / 2);
					if (containerHeight > h) {
						top = (containerHeight / 2) - (h / 2);
					}
				}
				if (layoutParams.y > bottom) { // 超出了底部边缘
					layoutParams.y = bottom;
					// Resets the drag origin so that further finger motion continues from the
					// clamped y.
					touchHandler.downY = touchHandler.rawY;
					touchHandler.startY = layoutParams.y;
				} else if (layoutParams.y < top) {
					layoutParams.y = top;
					touchHandler.downY = touchHandler.rawY;
					touchHandler.startY = layoutParams.y;
				}
			}
			if (window instanceof AssistantMenu) { // 菜单与头像顶部对齐
				window.setY(layoutParams.y);
			} else {
				window.setY(layoutParams.y + (h / 2) - (window.getContainerHeight() / 2)); // 窗口的中线和头像的中线对齐
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 更新容器
	 */
	private void updateLayouts() {
		try {
			if (isSpriteAttached()) {
				overlayManager.updateViewLayout(sprite.getContainer(), layoutParams);
			}
			if (menu != null && menu.isAttached()) {
				overlayManager.updateViewLayout(menu.getContainer(), menu.getLayoutParams());
			}
			if (bubble != null && bubble.isAttached()) {
				overlayManager.updateViewLayout(bubble.getContainer(), bubble.getLayoutParams());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 摇一摇监听
	 */
	private void initShakeListener() {
		ShakeDetector.getInstance().setListener(new ShakeDetector.ShakeListener() {
			// The counters are local to this listener. show counts consecutive toggles that hid
			// the sprite and hide counts those that showed it; when either goes above 2, the
			// opposite call runs as well and both are reset.
			int hide = 0;
			int show = 0;

			@Override
			public void onShake() {
				Ut.logAssistantI("TAG", "onShake");
				if (config == null || config.property == null) {
					return;
				}
				FileLog.log("assislog", "onShake");
				if (config.property.shakeMode != 2) {
					if (isSpriteAttached()) { // 头像已经显示出来
						return;
					}
					((Activity) context).getWindow().getDecorView().postDelayed(new Thread() {
								@Override
								public void run() {
									vibrate();
									showAnim();
								}

							}, 300);
				}
			}

			@Override
			public void onShakeFinished() {
				if (config != null && config.property != null && config.property.shakeMode == 2) {
					Plugin.USER_HIDE = false;
					if (isSpriteAttached()) {
						HideCtrl.HideClickListener.dismiss();
						vibrate();
						resetState(); // 重置为隐藏状态
						hide = 0;
						show++;
					} else {
						vibrate();
						showAnim();
						show = 0;
						hide++;
					}
					if (show > 2) {
						showAnim();
						hide = 0;
						show = 0;
					} else if (hide > 2) {
						resetState();
						hide = 0;
						show = 0;
					}
				}
			}
		});
	}

	/**
	 * vibrateEnabled only affects this path; onLongPress vibrates directly.
	 */
	private void vibrate() {
		if (vibrateEnabled) {
			VibrateController.getInstance().vibrate(50);
		}
	}

	private void initDragThreshold() {
		dragThreshold = AssistantUiHelper.dpToPx(dragThresholdDp);
	}

	/**
	 * Long press hides everything, runs the corner check, and on the first two long presses
	 * (stored count 0 or 1) shows a toast naming the flip gesture when shakeMode is 2 and the
	 * shake gesture otherwise. The count in the message_log preferences rises on every call.
	 */
	private void onLongPress() {
		VibrateController.getInstance().vibrate(50);
		resetState(); // 长按隐藏
		handleSecretTap();
		int cnt = context.getSharedPreferences("message_log", Context.MODE_PRIVATE).getInt("assis_long_click_cnt", 0); // 已长按隐藏的次数
		if (cnt < 2) {
			AssistantConfig config = this.config;
			String message;
			if (config != null && config.property != null && config.property.shakeMode == 2) {
				message = "“翻一翻”小助手會再出現哦！";
			} else {
				message = "“搖一搖”小助手會再出現哦！";
			}
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
		context.getSharedPreferences("message_log", Context.MODE_PRIVATE).edit().putInt("assis_long_click_cnt", cnt + 1).commit();
	}

	/**
	 * 头像在左上角时，按点击次数显示版本号或打开调试日志
	 * 
	 * @return
	 */
	private boolean handleSecretTap() {
		if (layoutParams.x < 10 && layoutParams.y < 10) {
			if (tapCount == 3) {
				Toast.makeText(context, "4.1.0.18", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "a: 4.1.0.18");
				tapCount++;
			} else if (tapCount == 4) {
				Plugin.getInstance().openDevLog(true);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Handles the sprite's touch events: drag with clamping, long-press detection, and an inertial
	 * fling driven by a Timer after release.
	 */
	protected class TouchHandler {
		int downX = 0, downY = 0; // 触摸位置
		int startX = 0, startY = 0; // 起始位置
		int dx = 0, dy = 0; // 移动位置
		int rawX = 0, rawY = 0;
		int viewWidth = 0, viewHeight = 0;
		int prevX = 0, prevY = 0; // 缓存上一个移动位置
		int lastX = 0, lastY = 0; // 最近移动位置
		long prevTime = 0, lastTime = 0; // 移动时间
		double velocity = 0; // 上一次速度
		double speed = 0; // 速度
		/**
		 * In px/ms. Release speeds below this do not fling.
		 */
		double minSpeed = 1.5; // 最小速度，低于此值不滑动
		double accel; // 加速度
		/**
		 * Each fling tick changes speed by −initialSpeed/45, so a fling lasts about 45 ticks of 10
		 * ms.
		 */
		double damping = 45; // 减速因子
		double bounce = 0.66; // 撞到上下边后减速
		int frameDelay = 10; // 定时器毫秒值
		Timer timer = null;
		/**
		 * Quadrant of the last move: 1 up-left, 2 up-right, 3 down-left, 4 down-right. Bounces
		 * switch between the up and down variants.
		 */
		int direction; // 1左上，2右上，3左下，4右下
		/**
		 * Each ACTION_DOWN posts one long-press check and adds one here, and each check subtracts
		 * one. Only the check that brings the count to 0 may fire. Example: down at 0 ms, up, down
		 * at 500 ms: the check at 1500 ms sees 1 and exits, and the one at 2000 ms fires if the
		 * finger is still down and not dragging.
		 */
		int pressCount = 0;
		Runnable pressRunnable = new Runnable() { // 长点击

			@Override
			public void run() {
				SdkLog.debug(TAG, "long check");
				pressCount--;
				if (pressCount <= 0) {
					if (released) { // 已经松开
						return;
					}
					if (gestureActive) { // 已经在拖动或长按
						return;
					}
					gestureActive = true; // 触发长按事件
					onLongPress();
				}
			}
		};
		boolean released = true, hitEdge = false, longPress = false; // 释放状态
		int eventCnt = 0;

		/**
		 * Fills the sizes lazily, because they read 0 before layout. viewWidth and viewHeight are
		 * cached after the first non-zero read.
		 */
		void ensureSize() {
			if (screenWidth == 0) {
				screenWidth = ((Activity) context).getWindow().getDecorView().getWidth();
				screenHeight = ((Activity) context).getWindow().getDecorView().getHeight();
			}
			if (viewWidth == 0) {
				viewWidth = sprite.getContainer().getWidth();
				viewHeight = sprite.getContainer().getHeight();
			}
		}

		public boolean onTouch(MotionEvent event, View view) {
			ensureSize();
			rawX = (int) event.getRawX();
			rawY = (int) event.getRawY();
			lastTouchedView = view;
			// Created on the thread that delivers the touch, which is the UI thread, so fling
			// ticks posted to it update the windows there. what 1 is a fling step, what 2 means
			// the speed ran out (delayed snap), and what 3 means a side edge was hit (immediate
			// snap).
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						cancelEdgeSnap(); // 取消边缘贴合
						positionWindow(menu, false, true);
						positionWindow(bubble, false, true);
						updateLayouts();
						break;
					case 2: // 滑动停止
						positionWindow(menu, false, true);
						positionWindow(bubble, false, true);
						updateLayouts();
						scheduleEdgeSnap(); // 延时边缘隐藏
						break;
					case 3: // 碰到左右边
						positionWindow(menu, false, true);
						positionWindow(bubble, false, true);
						updateLayouts();
						scheduleEdgeSnapNow(); // 立即边缘隐藏
						break;
					}
				}
			};
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 触摸
				if (timer != null) { // 新的触摸停止惯性滑动
					timer.cancel();
					timer = null;
				}
				cancelEdgeSnap();
				downX = rawX;
				downY = rawY;
				// The drag origin: each move places the sprite at origin plus finger delta.
				startX = layoutParams.x;
				startY = layoutParams.y;
				gestureActive = false;
				released = false;
				pressCount++;
				sprite.getContainer().postDelayed(pressRunnable, longPressDelay);// 长按检测
				sprite.setPosType(2);
				sprite.setEnabled(true);
				eventCnt = 0;
				longPress = false;
				break;
			case MotionEvent.ACTION_MOVE: // 拖动
				hitEdge = false;
				dx = rawX - downX;
				dy = rawY - downY;
				layoutParams.x = startX + dx;
				layoutParams.y = startY + dy;
				// Keeps the last two samples of time and position; ACTION_UP uses them for release
				// velocity and fling direction.
				prevTime = lastTime;
				lastTime = System.currentTimeMillis();
				prevX = lastX;
				prevY = lastY;
				lastX = layoutParams.x;
				lastY = layoutParams.y;
				sprite.setPosType(2);
				// On clamping, the origin is moved to the current finger position, so reversing
				// direction moves the sprite off the edge at once.
				if (layoutParams.x < 0) { // 越界处理，直接顶在最左边
					downX = rawX;
					layoutParams.x = 0;
					startX = layoutParams.x;
					hitEdge = true;
				}
				if (layoutParams.y < 0) {
					downY = rawY;
					layoutParams.y = 0;
					startY = layoutParams.y;
				}
				if (layoutParams.x > screenWidth - viewWidth) {
					downX = rawX;
					layoutParams.x = screenWidth - viewWidth;
					startX = layoutParams.x;
					hitEdge = true;
				}
				if (layoutParams.y > screenHeight - viewHeight) {
					downY = rawY;
					layoutParams.y = screenHeight - viewHeight;
					startY = layoutParams.y;
				}
				// Crossing the threshold marks a drag. That suppresses the long press and the
				// click listener until the next ACTION_DOWN.
				if (Math.abs(dx) > dragThreshold || Math.abs(dy) > dragThreshold) { // 拖动小助手行为
					if (!gestureActive) {
						gestureActive = true;
					}
					tapCount = 0;
				}
				cancelEdgeSnap(); // 去掉边缘贴合
				positionWindow(menu, false, true);
				positionWindow(bubble, false, true);
				updateLayouts();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: // 放手
				released = true;
				// Only drags and long presses are persisted; a plain tap leaves the saved position
				// unchanged.
				if (gestureActive) {
					savePosition();
					sprite.setEnabled(false);
				}
				// 计算速度和加速度
				if (lastTime == prevTime) {
					velocity = 0;
				} else {
					// Velocity in px/ms from the last two move samples. Example: (294,392) then
					// (300,400) four ms later gives 10/4 = 2.5, which is above minSpeed, so the
					// sprite flings.
					velocity = Math.sqrt(Math.pow(lastX - prevX, 2) + Math.pow(lastY - prevY, 2)) / (lastTime - prevTime);
				}
				speed = velocity;
				// No fling while the menu is open, so the menu and the sprite stay together.
				if (speed < minSpeed || isMenuAttached()) { // 速度太小或菜单展开时不滑动
					speed = 0;
				}
				accel = speed / damping;
				accel = 0 - accel;
				// Equal coordinates fall into the earlier branches; a release with no movement
				// gives direction 1.
				if (lastX <= prevX && lastY <= prevY) {
					direction = 1; // 向左上移动
				} else if (lastX >= prevX && lastY <= prevY) {
					direction = 2; // 向右上移动
				} else if (lastX <= prevX && lastY >= prevY) {
					direction = 3; // 向左下移动
				} else if (lastX >= prevX && lastY >= prevY) {
					direction = 4; // 向右下移动
				}
				// 放手后更新位置
				if (timer == null) {
					timer = new Timer();
				}
				// Captured so that a tick from a timer that has since been cancelled or replaced
				// (for example by a new ACTION_DOWN) does nothing.
				final Timer flingTimer = timer;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(new Runnable() {
						@Override
						public void run() {
						if (timer != flingTimer) { // 滑动已停止
							return;
						}
						Message msg = new Message();
						// 速度耗尽，停止滑动
						if (speed <= 0 && timer != null) {
							timer.cancel();
							timer = null;
							msg.what = 2;
							handler.sendMessage(msg);
							return;
						}
						// The fling continues only while x is strictly inside the horizontal
						// range. Touching a side ends it on the next tick with message 3.
						if (layoutParams.x > 0 && layoutParams.x < screenWidth - viewWidth || timer == null) {
							if (layoutParams.y <= 0) { // 碰到顶边，向下反弹
								// Top bounce: 1 becomes 3 and anything else becomes 4. Each bounce
								// keeps 66% of the speed.
								direction = direction == 1 ? 3 : 4;
								speed *= bounce;
							}
							if (layoutParams.y >= screenHeight - viewHeight) { // 碰到底边，向上反弹
								direction = direction == 3 ? 1 : 2;
								speed *= bounce;
							}
							velocity = speed;
							speed += accel;
							double dist = Math.sqrt(Math.pow(lastX - prevX, 2) + Math.pow(lastY - prevY, 2)); // 上次移动距离
							double inc = speed * frameDelay; // 本次要多走的距离
							// Scales the last step to length dist + speed×10 and keeps the extra
							// part on each axis. Example: step (6,8), dist 10, speed 2.44: inc
							// 24.4, so xInc = int(34.4×0.6 − 6) = 14 and yInc = int(34.4×0.8 − 8)
							// = 19.
							int xInc = (lastX != prevX ? (int) ((inc + dist) * (Math.abs(lastX - prevX)) / dist - Math.abs(lastX - prevX)) : 0);
							int yInc = (lastY != prevY ? (int) ((inc + dist) * (Math.abs(lastY - prevY)) / dist - Math.abs(lastY - prevY)) : 0);
							if (direction == 1) {
								prevX = lastX;
								prevY = lastY;
								lastX -= xInc;
								lastY -= yInc;
							} else if (direction == 2) {
								prevX = lastX;
								prevY = lastY;
								lastX += xInc;
								lastY -= yInc;
							} else if (direction == 3) {
								prevX = lastX;
								prevY = lastY;
								lastX -= xInc;
								lastY += yInc;
							} else if (direction == 4) {
								prevX = lastX;
								prevY = lastY;
								lastX += xInc;
								lastY += yInc;
							}
							layoutParams.x = lastX;
							layoutParams.y = lastY;
							if (layoutParams.x < 0) { // 越界
								layoutParams.x = 0;
								hitEdge = true;
							}
							if (layoutParams.y < 0) {
								layoutParams.y = 0;
							}
							if (layoutParams.x > screenWidth - viewWidth) {
								layoutParams.x = screenWidth - viewWidth;
								hitEdge = true;
							}
							if (layoutParams.y > screenHeight - viewHeight) {
								layoutParams.y = screenHeight - viewHeight;
							}
							msg.what = 1;
							handler.sendMessage(msg);
							return;
						}
						// 碰到左右边，停止滑动
						timer.cancel();
						timer = null;
						msg.what = 3;
						handler.sendMessage(msg);
						}
						});
					}
				}, 0, frameDelay); // 每10ms，依据速度改变lastX,lastY;
				break;
			}
			// Returns false for every event.
			return false;
		}
	}

	/**
	 * 保存位置
	 */
	public void savePosition() {
		AssistantUiHelper.putIntPref(context, "key_float_menu_x", layoutParams.x);
		AssistantUiHelper.putIntPref(context, "key_float_menu_y", layoutParams.y);
	}

	/**
	 * 位置恢复，没有当前配置，则使用默认位置。
	 * 
	 * @param layoutParams
	 */
	private void restorePosition(LayoutParams layoutParams) {
		try {
			int defaultX = 100;
			int defaultY = 200;
			if (config != null && config.property != null) {
				int x = config.property.posX;
				int y = config.property.posY;
				int win_width = sprite.getButton().getLayoutParams().width;
				int win_height = sprite.getButton().getLayoutParams().height;
				defaultX = (int) ((x * 1.0 / AssistantUiHelper.screenWidth) * (AssistantUiHelper.screenWidth - win_width));
				defaultY = (int) ((y * 1.0 / AssistantUiHelper.screenHeight) * (AssistantUiHelper.screenHeight - win_height));
			}
			layoutParams.x = AssistantUiHelper.getIntPref(context, "key_float_menu_x", defaultX);
			layoutParams.y = AssistantUiHelper.getIntPref(context, "key_float_menu_y", defaultY);
		} catch (Exception e) {
		}
	}

	/**
	 * 头像是否已创建
	 * 
	 * @return
	 */
	private boolean isInitialized() {
		if (sprite == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否处于显示状态
	 * 
	 * @return
	 */
	public boolean isShown() {
		return shown;
	}

	public void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}

	protected boolean isAnimating() {
		return animating;
	}

	/**
	 * Posted on the bubble container after the greeting fade-in; it hides the bubble and then
	 * starts the idle countdown to the edge snap.
	 */
	class HideHelloTask implements Runnable {
		@Override
		public void run() {
			hideGreeting();
			scheduleEdgeSnap();
		}
	}

	/**
	 * Both the flag and removeCallbacks are used, so a fade that was already dequeued also exits.
	 * The sprite goes back to full opacity.
	 */
	private void cancelAlphaFade() {
		if (alphaThread != null) {
			alphaThread.cancelled = true;
			sprite.getContainer().removeCallbacks(alphaThread);
			alphaThread = null;
		}
		if (sprite != null) {
			sprite.setAlpha(1.0f);
		}
		alphaPending = false;
	}

	/**
	 * Dims the sprite to idleAlpha 3000 ms from now unless the fade is cancelled first.
	 */
	private void scheduleAlphaFade() {
		cancelAlphaFade();
		alphaThread = new AlphaFadeThread();
		alphaPending = true;
		sprite.getContainer().postDelayed(alphaThread, 3000);
	}

	/**
	 * Posted to the sprite container as a Runnable, so run executes on the UI thread.
	 */
	private class AlphaFadeThread extends Thread {
		private boolean cancelled = false;

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			SdkLog.debug(TAG, "check alpha");
			if (!alphaPending) {
				alphaThread = null;
				return;
			}
			SdkLog.debug(TAG, "set alpha");
			alphaPending = false;
			sprite.setAlpha(idleAlpha);
			alphaThread = null;
		}
	}

	/**
	 * Also cancels the alpha fade, so every path that stops a snap (touch, menu, greeting) also
	 * returns the sprite to full opacity.
	 */
	public void cancelEdgeSnap() {
		if (edgeSnapThread != null) {
			edgeSnapThread.cancelled = true;
			if (sprite != null && sprite.getContainer() != null) {
				sprite.getContainer().removeCallbacks(edgeSnapThread);
			}
			edgeSnapThread = null;
		}
		edgeSnapPending = false;
		cancelAlphaFade();
	}

	/**
	 * 小助手透明度处理
	 * 
	 * @param strAlpha
	 */
	private void parseAlpha(String strAlpha) {
		float alpha = -1;
		try {
			// 服务器返回空字符串时不处理
			if (strAlpha != null && strAlpha.length() != 0) {
				alpha = Float.valueOf(strAlpha); // 取出透明度
			} else {
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (alpha > 1) {
			alpha = 1;
		} else if (alpha >= 0 && alpha < 0.2) {
			alpha = 0.2f;
		}
		if (alpha >= 0.2) {
			idleAlpha = alpha;
		}
	}

	/**
	 * Runs on the UI thread from the sprite container's queue. It exits if the menu or bubble is
	 * showing or the snap was cancelled. Otherwise it slides a sprite near an edge onto it, or
	 * dims one in the middle.
	 */
	private class EdgeSnapThread extends Thread {
		private boolean cancelled = false;

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			if (isMenuAttached()) {
				edgeSnapThread = null;
				return;
			}
			if (bubble != null && bubble.isAttached()) {
				edgeSnapThread = null;
				return;
			}
			if (!edgeSnapPending) {
				edgeSnapThread = null;
				return;
			}
			edgeSnapPending = false;
			final int marginThreshold = AssistantUiHelper.dpToPx(20);
			int screenWidth = FloatAssistant.this.screenWidth;
			if (screenWidth <= 0) {
				screenWidth = ((Activity) context).getWindow().getDecorView().getWidth();
			}
			if (screenWidth <= 0) {
				screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			}
			int w = sprite.getButton().getWidth();
			if (w <= 0) {
				sprite.getContainer().measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				w = sprite.getButton().getMeasuredWidth();
			}
			// 0贴左边，1贴右边，2不贴边
			int mode;
			// Example with 20 dp = 60 px, a 1080 px screen and a 150 px button: x < 60 snaps left,
			// x > 870 snaps right, anything else stays and is dimmed.
			if (layoutParams.x < marginThreshold) {
				mode = 0;
			} else if (layoutParams.x > (screenWidth - marginThreshold - w)) {
				mode = 1;
			} else {
				mode = 2;
			}
			positionWindow(menu, false, true);
			final int fmode = mode;
			final int fscreenWidth = screenWidth;
			// 头像开始做动画
			float[] trans_frames = fmode == 0 ? new float[] { 0, -1, -1, 0 } : new float[] { 0, 1, 1, 0 };
			Callback callback = null;
			if (mode != 0 && mode != 1) {
				if (isMenuAttached()) {
					callback = new Callback() {
						@Override
						public void onDone() {
							scheduleAlphaFade(); // 透明
						}
					};
				} else {
					sprite.setAlpha(idleAlpha); // 修改透明度
				}
			} else {
				// The first slide, 400 ms, moves the sprite out toward the edge. Touch is disabled
				// until the second slide ends, so a drag cannot start mid-animation.
				TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, trans_frames[0], Animation.RELATIVE_TO_SELF, trans_frames[1], Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(400);
				anim.setRepeatCount(0); // 执行一次
				anim.setInterpolator(new AccelerateDecelerateInterpolator()); // 可控制移动快慢
				final float[] f = trans_frames;
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						sprite.setTouchEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (sprite != null) {
							// Switches the sprite to its edge pose between the two slides.
							sprite.setPosType(fmode);
						}
						TranslateAnimation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, f[2], Animation.RELATIVE_TO_SELF, f[3], Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
						anim2.setDuration(500);
						anim2.setRepeatCount(0); // 执行一次
						anim2.setInterpolator(new AccelerateDecelerateInterpolator()); // 可控制移动快慢
						anim2.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (sprite != null) {
									sprite.setTouchEnabled(true);
								}
							}
						});
						if (sprite == null || layoutParams == null) {
							return;
						}
						if (sprite.getButton() == null || sprite.getContainer() == null) {
							return;
						}
						int winWidth = sprite.getButton().getLayoutParams().width;
						if (winWidth <= 0) {
							sprite.getContainer().measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							winWidth = sprite.getButton().getMeasuredWidth();
						}
						// x is set again in case the sprite was moved during the first slide.
						if (fmode == 0) {
							layoutParams.x = 0;
						} else if (fmode == 1) {
							layoutParams.x = fscreenWidth - winWidth;
						}
						updateLayouts();
						// When a badge exists its parent is animated, so the badge moves with the
						// button.
						if (sprite.getBadge() == null) {
							sprite.getButton().clearAnimation();
							sprite.getButton().startAnimation(anim2);
						} else {
							((View) sprite.getBadge().getParent()).startAnimation(anim2);
						}
					}
				});
				// x jumps to the edge before the slide-out, so the slide starts from the snapped
				// position.
				if (mode == 0) {
					layoutParams.x = 0;
				} else if (mode == 1) {
					layoutParams.x = screenWidth - w;
				}
				updateLayouts();
				if (sprite.getBadge() == null) {
					sprite.getButton().clearAnimation();
					sprite.getButton().startAnimation(anim);
				} else {
					((View) sprite.getBadge().getParent()).startAnimation(anim);
				}
			}
			edgeSnapThread = null;
			// The menu is not attached here, so this only refreshes the badges and runs the
			// callback at once.
			collapseMenu(false, callback);
		}
	}

	/**
	 * Posts an EdgeSnapThread after pendingDelay + 3000 ms and cancels any earlier one, so only
	 * the latest schedule counts. Nothing is scheduled while the menu is open.
	 */
	public void scheduleEdgeSnap() {
		if (!isInitialized()) {
			return;
		}
		if (isMenuAttached()) {
			edgeSnapThread = null;
			return;
		}
		try {
			cancelEdgeSnap();
			edgeSnapPending = true;
			edgeSnapThread = new EdgeSnapThread();
			sprite.getContainer().postDelayed(edgeSnapThread, isMenuAttached() ? 10000 : (pendingDelay + 3000));
			pendingDelay = 0;
		} catch (Exception e) {
		}
	}

	/**
	 * Same as scheduleEdgeSnap with no delay, and it also declines while the bubble is showing. A
	 * fling that hits a side edge ends here.
	 */
	private void scheduleEdgeSnapNow() {
		if (!isInitialized()) {
			return;
		}
		if (isMenuAttached()) {
			edgeSnapThread = null;
			return;
		}
		if (bubble != null && bubble.isAttached()) {
			edgeSnapThread = null;
			return;
		}
		try {
			cancelEdgeSnap();
			edgeSnapPending = true;
			edgeSnapThread = new EdgeSnapThread();
			sprite.getContainer().postDelayed(edgeSnapThread, isMenuAttached() ? 10000 : 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Re-runs the show sequence only when the sprite is still attached. A hidden sprite stays
	 * hidden.
	 */
	public void onResume() {
		Log.i(TAG, "assi, onResume");
		if (isSpriteAttached()) {
			showAnim();
		}
	}

	// 生成小助手位置，用于统计使用
	private String formatPosition() {
		float x = ((layoutParams.x) * 1.0f) / (screenWidth - sprite.getButton().getWidth());
		float y = layoutParams.y * 1.0f / (screenHeight - sprite.getButton().getHeight());
		return String.format(Locale.US, "%.2f-%.2f", x, y);
	}

	/**
	 * Taps right after a drag or long press are ignored, because gestureActive stays set until the
	 * next ACTION_DOWN. While the greeting is pending, the first tap only dismisses it. After
	 * that, each tap toggles the menu, records an open or close event with the position, and on
	 * opening may show a gift page.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (gestureActive) {
				return;
			}
			if (noBubble) {
				if (bubble == null) {
					return;
				}
				noBubble = false;
				bubble.hide();
				bubble = null;
			} else {
				boolean menuWasOpen = isMenuAttached();
				toggleMenu(!menuWasOpen); // 显示/隐藏菜单
				tapCount++;
				// Positions the menu again after the toggle; showMenu itself runs later on the UI
				// thread.
				positionWindow(menu, true, false);
				updateLayouts();
				if (menuWasOpen) {
					EventStat.onEvent(context, "assi_close", "关闭菜单", "" + formatPosition()); // 关闭菜单
				} else {
					EventStat.onEvent(context, "assi_open", "展开菜单", "" + formatPosition());
					if (PluginConfig.openGiftOnMenu) {
						// Stops at the first item with code 3002 even when its payload is not
						// GiftData.
						final ArrayList<AssistantMessage> configs = AssistantManager.getInstance().getConfig().configs;
						for (int i = 0; i < configs.size(); i++) {
							final AssistantMessage conf = configs.get(i);
							if (conf.code == 3002) {
								if (conf.payload instanceof GiftData) {
									GiftData data = (GiftData) conf.payload;
									String giftUrl = data.url;
									int w = data.width;
									int h = data.height;
									int centerType = data.centerType;
									int withPostData = data.withPostData;
									giftUrl = giftUrl.trim();
									// When withPostData is non-zero, the data params are appended
									// with "?" or, if the URL already has a query, with "&".
									String append = (withPostData != 0 ? ((giftUrl.indexOf("?") >= 0 ? "&" : "?") + AssistantManager.getInstance().buildDataParams()) : "");
									WebCtrl.openWebByType(context, conf.code, giftUrl + append, w, h, centerType);
								}
								return;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 更新标记数
	 * 
	 * @param count
	 */
	public void setBadgeCount(int count) {
		if (count <= 0) {
			badgeText = "";
		} else {
			badgeText = formatBadge(count);
		}
		refreshBadges(!isMenuAttached());// 菜单显示时，头像不显示标记
	}

	private String badgeText = null;

	/**
	 * Menu badges with id 2008 take badgeText. The sprite shows the menu's combined badge text
	 * when isSpriteVisible is true, and blank otherwise.
	 */
	private void refreshBadges(boolean isSpriteVisible) {
		if (menu == null) {
			return;
		}
		BadgeView[] badges = menu.getBadges(2008);
		for (BadgeView b : badges) {
			AssistantMenu.setBadgeText(b, badgeText);
		}
		if (isSpriteVisible) {
			sprite.setBadgeText(menu.getBadgeText());
		} else {
			sprite.setBadgeText(AssistantMenu.emptyText);
		}
	}

	/**
	 * 去掉标记数
	 */
	public void clearBadges() {
		if (menu == null) {
			return;
		}
		BadgeView[] badges = menu.getBadges(3001);
		for (BadgeView b : badges) {
			AssistantMenu.setBadgeText(b, AssistantMenu.emptyText);
		}
		refreshBadges(!isMenuAttached());
	}

	/**
	 * 格式化标记数
	 * 
	 * @param cnt
	 * @returns
	 */
	private String formatBadge(int cnt) {
		if (cnt <= 0) {
			return "" + 0;
		} else if (cnt < 99) {
			return cnt + "";
		} else {
			return "99+";
		}
	}

	// ---- the members AssistantManager, the controllers and the views call, under their names

	public void setConfig(AssistantConfig data) {
		setData(data);
	}

	public void show() {
		showAnim();
	}

	/**
	 * Animated hide that also marks the assistant as not shown.
	 */
	public void hide() {
		resetState();
	}

	/**
	 * Removes the views without animation, and also marks the assistant as not shown.
	 */
	public void hideImmediately() {
		detachViews();
	}

	/** The unread count shown as the badge. */
	public void setLayoutMode(int count) {
		setBadgeCount(count);
	}

	public boolean isHidden() {
		return !isShown();
	}

	/**
	 * A null context gives false instead of reading preferences.
	 */
	public boolean shouldShowTip(Context ctx) {
		return ctx != null && hasUnreadService(ctx);
	}

	public void setTouchEnabled(boolean enabled) {
		if (sprite != null) {
			sprite.setTouchEnabled(enabled);
		}
	}

	/** Active: touch back on and the sprite shown again where it is attached. */
	public void setActive(boolean active) {
		setTouchEnabled(active);
		if (active) {
			onResume();
		}
	}

	public void reset() {
		resetState();
	}

	/** Hides the sprite and menu while a dialog of the assistant is open. */
	public void pauseFloat() {
		cancelEdgeSnap();
		collapseMenu(false);
		hideSprite();
	}

	/** Brings back only what was shown: a hide while paused keeps the sprite hidden. */
	public void resumeFloat() {
		if (shown) {
			showAnim();
		}
	}

	/** Rebuilds the menu from the current config, e.g. after the account changed. */
	public void refresh() {
		if (config == null || menu == null) {
			return;
		}
		Plugin.getInstance().runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				menu.bind(config, clickGuard);
				refreshBadges(!isMenuAttached());
			}
		});
	}

	public void onLogin() {
		refresh();
	}

	/** A birthday gift (a gift page of type 1) is in the config. */
	public boolean isBirthday(Context ctx) {
		if (config == null || config.configs == null) {
			return false;
		}
		for (AssistantMessage item : config.configs) {
			if (item.payload instanceof GiftData && ((GiftData) item.payload).type == 1) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Builds and drives the floating sprite: a FrameLayout holding a Button and a badge. The button
 * image depends on docking position (left, right or centre), press state, birthday styling and an
 * animated transparency. attachTo loads the drawables, builds the views and forces the centre
 * layout. setPosType records the position both in the posType field and in the button's tag, and
 * updateDrawable later reads that tag to pick the normal or selected image. setAlpha animates
 * fading, cross-fading the centre image, and skips animation while the assistant is hidden. While
 * touch is enabled, the container forwards the touch events it sees to the TouchHandler.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.util.BitmapUtil;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.plugin.assistant.sdk.util.TextUtils2;
import com.welvaren.utils.Ut;

/** 
 * 悬浮球精灵单独图层
 */
public class SpriteView {
	/** 日志标签 */
	private static final String TAG = "f";
	/** 精灵球大小,不包括气泡 */
	private static int SIZE_DP = 70;
	/** 精灵 */
	private Button button = null;
	/** 中间默认样式 */
	private Drawable pressedDrawable = null;
	/** 中间move或点击样式 */
	private Drawable midDrawable = null;
	/** 中间透明的精灵图标 */
	private Drawable fadeDrawable = null;
	/** 左侧的精灵样式 */
	private Drawable leftDrawable = null;
	/** 左侧点击时精灵样式 */
	private Drawable leftPressedDrawable = null;
	/** 右侧的精灵样式 */
	private Drawable rightDrawable = null;
	/** 右侧点击时精灵样式 */
	private Drawable rightPressedDrawable = null;
	/** 点击,触摸处理 */
	protected FloatAssistant.TouchHandler listener = null;
	/** 浮标容器 */
	private FrameLayout container = null;
	/** 标记 */
	private BadgeView badge = null;
	/** 是否开启精灵 */
	private boolean enabled = true;
	/** 是否开启触摸事件监听 */
	private boolean touchEnabled; 
	/** 精灵球位置类型 */
	private int posType = -1;
	/** 精灵自动切换到透明状态渐变的时间 */
	private final int autoHideDelay = 3 * 1000;
	/** 精灵球当前透明度 */
	private float alpha = 1.f;

	/**
	 * @param context 上下文
	 * @param assistantConfig 总配置信息
	 */
	public void attachTo(Context context, AssistantConfig assistantConfig) {
		// Screen metrics are initialised before any dpToPx conversion done later in this attach.
		AssistantUiHelper.initScreenMetrics(context);

		// Drawables load only while pressedDrawable is still null, so a later attach reuses them;
		// with a null config the centre images stay null.
		if (this.pressedDrawable == null) {
			if (assistantConfig != null) {
				// Birthday images are used when the config flag is 1 or FloatAssistant reports a
				// birthday for this context.
				if (1 == assistantConfig.birthdayGift || FloatAssistant.getInstance().isBirthday(context)) {
					this.fadeDrawable = ResourceLoader.load("assi_sprite_mid_fade_birthday.png");
					midDrawable = ResourceLoader.load("assi_sprite_mid_birthday.png");
					this.pressedDrawable = AssistantUiHelper.createStateDrawable(ResourceLoader.load("assi_sprite_mid_pressed_birthday.png"),
							ResourceLoader.load("assi_sprite_mid_pressed_birthday.png"));
				} else {
					this.fadeDrawable = ResourceLoader.load("assi_sprite_mid_fade.png");
					midDrawable = ResourceLoader.load("assi_sprite_mid.png");
					this.pressedDrawable = AssistantUiHelper.createStateDrawable(ResourceLoader.load("assi_sprite_mid_pressed.png"),
							ResourceLoader.load("assi_sprite_mid_pressed.png"));
				}
			}
			// Load sprite imgs
			this.rightDrawable = ResourceLoader.load("assi_sprite_right.png");

			if (this.rightDrawable != null) {
				// The left image is a copy of the right image's bitmap; the cast requires the
				// loaded drawable to be a BitmapDrawable.
				this.leftDrawable = new BitmapDrawable(BitmapUtil.copy(((BitmapDrawable) this.rightDrawable).getBitmap()));
			}

		}
		touchEnabled = true;
		button = new Button(context);
		button.setText("");
		button.setPadding(0, 0, 0, 0);

		container = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent arg0) {
				// Each intercepted event goes to the listener first, but the default interception
				// result is still returned, so the button keeps receiving events.
				if (listener != null && touchEnabled) {
					listener.onTouch(arg0, this);
				}
				return super.onInterceptTouchEvent(arg0);
			}

			@Override
			protected void onAttachedToWindow() {
				// The context is cast to Activity; the decor size is copied into FloatAssistant
				// only when positive, because it can be 0 before layout.
				int initScreenWidth = ((Activity) getContext()).getWindow().getDecorView().getWidth();
				int initScreenHeight = ((Activity) getContext()).getWindow().getDecorView().getHeight();
				if (initScreenWidth > 0) {
					FloatAssistant.getInstance().screenWidth = initScreenWidth;
				}
				if (initScreenHeight > 0) {
					FloatAssistant.getInstance().screenHeight = initScreenHeight;
				}
				SdkLog.debug(TAG, "onAttachedToWindow, w = " + initScreenWidth + ", h = " + initScreenHeight);
			}

			@Override
			protected void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
			}


		};
		container.addView(button);

		// The badge is anchored to the button and created before setPosType, so the layout call
		// below can refresh it.
		badge = AssistantMenu.createBadge(button, null);

		// Force the centre layout right after creation; posType is reset to -1 first so this call is
		// never skipped.
		resetPosType();
		setPosType(2);
	}

	/**
	 * 设置悬浮球的位置类型; 0 :左; 1 :右; 2 :中间
	 * @param optype 位置类型
	 */
	protected void setPosType(int optype) {
		try {
			// A call with the current type returns early, so callers use resetPosType when the
			// layout must be applied again.
			if (posType == optype) {
				return;
			}
			posType = optype;

			Ut.logAssistantI("setSpritePosType, " + optype);

			Drawable drawable = pressedDrawable;
			// Height is always 56dp while width narrows to 24dp at the edges; e.g. type 1 gives a
			// 24x56dp right image, and any unknown type keeps the 56x56dp pressed centre image.
			int width = AssistantUiHelper.dpToPx(56.0F);
			int height = AssistantUiHelper.dpToPx(56.0F);

			if (optype == 0) {
				drawable = leftDrawable;
				width = AssistantUiHelper.dpToPx(24.0F);
			} else if (optype == 1) {
				drawable = rightDrawable;
				width = AssistantUiHelper.dpToPx(24.0F);
			} else if (optype == 2) {
				drawable = this.pressedDrawable;
				width = AssistantUiHelper.dpToPx(56.0F);
			}

			Ut.logAssistantI("setSpritePosType start " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
			if (button != null) {
				button.setBackgroundDrawable(drawable);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
				button.setLayoutParams(layoutParams);
				// The tag mirrors posType and is read back by updateDrawable to choose images.
				button.setTag(optype);
			}
			if (badge != null) {
				badge.refresh();
			}

		} catch (Throwable t) {
		}
		// Reached after normal completion or a swallowed exception, but not after the early
		// return.
		Ut.logAssistantI("setSpritePosType end " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
	}

	/**
	 * 设置精灵球透明度
	 * @param alphaArg 目标透明度
	 */
	protected void setAlpha(float alphaArg) {
		try {
			// The new alpha is stored before the hidden check, so a change made while hidden is
			// recorded without animating, and repeating the same value later also skips.
			if (alpha == alphaArg) {
				return;
			}
			alpha = alphaArg;

			if (FloatAssistant.getInstance().isHidden()) {
				return;
			}

			float fromAlpha = 1.f;

			// Fading back to 1 restores the pressed centre image directly; fading out at the
			// centre cross-fades pressed to mid over one second and starts the alpha fade at 0.9
			// instead of 1.
			if (alpha == 1) {
				if (posType == 2) {
					button.setBackgroundDrawable(pressedDrawable);
				}

				
			} else {
				if (posType == 2) {
					Drawable[] array = new Drawable[]{pressedDrawable, midDrawable};
					TransitionDrawable transitionDrawable = new TransitionDrawable(array);
					button.setBackgroundDrawable(transitionDrawable);

					transitionDrawable.setCrossFadeEnabled(true);
					transitionDrawable.startTransition(1000);

					fromAlpha = 0.9f;
				}

			}

			// Example: fading to 0.5 animates from 0.9 to 0.5 at the centre, but from 1 to 0.5 at
			// an edge, over 1000 ms.
			AlphaAnimation animation = new AlphaAnimation(fromAlpha, alphaArg);

			animation.setFillAfter(true); // 保持状态
			animation.setDuration(1000L);
			animation.setStartOffset(0);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());

			// Clearing first stops any running fade so the new one starts from fromAlpha.
			button.clearAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			button.startAnimation(animation);
			
			if (badge != null) {
				// The badge always fades from 1, whatever starting alpha the button used.
				animation = new AlphaAnimation(1.f, alphaArg);

				animation.setFillAfter(true);
				animation.setDuration(1000L);
				badge.clearAnimation();
				badge.startAnimation(animation);
			}
		
		} catch (Throwable t) {
		}
	}

	/**
	 * 设置精灵球的风格 
	 * @param enable true 表示 生日风格; false 表示 普通风格
	 */
	public void setBirthdayStyle(boolean enable) {
		try {
			// Before attachTo there is no button, so styling is ignored and the images keep their
			// earlier values.
			if (button == null) {
				return;
			}
			// Only the centre image set is swapped; edge images stay as loaded, and the redraw
			// uses the unselected image.
			if (enable) {
				fadeDrawable = ResourceLoader.load("assi_sprite_mid_fade_birthday.png");
				midDrawable = ResourceLoader.load("assi_sprite_mid_birthday.png");
				pressedDrawable = AssistantUiHelper.createStateDrawable(ResourceLoader.load("assi_sprite_mid_pressed_birthday.png"),
						ResourceLoader.load("assi_sprite_mid_pressed_birthday.png"));
			} else {
				fadeDrawable = ResourceLoader.load("assi_sprite_mid_fade.png");
				midDrawable = ResourceLoader.load("assi_sprite_mid.png");
				pressedDrawable = AssistantUiHelper.createStateDrawable(ResourceLoader.load("assi_sprite_mid_pressed.png"),
						ResourceLoader.load("assi_sprite_mid_pressed.png"));
			}
			updateDrawable(false);
		} catch (Throwable t) {
		}
	}

	/** 设置标记文字 */
	protected void setBadgeText(String strNumber) {
		// A badge is created lazily only when there is text; empty text with no badge passes null
		// on.
		if (TextUtils2.hasText(strNumber) && badge == null) {
			badge = AssistantMenu.createBadge(button, null);
		}
		AssistantMenu.setBadgeText(badge, strNumber);
	}

	/**
	 * 根据触摸事件改变{@link SpriteView#button button}的背景
	 * @param selected true 表示 背景颜色变深; false 表示 背景颜色变浅
	 */
	protected void updateDrawable(boolean selected) {
		try {
			// Position comes from the button tag set by setPosType; a missing tag fails on
			// unboxing and the catch leaves the background unchanged.
			int posType = (Integer) button.getTag();

			// At the centre the unselected image is pressedDrawable and the selected one is
			// midDrawable; an unknown position also gets pressedDrawable.
			Drawable d = pressedDrawable;

			if (posType == 0) {
				d = selected ? leftPressedDrawable : leftDrawable;
			} else if (posType == 1) {
				d = selected ? rightPressedDrawable : rightDrawable;
			} else if (posType == 2) {
				if (selected) {
					d = midDrawable;
				}
			}
			button.setBackground(d);
		} catch (Throwable t) {
		}
	}

	protected void resetPosType() {
		// -1 matches none of the positions 0, 1 or 2, so the next setPosType call is always
		// applied.
		this.posType = -1;
	}

	protected void setListener(FloatAssistant.TouchHandler listener) {
		this.listener = listener;
	}

	protected void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public View getContainer() {
		return container;
	}

	/**@param enabled true,开启触摸监听；false，不开启触摸监听*/
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}


	protected Button getButton() {
		return button;
	}

	protected BadgeView getBadge() {
		return badge;
	}

}

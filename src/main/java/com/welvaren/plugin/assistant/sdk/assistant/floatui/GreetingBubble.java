/*
 * Shows a single-line greeting bubble in a floating window, with a nine-patch background chosen by
 * a style string and by the window state. onInit fills the message list, the state-to-suffix table
 * and the default style. createView then builds the TextView from the first message. State changes
 * and setStyle both go through updateBackground, which asks getBackground for a drawable cached
 * per state. getBackground falls back to style "1" when the requested asset does not load, so a
 * lookup can change the style field.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import com.welvaren.plugin.assistant.StringRes;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;

/**
 * 悬浮窗口 - 打招呼气泡样式
 *
 */
public class GreetingBubble extends FloatWindow {

	/** 气泡背景图片 */
	private SparseArray<Drawable> drawableCache;
	/** 气泡背景图片名称后缀  -1-> _right, 0-> _left, 1-> _right */
	private SparseArray<String> suffixes;
	/** 问候语语录 */
	private ArrayList<String> messages;
	//---------- UI components
	private TextView textView;
	
	/** 气泡样式 */
	private String style;

	public GreetingBubble(Context context, OverlayViewManager manager, AssistantConfig assistantConfig) {
		super(context, manager);
		if (assistantConfig != null) {
			// A birthday-gift flag of exactly 1 replaces the greeting with the second message
			// text; textView must already exist at this point.
			if (1 == assistantConfig.birthdayGift) {
				textView.setText(StringRes.get("戳我領取一份生日虛寶(〃∀〃)"));
			}
		}
	}

	
	@Override
	protected void onInit() {
		super.onInit();
		messages = new ArrayList<String>();
		messages.add(StringRes.get("Hi~ 歡迎！(*^__^*) ~~~"));
		messages.add(StringRes.get("戳我領取一份生日虛寶(〃∀〃)"));
		drawableCache = new SparseArray<Drawable>();
		suffixes = new SparseArray<String>();
		// States -1 and 1 share the _right asset, so only state 0 uses _left.
		suffixes.put(-1, "_right");
		suffixes.put(0, "_left");
		suffixes.put(1, "_right");

		style = "0";
	}
	
	
	@Override
	protected View createView() {
		textView = new TextView(context) {

			@Override
			public boolean isFocused() {
				return true;
			}
			
		};
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(16.0F));
		textView.setTextColor(Color.WHITE);
		
		textView.setText(messages.get(0));

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// Initial background uses state -1, which maps to the _right asset.
		textView.setBackgroundDrawable(getBackground(-1));

		return textView;
	}


	public void setStyle(String sty) {
		// Cached drawables belong to the old style, so they are dropped before the current state
		// reloads with the new one.
		drawableCache.clear();
		style = sty;
		updateBackground(getState());
	}





	private void updateBackground(int state) {
		Drawable bg = getBackground(state);
		textView.setBackgroundDrawable(bg);
		textView.invalidate();
	}


	private Drawable getBackground(int state) {
		Drawable bg = drawableCache.get(state);
		if (bg == null) {
			// Example: style "2" and state 0 try assi_sayhello_style_2_left.9.png; if that returns
			// null, style is switched to "1" for this and every later lookup until setStyle
			// changes it.
			bg = ResourceLoader.load("assi_sayhello_style_" + style + suffixes.get(state) + ".9.png", AssistantUiHelper.xhdpiValue);
			if (bg == null) {
				style = "1";
				bg = ResourceLoader.load("assi_sayhello_style_" + style + suffixes.get(state) + ".9.png", AssistantUiHelper.xhdpiValue);
			}
			// A null result is stored too, but SparseArray.get returns null for it, so the load is
			// attempted again on the next call.
			drawableCache.put(state, bg);
		}
		return bg;
	}


	@Override
	protected void onStateChanged(int oldState, int newState) {
		updateBackground(newState);
	}


	public void reset() {
		hide();
		// Clears the message list and cache, so later backgrounds reload from assets.
		messages.clear();
		drawableCache.clear();
	}



	@Override
	public View getAnimTarget() {
		return textView;
	}

	
}

package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;

/**
 * 
 * FloatView.java
 * @see 悬浮视图，显示最终的数字，具体提示信息
 */
public class FloatView extends FrameLayout{
	private static final String TAG = "FloatView";
	
	//一位数字的背景，0-9
	private static Drawable oneDigitBackground;
	//二位数的背景，10-99
	private static Drawable twoDigitBackground;
	//三位及以上时背景，超过99显示为99+
	private static Drawable manyDigitBackground;
	
	private static Drawable emptyBadgeBackground;
	
	public ToggleButton toggleButton;
	private Context context;
	private int ocsMsgNum;

	private static int badgeOffset = 25;
	private static int badgeStyle = 1;
	
	private static int badgeSpacing = 0;
	
	private int badgeIndex;
	
	private LinearLayout container; //FloatView布局的自定义视图主体
	
	private BadgeView[] badgeViews;
	

	/**
	 * Indexes outside badgeViews or null slots are ignored. The fade only runs when the badge's
	 * shown state actually changes, so repeated calls don't replay it.
	 */
	private void setBadgeVisible(int badgeIndex, boolean visible) {
		if (badgeViews == null || badgeIndex < 0 || badgeIndex >= badgeViews.length) {
			return;
		}
		
		BadgeView badge = badgeViews[badgeIndex];
		if (badge == null) {
			return;
		}
		
		if (visible) {
			if (!badge.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
				anim.setDuration(200L);
				badge.showWithAnimation(anim);
			}
		} else {
			if (badge.isShown()) {
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
				anim.setDuration(200L);
				badge.hideWithAnimation(anim);
			}
		}
	}
	
	private BadgeView initBadge(View target) {
		// The three digit backgrounds are static, shared by all instances and loaded once, and
		// only when oneDigitBackground is still null.
		if (oneDigitBackground == null) {
			oneDigitBackground = AssistantUiHelper.createPressedStateDrawable("badge_circle1.png");
			twoDigitBackground = AssistantUiHelper.createPressedStateDrawable("badge_circle2.png");
			manyDigitBackground = AssistantUiHelper.createPressedStateDrawable("badge_circle3.png");
		}

		// A new badge always starts with the one-digit background; setBadgeText swaps it later.
		return createBadge(target, badgeStyle, oneDigitBackground);
	}
	
	private String formatCount(int count) {
		if (count <= 0) {
			return "0";
		}
		
		// Counts of 1 to 98 are shown as digits, and 99 or more becomes "99+", so 99 itself is
		// shown as "99+".
		return (count < 99) ? 
				String.valueOf(count) : 
				"99+";
	}
	
	public void setOcsMsgNum(int i){
		if (badgeIndex < 0) {
			return;
		}
		
		ocsMsgNum = i;
		String countStr = formatCount(i);
		// Zero or a negative count hides only the count badge; the badge on the toggle button is
		// left as it was.
		if(ocsMsgNum>0){
			setBadgeText(badgeViews[badgeIndex], countStr);
			setBadgeVisible(badgeIndex, true);
			
			//容器未展开时，悬浮按钮上也显示计数
			if (!isContainerVisible()) {
				//按钮上的badge按需创建
				if (badgeViews[0] == null) {
					badgeViews[0] = initBadge(toggleButton);
				}
				//和计数badge的显示保持一致
				setBadgeText(badgeViews[0], countStr);
				setBadgeVisible(0, true);
			} 

		}else{
			setBadgeVisible(badgeIndex, false);
		}
	}
	
	/**
	 * 设置悬浮球右上角的badge上的数字
	 */
	private void setBadgeText(BadgeView badgeView, String text) {
		if (badgeView == null || text == null) {
			return;
		}
		
		text = text.trim();
		Drawable background = null;
		// The background is picked by text length after trimming, so "99+" takes the many-digit
		// background. An empty string uses emptyBadgeBackground, which is never assigned here and
		// stays null.
		if (text.length() == 0) {
			background = emptyBadgeBackground;
		} else if (text.length() == 1) {
			background = oneDigitBackground;
		} else if (text.length() == 2) {
			background = twoDigitBackground;
		} else {
			background = manyDigitBackground;
		}
		
		// The badge size is recomputed from the chosen background at 18dp, so a wider background
		// widens the badge.
		FrameLayout.LayoutParams lp = AssistantUiHelper.scaledFrameParams(background, 18.0F);
		badgeView.setBackgroundDrawable(background);
		badgeView.setBadgeSize(lp.width, lp.height);
		badgeView.setText(text);
	}
	
	private BadgeView createBadge(View target, int style, Drawable bkg) {
		BadgeView badge = new BadgeView(context, target);
		badge.setTag(style);
		badge.setBadgePosition(2);
		FrameLayout.LayoutParams lp = AssistantUiHelper.scaledFrameParams(bkg, 18.0F);
		badge.setBadgeSize(lp.width, lp.height);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(12.0F));
		badge.setPadding(0, 0, 0, 0);
		badge.setBadgeMargin(0);
		badge.setBackgroundDrawable(bkg);
		badge.setGravity(Gravity.CENTER);
        badge.setTextColor(0xfff0f0f0);

		return badge;
	}

	private boolean isContainerVisible() {
		return container.getVisibility() == View.VISIBLE;
	}

	protected FloatView() {
		super(null);
	}
	
}

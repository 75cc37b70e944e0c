/*
 * Builds the standard login dialog frame on top of ViewBase. It is a white rounded RelativeLayout
 * sized for landscape or portrait and clamped to the screen. The frame holds a title TextView, a
 * full-size horizontal title row and a vertical content column placed below the title area.
 * Subclasses put their widgets into layoutTitle and layoutContent. getView copies the frame's
 * pixel size onto the outer root through updateLayoutParams, and sizes and colours come from
 * public static fields read during construction.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiHelper;

public class ViewFrame extends ViewBase {
	public static int THEME_COLOR_TEXT_COLOR = 0xFF6C7A97;
	public static int THEME_COLOR_FRAME_COLOR = 0xFF3B579D;
	public static int THEME_COLOR_CLICK = 0xFFEA6E00;
	public static int THEME_COLOR_UN_CLICK = 0xFFFF7800;


	public static int TITLE_HEIGTH = 40;
	public static int TITLE_BOTTOM = 15;
	public static int TITLE_TOP = 5;
	public static int TOP_LINE_HEIGHT = 3;

	public static int FRAME_WIDTH_LANDSCAPE = 390;
	public static int FRAME_HEIGHT_LANDSCAPE = 300;
	public static int FRAME_WIDTH_PORTRAIL = 340;
	public static int FRAME_HEIGHT_PORTRAIL = 300;
	public static int FRAME_PADDING_LEFT = 15;
	public static int FRAME_PADDING_RIGHT = 15;
	public int FRAME_PADDING_BOTTOM = 15;

	public static int BTN_BACK_SIZE = 20;

	public final TextView tvTitle;

	public final RelativeLayout layoutFrame;

	public final LinearLayout layoutTitle;

	public final LinearLayout layoutContent;

	public static final int ID_BASE = 0x06000000;

	public static int ID_BASE_CONTENT = ID_BASE + 1;

	public static int ID_BASE_TITLE = ID_BASE + 2;

	public static int ID_BASE_BOTTOM = ID_BASE + 3;

	public static int COLOR_UNCHECK = 0xffb4b4b4;  //非选中状态颜色 rgb(180,180,180)
	public static int COLOR_CHECK = 0xFFFF6C00; //选中状态颜色 rgb(255,108,0)


	public static int THEME_COLOR_THIRD_PAY_BTN_UNCLICK = 0xFF2D4EA1;//第三方支付按钮 颜色
	public static int THEME_COLOR_THIRD_PAY_BTN_CLICK = 0xFF3B579D;//第三方支付按钮 颜色

	public static final String TITLE_UNCHECK = "base_login_title_uncheck.png";
	public static final String TITLE_CHECK = "base_login_title_check.png";
	public static final String TITLE_FORGOT_PWD = "find_pwd_icon.png";


	protected ViewFrame(Context c) {
		super(c);

		RelativeLayout rLayout = new RelativeLayout(c) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return super.onTouchEvent(event);
			}

		};

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;

		// Landscape is taken to mean the screen is wider than it is tall. Landscape also widens
		// the static side paddings to 25 dp; because they are static, that value stays for every
		// later frame, portrait ones included.
		if (DensityUtil.getScreenWidth(c) > DensityUtil.getScreenHeight(c)) {
			lParams.width = DensityUtil.dp2px(c, FRAME_WIDTH_LANDSCAPE);
			lParams.height = DensityUtil.dp2px(c, FRAME_HEIGHT_LANDSCAPE);
			FRAME_PADDING_LEFT = 25;
			FRAME_PADDING_RIGHT = 25;
		} else {
			lParams.width = DensityUtil.dp2px(c, FRAME_WIDTH_PORTRAIL);
			lParams.height = DensityUtil.dp2px(c, FRAME_HEIGHT_PORTRAIL);
		}

		// 四周各留 10dp，不超出屏幕
		int maxWidth = DensityUtil.getScreenWidth(c) - DensityUtil.dp2px(c, 10) * 2;
		int maxHeight = DensityUtil.getScreenHeight(c) - DensityUtil.dp2px(c, 10) * 2;
		// Width and height are clamped separately, so the aspect ratio can change: on a landscape
		// screen 300 dp tall, the 300 dp height becomes 280 dp while the 390 dp width may stay.
		if (lParams.width > maxWidth) {
			lParams.width = maxWidth;
		}
		if (lParams.height > maxHeight) {
			lParams.height = maxHeight;
		}

		rLayout.setLayoutParams(lParams);

		rLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		int corner = DensityUtil.dp2px(c, 8);
		int bgColor = Color.WHITE;
		// Both gradient colours are the same, so this is a plain white fill used for its rounded
		// corners.
		GradientDrawable css = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{bgColor, bgColor});
		css.setCornerRadius(corner);
		rLayout.setBackground(css);

		layoutAll.addView(rLayout);
		layoutFrame = rLayout;

		tvTitle = new TextView(c);
		tvTitle.setText("");
		tvTitle.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams2.height = DensityUtil.dp2px(c, TITLE_HEIGTH);
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The title starts 8 dp down (TITLE_TOP plus TOP_LINE_HEIGHT) and is 40 dp tall, so it
		// ends at 48 dp.
		lParams2.topMargin = DensityUtil.dp2px(c, TITLE_TOP + TOP_LINE_HEIGHT);

		tvTitle.setLayoutParams(lParams2);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 20));
		tvTitle.setTextColor(Color.WHITE);
		layoutFrame.addView(tvTitle);

		LinearLayout llayout = new LinearLayout(c);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		// The title row fills the whole frame and is added after the title text, so it lies over
		// it.
		llayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		layoutTitle = llayout;
		layoutTitle.setId(ID_BASE_TITLE);
		layoutFrame.addView(layoutTitle);

		LinearLayout llayout2 = new LinearLayout(c);
		llayout2.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Content starts at 5 + 40 + 15 = 60 dp, leaving a 12 dp gap under the title's 48 dp
		// bottom; since it is added last, it draws above the title row.
		lp1.topMargin = DensityUtil.dp2px(c, TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM);
		llayout2.setLayoutParams(lp1);
		// Side paddings are read from the static fields at this point, so a change made after
		// construction affects only later frames.
		llayout2.setPadding(DensityUtil.dp2px(c, FRAME_PADDING_LEFT), 0, DensityUtil.dp2px(c, FRAME_PADDING_RIGHT), 0);
		layoutContent = llayout2;
		layoutContent.setId(ID_BASE_CONTENT);
		layoutFrame.addView(layoutContent);


	}

	@Override
	protected void updateLayoutParams() {
		if (layoutFrame != null) {
			// Replaces the root's WRAP_CONTENT with the frame's exact pixel size, clamped values
			// included, so the root matches the frame it holds.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutAll.getLayoutParams();
			params.width = layoutFrame.getLayoutParams().width;
			params.height = layoutFrame.getLayoutParams().height;
			layoutAll.setLayoutParams(params);
		}
	}


	protected void setTitleImage(String resName) {
		Drawable drawable = BaseResourceUtils.getDrawable(resName);
		// The title takes the width and height UiHelper derives from the drawable for a 40 dp
		// title height, then shows the image as its background.
		LinearLayout.LayoutParams params = UiHelper.getDrawableLayoutParams(getContext(), drawable, TITLE_HEIGTH);
		tvTitle.getLayoutParams().width = params.width;
		tvTitle.getLayoutParams().height = params.height;
		tvTitle.setBackgroundDrawable(drawable);
	}

}

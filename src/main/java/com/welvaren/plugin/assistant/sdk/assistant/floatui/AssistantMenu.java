/*
 * Builds the floating assistant's vertical menu panel. bind turns the config's messages into
 * button views, and each state change lazily assembles a panel for that state and swaps it into
 * the root frame. Two independent button lists and two panels are kept: one for state 0 and one
 * for every other state, chosen through the inherited state field by getButtons and getContainer2.
 * After a panel is built, applyWidths sizes each button and applyBackgroundBitmap slices one
 * pressed-background bitmap into per-button pressed states. onInit must run before bind or any
 * state change, because both dereference the holders it creates.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ActionListenerFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.NoticeCounter;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.MenuHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.util.BitmapUtil;
import com.welvaren.plugin.assistant.sdk.util.TextUtils2;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * 浮标栏菜单
 *
 */
public class AssistantMenu extends FloatWindow {

	/**
	 * Checked by every menu button's click listener; when isBlocked returns true the click is
	 * dropped before any action runs.
	 */
	public interface ClickGuard {
		public boolean isBlocked();
	}

	/**
	 * primary serves state 0; secondary serves every other state, including the -1 that bind sets.
	 */
	private class ButtonLists {
		private ArrayList<ButtonItem> primary = null;
		private ArrayList<ButtonItem> secondary = null;
	}

	/**
	 * Mirrors ButtonLists: first is the panel for state 0, second the panel for every other state.
	 * Each is built lazily by onStateChanged and set back to null by bind.
	 */
	private class Containers {
		protected LinearLayout first = null;
		protected LinearLayout second = null;
	}

	/**
	 * 菜单按钮信息
	 *
	 */
	private class ButtonItem {
		AssistantMessage info;
		BadgeView badge;
		ImageButton button;
		/**
		 * Stays null when the menu icon fails to load, and buildButtons then drops the item.
		 */
		LinearLayout container;
		/**
		 * Copied from the container's layout params when the button is built (200dp wide,
		 * buttonHeight tall, in pixels); applyWidths uses it as the base width.
		 */
		int width = 0;
		int height = 0;
	}

	/**
	 * 小红点文字（占位用）
	 */
	public static String placeholderText = "\n\t\n       temp";
	public static String emptyText = "";

	private static final String TAG = "d";

	private Containers containers;

	/**
	 * 按钮集合
	 */
	private ButtonLists buttonLists;

	private AssistantConfig config = null;

	/**
	 * 点击拦截
	 * */
	private ClickGuard clickGuard = null;

	/**
	 * 红点资源
	 */
	private static Drawable badgeWarning;
	private static Drawable badgeCircle1;
	private static Drawable badgeCircle2;
	private static Drawable badgeCircle3;

	// 控制按钮和按钮分隔线的尺寸
	private float lineHeight = 1;
	/**
	 * Values in dp, converted with dpToPx where used. padding is the extra width applyWidths gives
	 * a button on one side, and lineHeight is the gap between slices in applyBackgroundBitmap.
	 */
	private float padding = 7;
	private float buttonHeight = 47;

	/**
	 * Created by createView; onStateChanged swaps the current panel into it and getAnimTarget
	 * animates it.
	 */
	private FrameLayout rootLayout;

	/**
	 * Nine-patch panel backgrounds, loaded lazily by loadBackgrounds. The pressed variants are
	 * rendered into the bitmap that applyBackgroundBitmap slices.
	 */
	private Drawable leftBackground = null;
	private Drawable leftPressedBackground = null;
	private Drawable rightBackground = null;
	private Drawable rightPressedBackground = null;
	/**
	 * Per-instance flag, so the account notice in attachBadge is counted at most once per menu
	 * object. bind does not reset it.
	 */
	private boolean badgeShown = false;

	public AssistantMenu(Context context, OverlayViewManager owner) {
		super(context, owner);
	}

	@Override
	protected void onInit() {
		super.onInit();
		containers = new Containers();
		buttonLists = new ButtonLists();
	}

	/**
	 * Setting state to -1 makes getButtons and getContainer2 use the secondary side until the
	 * state changes. Nulling both panels makes the next state change rebuild them from the new
	 * lists.
	 */
	public void bind(AssistantConfig config, ClickGuard clickGuard) {
		this.config = config;
		this.clickGuard = clickGuard;
		state = -1;
		containers.first = null;
		containers.second = null;
		// Two separate lists are built from the same config because a View can have only one
		// parent, and each state's panel holds its own button views.
		buttonLists.primary = buildButtons(this.config);
		buttonLists.secondary = buildButtons(this.config);
	}

	public void updateIcon(int id, String name) {
		// An empty name changes nothing and skips the refresh.
		if (Ut.isStringEmpty(name)) {
			return;
		}
		if (buttonLists != null) {
			if (buttonLists.primary != null && !buttonLists.primary.isEmpty()) {
				// Every item with a matching id is updated, in both lists, so the icon stays the
				// same whichever state is shown.
				for (ButtonItem item : buttonLists.primary) {
					if (item != null) {
						if (item.info.id == id) {
							Ut.logAssistantI("更换icon图标：" + id + "," + name);
							item.button.setImageDrawable(ResourceLoader.loadDrawable(name));
							item.button.invalidate();
						}
					}
				}
			}
			if (buttonLists.secondary != null && !buttonLists.secondary.isEmpty()) {
				for (ButtonItem item : buttonLists.secondary) {
					if (item != null) {
						if (item.info.id == id) {
							item.button.setImageDrawable(ResourceLoader.loadDrawable(name));
							item.button.invalidate();
						}
					}
				}
			}
		}
		// Runs even when no id matched, recomputing widths and re-slicing pressed backgrounds for
		// the current state only.
		refreshLayout();
	}

	/** Redraws the widths and button backgrounds of the current state after an icon change. */
	private void refreshLayout() {
		applyWidths(state);
		applyBackgroundBitmap(state);
	}

	/**
	 * 依照后台配置，创建按钮集合
	 */
	private ArrayList<ButtonItem> buildButtons(AssistantConfig config) {
		ArrayList<ButtonItem> list = new ArrayList<ButtonItem>();
		if (config == null)
			return list;
		// config.configs must be non-null. Buttons keep the order of the config entries.
		ArrayList<AssistantMessage> lst = config.configs;
		int size = lst.size();
		for (int i = 0; i < size; i++) {
			AssistantMessage option = lst.get(i);
			// SHOW_ADS entries never get a button; SHOW_REC entries get one only while
			// Plugin.showFBLive is true.
			if ("SHOW_ADS".equalsIgnoreCase(option.action)) {
				continue;
			}
			if ("SHOW_REC".equalsIgnoreCase(option.action) && !Plugin.showFBLive) {
				continue;
			}
			ButtonItem item = new ButtonItem();
			item.info = option;
			Ut.logAssistantI(TAG, "create button");
			buildButton(item);
			// An item whose icon failed to load has no container and is left out, so list indexes
			// can differ from config indexes.
			if (item.container != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 获得要显示的容器
	 */
	private LinearLayout getContainer2() {
		LinearLayout result = null;
		if (containers != null) {
			if (state == 0) {
				result = containers.first;
				if (containers.first != null) {
					containers.first.setPadding(0, 0, 0, 0);
				}

			} else if (state == 1) {
				result = containers.second;
				if (containers.second != null) {
					containers.second.setPadding(0, 0, 0, 0);
				}

			} else {
				result = containers.second;
				if (containers.second != null) {
					containers.second.setPadding(0, 0, 0, 0);
				}
			}
		}
		// Falls back to a new empty layout when the state's panel is not built yet, so callers
		// that set a background on it still get a view. With a null context the result stays null.
		if (result == null) {
			if (context != null) {
				result = new LinearLayout(context);
			}
		}
		return result;
	}

	/**
	 * 根据当前状态，返回按钮数量
	 */
	public int getButtonCount() {
		ArrayList<ButtonItem> list = getButtons();
		return list == null ? 0 : list.size();
	}

	/**
	 * 获得当前状态下的按钮集合
	 */
	private ArrayList<ButtonItem> getButtons() {
		ArrayList<ButtonItem> result = null;
		if (state == 0) {
			result = buttonLists.primary;
		} else if (state == 1) {
			result = buttonLists.secondary;
		} else {
			result = buttonLists.secondary;
		}
		// Never returns null, so callers can call size() directly; before bind the fallback is an
		// empty list.
		if (result == null) {
			result = new ArrayList<ButtonItem>();
		}
		return result;
	}

	/**
	 * 创建行容器
	 */
	private LinearLayout buildRow() {
		loadBackgrounds();

		LinearLayout list = new LinearLayout(context);
		// The no-op listener and setClickable make the panel consume taps that land on it outside
		// a button.
		list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		list.setClickable(true);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		list.setBackgroundDrawable(rightBackground);
		list.setPadding(0, 0, 0, 0);
		// Any failure while filling rows is swallowed, and the partly filled panel is returned.
		try {
			// getButtons reads the inherited state at call time, so the panel is filled from that
			// state's list.
			int size = getButtons().size();
			if (size <= 0)
				return list;
			for (int i = 0; i < size; i++) {
				if (i >= 1) {
					// 分割线（未加入布局）
					View line = new View(context);
					LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lineLP.height = AssistantUiHelper.dpToPx(lineHeight);
					line.setLayoutParams(lineLP);
					Drawable lineBg = ResourceLoader.loadDrawable("assi_bg_line.png");
					line.setBackgroundDrawable(lineBg);
				}
				// Each button gets its own horizontal row inside the vertical panel.
				LinearLayout row = createRow();
				list.addView(row);
				if (i < size) {
					LinearLayout btn = getButtons().get(i).container;
					if (btn != null) {
						row.addView(btn);
						// 加红点
						attachBadge(getButtons().get(i));
					}
				}
			}
		} catch (Throwable e) {
		}
		return list;
	}

	private void loadBackgrounds() {
		// Each pair is guarded by its normal drawable only. If that load returns null, both
		// drawables of the pair are loaded again on the next call.
		if (leftBackground == null) {
			leftBackground = ResourceLoader.loadDrawable("assi_box_left.9.png", AssistantUiHelper.densities);
			leftPressedBackground = ResourceLoader.loadDrawable("assi_box_left_pressed.9.png",
					AssistantUiHelper.densities);
		}
		if (rightBackground == null) {
			rightBackground = ResourceLoader.loadDrawable("assi_box_right.9.png", AssistantUiHelper.densities);
			rightPressedBackground = ResourceLoader.loadDrawable("assi_box_right_pressed.9.png",
					AssistantUiHelper.densities);
		}
	}

	/**
	 * 设置按钮区域和点击效果区域的大小
	 */
	private void applyWidths(int state) {
		int size = getButtons().size();
		boolean isGroupLeft = state == 0;

		// The local padding shadows the dp field and holds the pixel value, e.g. 14px for 7dp at a
		// density of 2.
		int padding = AssistantUiHelper.dpToPx(this.padding);
		// 调整菜单按钮区域的宽度
		for (int i = 0; i < size; i++) {
			// Inside the loop i never equals size, so isLast is always false and j becomes i. c1
			// and c2 are therefore the same container, and the c2 writes win. In state 0 a 400px
			// button ends 414px wide with 14px right padding; otherwise it ends 400px wide with no
			// padding.
			int j = size - 1;
			boolean isLast;
			if (i == j && i == size) {
				isLast = true;
			} else {
				j = i;
				isLast = false;
			}
			if (i >= size || j >= size) {
				break;
			}
			View c1 = getButtons().get(i).container;
			View c2 = j < size ? getButtons().get(j).container : null;
			if (isGroupLeft) {
				c1.getLayoutParams().width = getButtons().get(i).width;
				c1.setPadding(0, 0, 0, 0);
				if (c2 != null) {
					c2.getLayoutParams().width = getButtons().get(j).width + (isLast ? 0 : padding);
					c2.setPadding(0, 0, (isLast ? 0 : padding), 0);
				}
			} else {
				c1.getLayoutParams().width = getButtons().get(i).width + padding;
				c1.setPadding(padding, 0, 0, 0);
				if (c2 != null) {
					c2.getLayoutParams().width = getButtons().get(j).width;
					c2.setPadding(0, 0, 0, 0);
				}
			}
			BadgeView badge1 = getButtons().get(i).badge;
			if (badge1 != null) {
				badge1.refresh();
			}
			// badge2 is the same badge as badge1 here, so refresh runs twice.
			BadgeView badge2 = getButtons().get(j).badge;
			if (badge2 != null) {
				badge2.refresh();
			}
		}
		// When the panel is not built, the fallback layout from getContainer2 takes this
		// background and is discarded.
		getContainer2().setBackgroundDrawable(isGroupLeft ? leftBackground : rightBackground);
	}

	// 生成菜单背景图
	private void applyBackgroundBitmap(int state) {
		int count = getButtons().size();
		if (count <= 0) {
			return;
		}
		boolean isGroupLeft = state == 0;
		int line = AssistantUiHelper.dpToPx(lineHeight);
		int padding = AssistantUiHelper.dpToPx(this.padding);
		// 获取位图大小和边框形状大小，进行位图切割，制作按钮特效
		int width = getButtons().get(0).container.getLayoutParams().width + padding;
		int height = getButtons().get(0).container.getLayoutParams().height * count + (count - 1) * line;

		// 创建一个带有按钮边框的菜单的位图，然后制作每个按钮的背景图
		Bitmap bmp = BitmapUtil.drawToBitmap(isGroupLeft ? leftPressedBackground : rightPressedBackground, width,
				height);
		// If drawToBitmap returns null, every button keeps its existing background.
		if (bmp != null) {
			int y = 0;
			int w = 0;
			int h = 0;
			for (int i = 0; i < count; i++) {
				int wLeft = 0;
				// This loop runs once per button, so every slice starts at x 0 and wLeft is never
				// used past its first value.
				for (int z = 0; z < (1); z++) {
					if (((i + z) >= count)) {
						break;
					}
					View c = getButtons().get(i + z).container;
					if (c != null) {
						w = c.getLayoutParams().width;
						h = c.getLayoutParams().height;
						// A container with no positive width gets no background; y still advances
						// by its height below.
						if (w <= 0)
							continue;
					}
					// A slice that falls outside the bitmap makes createBitmap throw. That
					// exception is caught here, so that button keeps its old background.
					try {
						Bitmap b = Bitmap.createBitmap(bmp, wLeft, y, w, h);
						// Normal state stays transparent, so the panel's own background shows
						// through until the button is pressed.
						Drawable norm = new ColorDrawable(Color.TRANSPARENT);
						Drawable pressed = new BitmapDrawable(b);
						Drawable state_list = AssistantUiHelper.createStateDrawable(norm, pressed);
						c.setBackgroundDrawable(state_list);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!isGroupLeft && z == 0) {
						w += padding;
					}
					wLeft += w + line;
				}
				// Slices step by height plus line, e.g. y = 0, 96, 192 for 94px rows with a 2px
				// line, ending exactly at the bitmap's 286px height.
				y += h + line;
			}
		}
	}

	private LinearLayout createRow() {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private void buildButton(ButtonItem item) {
		Context context = this.context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// layout2 holds the label and the arrow, placed beside the icon button in the horizontal
		// container.
		RelativeLayout layout2 = new RelativeLayout(context);
		// This replaces the MATCH_PARENT params set just above, so the container is fixed at 200dp
		// wide with a height of buttonHeight; item.width is read from these params.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(AssistantUiHelper.dpToPx(200),
				AssistantUiHelper.dpToPx(buttonHeight)));
		ImageButton button = new ImageButton(context);
		button.setBackgroundColor(Color.TRANSPARENT);

		int tmpMargin = AssistantUiHelper.dpToPx(5);
		button.setPadding(0, tmpMargin, 0, 0);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The icon file name is derived from the message. If it cannot be loaded, the else branch
		// leaves item.container null.
		String menuName = MenuHelper.getMenuIconName(item.info) + ".png";
		Ut.logAssistantI(TAG, "menu button name = " + menuName);
		Drawable icon = ResourceLoader.loadDrawable(menuName);

		if (icon != null) {
			Ut.logAssistantI(TAG, "menu button is not empty");
			button.setImageDrawable(icon);
			LinearLayout.LayoutParams lp = AssistantUiHelper.scaledLinearParams(icon, buttonHeight);
			lp.leftMargin = AssistantUiHelper.dpToPx(10);// 设置左边偏移10个dp
			button.setLayoutParams(lp);
			final View.OnClickListener clickAction = ActionListenerFactory.create(context, item.info);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guard is checked on each click, not at build time, so blocking can
					// change after the menu is built.
					if (clickGuard != null && clickGuard.isBlocked()) {
						return;
					}
					if (clickAction != null) {
						// Touch on the FloatAssistant singleton is disabled before the action
						// runs.
						FloatAssistant.getInstance().setTouchEnabled(false);
						clickAction.onClick(v);
					} else {
						Toast.makeText(v.getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
			};
			// The same listener goes on the whole row and on the icon, so a tap anywhere on the
			// button behaves the same.
			layout.setOnClickListener(listener);
			button.setOnClickListener(listener);
			layout.addView(button);

			// 画出右边的箭头图像
			ImageView prop = new ImageView(context);
			// Id 1 is the anchor for the label's LEFT_OF rule below.
			prop.setId(1);
			RelativeLayout.LayoutParams propLP = new RelativeLayout.LayoutParams(AssistantUiHelper.dpToPx(25),
					AssistantUiHelper.dpToPx(25));
			propLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			propLP.addRule(RelativeLayout.CENTER_VERTICAL);
			Drawable propIcon = ResourceLoader.loadDrawable("assis_btn_enter.png");
			if (propIcon != null) {
				prop.setLayoutParams(propLP);
				prop.setPadding(0, tmpMargin, 0, 0);
				prop.setBackground(ResourceLoader.loadDrawable("assis_btn_enter.png"));

				// INVISIBLE, not GONE, keeps the arrow's space, so the label width matches the
				// other rows.
				if (item.info.id == 4001) {
					prop.setVisibility(View.INVISIBLE);
				}
				layout2.addView(prop, propLP);
			}

			// 画出菜单上的文字
			RelativeLayout.LayoutParams netLP;
			TextView name = new TextView(context);
			netLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					AssistantUiHelper.dpToPx(buttonHeight));
			String menuLabel = MenuHelper.getMenuLabel(item.info);
			if (menuLabel != null) {
				name.setText(menuLabel);
				name.setPadding(0, tmpMargin, 0, 0);
				name.setGravity(Gravity.CENTER_VERTICAL);
				netLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				netLP.addRule(RelativeLayout.LEFT_OF, prop.getId());
				name.setTextSize(15);
				name.setTextColor(Color.BLACK);
				netLP.leftMargin = AssistantUiHelper.dpToPx(5);

				name.setLayoutParams(netLP);
				layout2.addView(name, netLP);
			}

			layout.addView(layout2);

			// Reads the 200dp-by-buttonHeight params set above, in pixels.
			item.width = layout.getLayoutParams().width;
			item.height = layout.getLayoutParams().height;
			item.button = button;
			item.container = layout;
		} else {
			Ut.logAssistantE(TAG, "menu button is empty");
		}
	}

	/**
	 * 创建显示消息数量的角标
	 */
	protected static BadgeView createBadge(View view, Drawable badge) {
		BadgeView result = null;
		// Attaches a badge view to the given view at position 2 with 12dp text. Callers in this
		// file pass a null drawable, so size and background come later from updateBadge.
		result = new BadgeView(view.getContext(), view);
		result.setBadgePosition(2);
		result.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(12));
		result.setPadding(0, 0, 0, 0);
		result.setBadgeMargin(0);
		result.setGravity(Gravity.CENTER);
		result.setTextColor(-986896);

		if (badge != null) {
			result.setBackgroundDrawable(badge);
			FrameLayout.LayoutParams lp = AssistantUiHelper.scaledFrameParams(badge, 30);
			result.setBadgeSize(lp.width, lp.height);
		}
		return result;
	}

	private static void animateBadge(BadgeView badge, boolean show) {
		if (show) {
			// Each branch animates only on a real visibility change, so repeated calls with the
			// same flag do nothing.
			if (badge != null && badge.getVisibility() != View.VISIBLE) {
				Animation fade = new AlphaAnimation(0.1f, 1);
				fade.setDuration(200);
				badge.showWithAnimation(fade);
			}
		} else {
			if (badge != null && badge.getVisibility() != View.GONE) {
				Animation fade = new AlphaAnimation(1, 0.1f);
				fade.setDuration(200);
				badge.hideWithAnimation(fade);
			}
		}
	}

	protected static void setBadgeText(BadgeView badge, String text) {
		// Text and background are set before the show or hide animation, so a badge fades in
		// already showing its content.
		updateBadge(badge, text);
		animateBadge(badge, TextUtils2.hasBadgeContent(text));
	}

	private static void updateBadge(BadgeView badge, String text) {
		if (badge == null) {
			return;
		}
		// The four drawables load together the first time, guarded only by badgeCircle1.
		if (badgeCircle1 == null) {
			badgeWarning = ResourceLoader.loadDrawable("badge_warning.png");
			badgeCircle1 = ResourceLoader.loadDrawable("badge_circle1.png");
			badgeCircle2 = ResourceLoader.loadDrawable("badge_circle2.png");
			badgeCircle3 = ResourceLoader.loadDrawable("badge_circle3.png");
		}
		Drawable background = null;
		// Empty text clears the background and text but keeps the previous badge size.
		if (TextUtils2.isEmpty(text)) {
			background = null;
			text = "";
		} else {
			// The placeholder is compared before trimming and kept untrimmed as the text, so it
			// shows the warning drawable.
			if (text.equalsIgnoreCase(placeholderText)) {
				background = badgeWarning;
			} else {
				text = text.trim();
				// The background is chosen by trimmed length: "5" uses circle1, "12" circle2, and
				// "99+" or anything longer circle3.
				if (text.length() == 1) {
					background = badgeCircle1;
				} else if (text.length() == 2) {
					background = badgeCircle2;
				} else {
					background = badgeCircle3;
				}
			}
			FrameLayout.LayoutParams lp = AssistantUiHelper.scaledFrameParams(background, 18);
			badge.setBadgeSize(lp.width, lp.height);
		}
		badge.setBackgroundDrawable(background);
		badge.setText(text);
	}

	private void attachBadge(ButtonItem item) {
		BadgeView newBadge = null;
		// Id 3001 gets a warning badge only when logged in and not forced to bind. Other ids
		// except 2008 get no badge, and item.badge is set to null.
		if (item.info.id == 3001) {
			boolean isForceToBind = AssistantManager.getInstance().getLoginInfo().isForceBind();
			boolean isPreLogin = !AssistantManager.getInstance().getLoginInfo().isLoggedIn();
			int shownCount = NoticeCounter.getNoticeShowCount(context);
			if (!isPreLogin && !isForceToBind) {
				newBadge = createBadge(item.container, null);
				// The stored count caps the notice at two across runs. With count 0 the badge is
				// shown and the count becomes 1; with count 1 the action URL also opens and the
				// count becomes 2; after that only the badge appears.
				if (!badgeShown && shownCount < 2) {// 至多提醒两次
					if (shownCount > 0) {
						WebCtrl.openActionUrl(context, item.info);
					}
					NoticeCounter.setNoticeShowCount(context, shownCount + 1);
					badgeShown = true;
				}
				updateBadge(newBadge, AssistantMenu.placeholderText);
				animateBadge(newBadge, true);
			}
		} else if (item.info.id == 2008) {
			// The 2008 badge is created with no text, so it stays empty until setBadgeText gives
			// it content.
			newBadge = createBadge(item.container, null);
		}
		item.badge = newBadge;
	}

	/**
	 * 获取指定按钮上的小红点
	 */
	protected BadgeView[] getBadges(int id) {
		if (buttonLists == null) {
			return new BadgeView[0];
		}
		BadgeView badgeX = null;
		BadgeView badgeY = null;
		// count counts matching buttons, not non-null badges, so a match with a null badge leaves
		// a null slot at the end of the array.
		int count = 0;
		if (buttonLists.primary != null) {
			for (ButtonItem button : buttonLists.primary) {
				if (button.info.id == id) {
					badgeX = button.badge;
					count++;
					break;
				}
			}
		}
		if (buttonLists.secondary != null) {
			for (ButtonItem button : buttonLists.secondary) {
				if (button.info.id == id) {
					badgeY = button.badge;
					count++;
					break;
				}
			}
		}
		BadgeView result[] = new BadgeView[count];
		int i = 0;
		if (badgeX != null) {
			result[i++] = badgeX;
		}
		if (badgeY != null) {
			result[i++] = badgeY;
		}
		return result;
	}

	/**
	 * 返回包含小红点的按钮的小红点文字内容。
	 */
	protected String getBadgeText() {
		ArrayList<ButtonItem> btns = getButtons();
		if (btns == null) {
			return null;
		}
		// Scans the current state's buttons. Hidden badges give a null value. A value is taken
		// while result is empty, and a later badge with content replaces a placeholder result.
		String result = "";

		for (ButtonItem button : btns) {
			if (button == null) {
				continue;
			}
			if (button.badge == null) {
				continue;
			}

			String value = null;
			if (button.badge.getVisibility() == View.VISIBLE) {
				value = button.badge.getText().toString();
			}
			if (Ut.isStringEmpty(result) || (TextUtils2.hasBadgeContent(value)
					&& result.equalsIgnoreCase(AssistantMenu.placeholderText))) {
				result = value;
			}
		}
		return result;
	}

	@Override
	protected View createView() {
		// The root frame is kept so that onStateChanged and getAnimTarget work on the same view.
		rootLayout = new FrameLayout(context);
		System.out.println();
		return rootLayout;
	}

	@Override
	protected void onStateChanged(int last, int curr) {
		loadBackgrounds();
		// Which panel to build is decided by curr, but buildRow, applyWidths,
		// applyBackgroundBitmap and getContainer2 all read the inherited state field.
		if (curr == 0) {
			// Each container is built once per bind; bind clears it so it is rebuilt with the new
			// buttons.
			if (containers.first == null) {
				containers.first = buildRow();
				applyWidths(state);
				applyBackgroundBitmap(state);
			}
		} else {
			if (containers.second == null) {
				containers.second = buildRow();
				applyWidths(state);
				applyBackgroundBitmap(state);
			}
		}
		// When this state has no buttons, the root keeps whatever panel it already shows.
		if (getButtons().size() == 0)
			return;
		// Old panels are removed first, so the root holds a single panel. An addView failure, such
		// as a null fallback, is swallowed.
		rootLayout.removeAllViews();
		try {
			rootLayout.addView(getContainer2());
		} catch (Throwable e) {
		}
	}

	@Override
	protected View getAnimTarget() {
		return rootLayout;
	}

}

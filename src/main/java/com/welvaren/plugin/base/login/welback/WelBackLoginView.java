/*
 * Builds a welcome-back login panel entirely in code, showing the returning user's name with
 * buttons to switch account, continue, or bind a third-party login. initView creates every widget
 * once and keeps it in a field, but attaches only contentLayout to parentLayout. The three
 * show*Real methods then detach and re-attach those same widgets in one of three arrangements and
 * set parentLayout's height. The two compact arrangements show a header row over a list of bind
 * entries, where AccountListAdapter fills rows built by WelBackItemHolder. Clicks reach two
 * listeners that map the clicked view to a ViewEnum component and pass it to mViewListener; row
 * clicks are routed by matching substrings of an icon file name that getView stores in the row
 * icon's tag.
 */
package com.welvaren.plugin.base.login.welback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.channel.ButtonColors;
import com.welvaren.plugin.base.login.channel.PlatformHelper;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * 歡迎回來界面
 */
public class WelBackLoginView extends BaseViewWelBack {
	
	/**
	 * Set in initView from the screen orientation; the compact layouts use it to give usernameView
	 * 140dp in portrait and 160dp in landscape.
	 */
	protected boolean landscape = false;//是否為橫屏
	
	/**
	 * Rebuilt on every getView call, together with bindIcons and loginLabels; the three lists are
	 * filled in step, so one index selects the icon, bind icon and label of the same row.
	 */
	private ArrayList<String> loginIcons;//平台图标文件名
	/**
	 * Bind-button image per row, at the same index as loginIcons.
	 */
	private ArrayList<String> bindIcons;//绑定的图标文件名
	/**
	 * Language keys for the row labels, resolved through BaseLanguageUtils in getView.
	 */
	private ArrayList<String> loginLabels;//平台标签名
	/**
	 * itemClickListener checks this substring in the row icon's tag before any other key, so a tag
	 * containing it always goes to the email component.
	 */
	private String platformKey = "4399";//平台帳號標記
	/**
	 * Checked second in itemClickListener; a match also sends the email component.
	 */
	private String platformAccountKey = "wattgames";//平台帳號標記
	
	/**
	 * Unlike the other keys, this one is compared with equals against the whole tag, not as a
	 * substring.
	 */
	private String linkAccountText = "Liên kết tài khoản";
	
	/**
	 * Substring matched against the icon file name in the row tag; facebookKey is tested before
	 * vkKey, googleKey, appleKey and huaweiKey, and the first match wins.
	 */
	private String facebookKey = "facebook";
	
	private String vkKey = "vk";//VK登入平台名稱
    private String googleKey = "google";//google登入平台名稱
    private String appleKey = "apple";//apple登入平台名稱

    private String huaweiKey = "huawei";//huawei登入平台名稱
	
	/**
	 * The widgets are built by initView, and parentLayout and mViewListener come from
	 * BaseViewWelBack; nothing here is initialised in the constructor.
	 */
	public WelBackLoginView(Context context) {
		super(context);
	}

	/**
	 * Creates all widgets and wires their listeners, but only contentLayout is added to
	 * parentLayout; the other views are placed later by one of the show*Real methods.
	 */
	@Override
	public void initView(Context context) {

		landscape = Ut.isScreenLandscape(context);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);//设置内容布局为垂直布局
		// Both branches of the conditional give 300, so the panel starts at 350 by 300 dp in
		// either orientation.
		UiUtils.setViewSize(contentLayout, dpToPx(350), dpToPx(landscape?300:300));//设置内容布局大小
		this.contentLayout = contentLayout;
		parentLayout.addView(contentLayout);//将内容布局添加到父布局

		//垂直渐变背景
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		// Both gradient stops are white, so the background is a solid white rounded rectangle with
		// a 2dp corner radius.
		gd.setCornerRadius(DensityUtil.dp2px(context, 2));//设置圆角
		contentLayout.setBackground(gd);//设置内容布局背景为渐变背景

		//头像
		ImageView avatarView = new ImageView(context);
		UiUtils.setViewSizeWithGravity(avatarView, DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80),
				Gravity.CENTER_HORIZONTAL,0,DensityUtil.dp2px(context, 15),0,0);
		// Kept unattached here; showNormalWelBackViewReal puts it in contentLayout and the compact
		// methods move it into headerLayout.
		this.avatarView = avatarView;
		
		
		//用户名
		TextView usernameView = new TextView(context);
		// Forces left-to-right layout so the user name keeps its reading order even under a
		// right-to-left locale.
		usernameView.setTextDirection(View.TEXT_DIRECTION_LTR);//固定從左到右的文字方向

		UiUtils.setViewSizeWithGravity(usernameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL,0,DensityUtil.dp2px(context, 15),0,0);
		usernameView.setText("UserName");
		usernameView.setTextColor(0xFF747474);
		usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		this.usernameView = usernameView;

		//切換帳號
		TextView switchAccountBtn = new TextView(context);
		UiUtils.setViewSizeWithGravity(switchAccountBtn,DensityUtil.dp2px(context, 160),DensityUtil.dp2px(context, 40), Gravity.CENTER_HORIZONTAL,
				0,DensityUtil.dp2px(context, 15),0,0);
		// The two file names are passed as the normal and pressed images of the button background.
		switchAccountBtn.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_switch_account.png",
				"base_login_switch_account_pressed.png"));
		switchAccountBtn.setOnClickListener(buttonClickListener);
		switchAccountBtn.setGravity(Gravity.CENTER);
		switchAccountBtn.setTextColor(0xFFFFFFFF);
		// Russian strings get 14dp text instead of 16dp; the header switch text and the list row
		// labels shrink the same way.
		if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
			switchAccountBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
		} else {
			switchAccountBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		}
		switchAccountBtn.setText(BaseLanguageUtils.getValue("切換"));
		this.switchAccountBtn = switchAccountBtn;
		
		
		
		//分割线
		View divider = new View(context);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT and -2 is WRAP_CONTENT, here and in the later
		// setViewSize calls, so the divider spans the full width in both orientations.
		int w = (landscape?-1:-1); 
		UiUtils.setViewSize(divider, w, DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 25), 0, 0);
		divider.setBackgroundColor(InputBar.COLOR_LINE);
		this.divider = divider;
		
		//头部
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);//设置头部布局为水平布局
		// Full width with wrap-content height; the compact methods fill this row with avatar,
		// name, optional switch block and close button.
		UiUtils.setViewSize(headerLayout, -1, -2);
		this.headerLayout = headerLayout;
		
		//切換帳號
		LinearLayout switchLayout = new LinearLayout(context);
		UiUtils.setViewSizeWithGravity(switchLayout, -2, -2, Gravity.CENTER);
		switchLayout.setOrientation(LinearLayout.VERTICAL);//设置内容布局为垂直布局
		// The 10dp right padding separates the switch block from the close button that follows it
		// in headerLayout.
		switchLayout.setPadding(0, 0, DensityUtil.dp2px(context, 10), 0);
		this.switchLayout = switchLayout;
		
		TextView switchText = new TextView(context);
		UiUtils.setViewSizeWithGravity(switchText, -2, -2, Gravity.CENTER);

		if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
			switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
		} else {
			switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		}
		switchText.setText(BaseLanguageUtils.getValue("切換"));
		switchText.setTextColor(0xFF747474);
		// switchText, switchIcon and switchAccountBtn share buttonClickListener, which sends the
		// switch component for any of the three.
		switchText.setOnClickListener(buttonClickListener);
		this.switchText = switchText;
		
		ImageView switchIcon = new ImageView(context);
		UiUtils.setViewSizeWithGravity(switchIcon, DensityUtil.dp2px(context, 15), 
				DensityUtil.dp2px(context, 15),Gravity.CENTER);

		switchIcon.setImageDrawable(BaseResourceUtils.getDrawable("icon_switch.png"));
		switchIcon.setOnClickListener(buttonClickListener);
		this.switchIcon = switchIcon;
		
		switchLayout.addView(switchText);
		switchLayout.addView(switchIcon);
		
		ImageView closeBtn = new ImageView(context);
		// Starts at match-parent size; both compact methods shrink it to 16 by 16 dp before adding
		// it to the header.
		UiUtils.setViewSize(closeBtn, -1, -1);
		closeBtn.setImageDrawable(BaseResourceUtils.getDrawable("btn_welback_close.png"));
		this.closeBtn = closeBtn;
		closeBtn.setOnClickListener(buttonClickListener);
		
		//账号列表
		ListView accountList = new ListView(context);
		// At 120dp tall the list holds exactly three 40dp rows, which is why the scroll bar below
		// is shown only for more than three entries.
		UiUtils.setViewSize(accountList, -1, DensityUtil.dp2px(context, 120));
		
		AccountListAdapter adapter = new AccountListAdapter();
		accountList.setAdapter(adapter);
		accountList.setDivider(new ColorDrawable(0xFFdadada));
		accountList.setDividerHeight(DensityUtil.dp2px(context, 1));
		// A cache colour hint of 0 is transparent, so the white panel background shows through the
		// list while it scrolls.
		accountList.setCacheColorHint(0);
		accountList.setFadingEdgeLength(0);
		// Runs before any getView call, while loginIcons is still null, so getCount returns the
		// flag-based count, which also includes the special platform. With four entries the count
		// is 4, above 3, and the scroll bar stays permanently visible.
		if (adapter.getCount() > 3) {//超过3个是能滚动
			accountList.setVerticalScrollBarEnabled(true);
			accountList.setScrollbarFadingEnabled(false);
		}
		else
			accountList.setVerticalScrollBarEnabled(false);
		this.accountList = accountList;
		
		//底部分割线
		View bottomDivider = new View(context);
		UiUtils.setViewSize(bottomDivider, -1, DensityUtil.dp2px(context, 1));
		bottomDivider.setBackgroundColor(InputBar.COLOR_LINE);
		this.bottomDivider = bottomDivider;
		
		//提示信息
		TextView warn = new TextView(context);
		// Left and right margins of 12dp keep the wrapped hint text off the panel edges.
		UiUtils.setViewSizeWithGravity(warn, -2, -2, Gravity.CENTER_HORIZONTAL, DensityUtil.dp2px(context, 12),DensityUtil.dp2px(context, 10),DensityUtil.dp2px(context, 12),0);
		warn.setText(BaseLanguageUtils.getValue("綁定帳號可以保護您的遊戲數據不會丟失"));
		warn.setTextColor(0xFF747474);
		warn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
		this.hintView = warn;
		
		//继续游戏按钮
		Button continueBtn = new Button(context);
		// Full width minus 20dp margins on each side, 15dp below the divider.
		UiUtils.setViewSizeWithGravity(continueBtn, -1, DensityUtil.dp2px(context, 40), Gravity.CENTER_HORIZONTAL, DensityUtil.dp2px(context, 20),DensityUtil.dp2px(context, 15),DensityUtil.dp2px(context, 20),0);
		continueBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
		continueBtn.setTextColor(Color.WHITE);
		continueBtn.setText(BaseLanguageUtils.getValue("繼續遊戲"));
		continueBtn.setPadding(0, 0, 0, 0);
		// Equal start and end colours give a flat fill; normal and pressed differ only by the
		// colours from ButtonColors.
		GradientDrawable gdNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{ButtonColors.getNormalColor(),ButtonColors.getNormalColor()});
		GradientDrawable gdPressed = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{ButtonColors.getPressedColor(),ButtonColors.getPressedColor()});
		gdNormal.setCornerRadius(DensityUtil.dp2px(context, 3));
		gdPressed.setCornerRadius(DensityUtil.dp2px(context, 3));
		// Same two-argument getDrawable form as the switch button, here with the normal and
		// pressed shapes built above.
		continueBtn.setBackgroundDrawable(BaseResourceUtils.getDrawable(gdNormal, gdPressed));
		continueBtn.setOnClickListener(buttonClickListener);
		this.continueBtn = continueBtn;
		
		//设置点击动画
		PressUtil.setPressChange(context, true, continueBtn, switchIcon,switchAccountBtn);
		//设置头像图片
		avatarView.setImageDrawable(BaseResourceUtils.getDrawable("base_login_user_blue.png"));
	}

	/**
	 * Compact layout: parent height 240dp, a header row with avatar, welcome text, switch block
	 * and close button, then divider, bind list, bottom divider and hint.
	 */
	@Override
	protected void showTempWelBackViewReal() {
        // Assumes parentLayout already has layout params; only the height changes, and the width
        // is left as it was.
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext,240);
        parentLayout.setLayoutParams(layoutParams);
        if (headerLayout != null) {
            // Both containers are emptied before their children are moved, because a view that
            // still has a parent cannot be added elsewhere. For example, coming from the normal
            // layout, avatarView is still inside contentLayout, and adding it to headerLayout
            // first would throw IllegalStateException.
            headerLayout.removeAllViews();
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            // Shrinks the avatar to 40dp with 20dp left and top margins, down from 80dp centred in
            // the normal layout.
            UiUtils.setViewSize(avatarView,
                    DensityUtil.dp2px(mContext, 40),
                    DensityUtil.dp2px(mContext, 40),
                    DensityUtil.dp2px(mContext, 20),
                    DensityUtil.dp2px(mContext, 20),
                    0,
                    0);
            headerLayout.addView(avatarView);
            if (!landscape) {
                UiUtils.setViewSize(usernameView,
                        DensityUtil.dp2px(mContext, 140),
                        DensityUtil.dp2px(mContext, 40),
                        DensityUtil.dp2px(mContext, 10),
                        DensityUtil.dp2px(mContext, 20),
                        0,
                        0);
            }
            else {
                UiUtils.setViewSize(usernameView,
                        DensityUtil.dp2px(mContext, 160),
                        DensityUtil.dp2px(mContext, 40),
                        DensityUtil.dp2px(mContext, 10),
                        DensityUtil.dp2px(mContext, 20),
                        0,
                        0);
            }
            // The line break puts the localised greeting above the username from
            // BaseLoginAdapterImpl's current user info; the normal layout sets the same text.
            usernameView.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n" +
                    BaseLoginAdapterImpl.getInstance().getUserInfo().username);
            headerLayout.addView(usernameView);
            // The switch block is 90dp wide, so in portrait the header needs 40+20, 140+10, 90,
            // and 16+8 dp, 324dp in total, which fits the 350dp panel.
            UiUtils.setViewSize(switchLayout,
                    DensityUtil.dp2px(mContext, 90),
                    DensityUtil.dp2px(mContext, 40),
                    0,
                    DensityUtil.dp2px(mContext, 20),
                    0,
                    0);
            headerLayout.addView(switchLayout);
            UiUtils.setViewSize(closeBtn,
                    DensityUtil.dp2px(mContext, 16),
                    DensityUtil.dp2px(mContext, 16),
                    DensityUtil.dp2px(mContext, 8),
                    DensityUtil.dp2px(mContext, 8),
                    0,
                    0);
            headerLayout.addView(closeBtn);

        }

        if (contentLayout != null) {
            // Divider top margin is 15dp here, against 25dp in the normal layout.
            UiUtils.setViewSize(divider, -1, DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 15), 0, 0);
            // Clears contentLayout again because the header block above is skipped when
            // headerLayout is null.
            contentLayout.removeAllViews();
            contentLayout.addView(headerLayout);
            contentLayout.addView(divider);
            contentLayout.addView(accountList);
            contentLayout.addView(bottomDivider);
            contentLayout.addView(hintView);
        }
	}

	/**
	 * Same as showTempWelBackViewReal except that switchLayout is not added, so this header offers
	 * no way to switch account.
	 */
	@Override
	protected void showTempBindWelBackViewReal() {
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext,240);
        parentLayout.setLayoutParams(layoutParams);
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (contentLayout != null) {
                // Frees any widget still held by contentLayout from a previous layout so it can be
                // re-parented into the header.
                contentLayout.removeAllViews();
            }
            UiUtils.setViewSize(avatarView,
                    DensityUtil.dp2px(mContext, 40),
                    DensityUtil.dp2px(mContext, 40),
                    DensityUtil.dp2px(mContext, 20),
                    DensityUtil.dp2px(mContext, 20),
                    0,
                    0);
            headerLayout.addView(avatarView);
            if (!landscape) {
                UiUtils.setViewSize(usernameView,
                        DensityUtil.dp2px(mContext, 140),
                        DensityUtil.dp2px(mContext, 40),
                        DensityUtil.dp2px(mContext, 10),
                        DensityUtil.dp2px(mContext, 20),
                        0,
                        0);
            }
            else {
                UiUtils.setViewSize(usernameView,
                        DensityUtil.dp2px(mContext, 160),
                        DensityUtil.dp2px(mContext, 40),
                        DensityUtil.dp2px(mContext, 10),
                        DensityUtil.dp2px(mContext, 20),
                        0,
                        0);
            }
            usernameView.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n" +
                    BaseLoginAdapterImpl.getInstance().getUserInfo().username);
            headerLayout.addView(usernameView);
            UiUtils.setViewSize(closeBtn,
                    DensityUtil.dp2px(mContext, 16),
                    DensityUtil.dp2px(mContext, 16),
                    DensityUtil.dp2px(mContext, 8),
                    DensityUtil.dp2px(mContext, 8),
                    0,
                    0);
            headerLayout.addView(closeBtn);

        }

        // The child order matches the other compact layout: header, divider, bind list, bottom
        // divider, hint.
        if (contentLayout != null) {
            UiUtils.setViewSize(divider, -1, DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 15), 0, 0);
            contentLayout.removeAllViews();
            contentLayout.addView(headerLayout);
            contentLayout.addView(divider);
            contentLayout.addView(accountList);
            contentLayout.addView(bottomDivider);
            contentLayout.addView(hintView);
        }
	}

	/**
	 * Full layout: parent height 300dp, with a large centred avatar, the welcome text, switch
	 * button, divider and continue button stacked vertically.
	 */
	@Override
	protected void showNormalWelBackViewReal() {
        if (headerLayout != null) {
            // Releases avatarView, usernameView and closeBtn from the header so they can be added
            // to contentLayout below.
            headerLayout.removeAllViews();
        }

        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext,300);
        parentLayout.setLayoutParams(layoutParams);
        if (contentLayout != null) {
            UiUtils.setViewSize(divider,
                    -1,
                    DensityUtil.dp2px(mContext, 1),
                    0,
                    DensityUtil.dp2px(mContext, 25),
                    0,
                    0);
            // Restores the 80dp centred avatar that the compact layouts shrank to 40dp.
            UiUtils.setViewSizeWithGravity(avatarView,
                    DensityUtil.dp2px(mContext, 80),
                    DensityUtil.dp2px(mContext, 80),
                    Gravity.CENTER_HORIZONTAL,
                    0,
                    DensityUtil.dp2px(mContext, 15),
                    0,
                    0);
            UiUtils.setViewSizeWithGravity(usernameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(mContext, 15), 0, 0);
            // Centre gravity keeps the two-line greeting and name centred under the avatar.
            usernameView.setGravity(Gravity.CENTER);
            usernameView.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().username);

            // Removes the header, list and hint that a compact layout may have left, before the
            // full-layout children are added in order.
            contentLayout.removeAllViews();
            contentLayout.addView(avatarView);
            contentLayout.addView(usernameView);
            contentLayout.addView(switchAccountBtn);
            contentLayout.addView(divider);
            contentLayout.addView(continueBtn);
        }
	}
	
	/**
	 * 自定义适配器实现账号列表
	 */
	protected class AccountListAdapter extends BaseAdapter{

		/**
		 * Counts the enabled options one by one: the special platform, google, vk for Russian or
		 * facebook otherwise, apple and huawei. Once getView has run, loginIcons is non-null and
		 * its size is returned instead of this count.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if(PlatformHelper.getInstance().isSpecialPlatform()){
				count++;
			}
			if(ThirdUIController.getInstance()
					.getLoginBtnShow("google")){
				count++;
			}
			if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
				if (ThirdUIController.getInstance().getLoginBtnShow("vk")) {
					count++;
				}
			} else {
				if (ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
					count++;
				}
			}
			if(ThirdUIController.getInstance()
					.getLoginBtnShow("apple")){
				count++;
			}
			if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
			    count++;
            }
			return loginIcons != null?loginIcons.size():count;
		}

		/**
		 * The item is just the boxed position, since rows are fully described by the parallel
		 * lists.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row and its holder through the view tag, then rebuilds the option
		 * lists and fills the row at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WelBackItemHolder holder = null;
			View view = convertView;
			if(convertView == null){
				holder = new WelBackItemHolder(accountList.getContext());
				view = holder.rowLayout;
				// The row's tag is its holder; itemClickListener reads it back when the row itself
				// is clicked.
				view.setTag(holder);
			}
			else{
				holder = (WelBackItemHolder) convertView.getTag();
			}
			//加载平台顺序图标
			loginIcons = new ArrayList<String>();
			bindIcons = new ArrayList<String>();
			loginLabels = new ArrayList<String>();

			if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
				if (ThirdUIController.getInstance().getLoginBtnShow("vk")) {
					loginIcons.add("btn_login_vk.png");
					loginLabels.add("綁定 VK");
					bindIcons.add("icon_go_web_bind.png");
				}
			} else {
				if (ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
					loginIcons.add("btn_login_facebook.png");
					loginLabels.add("綁定 FB");
					bindIcons.add("icon_go_web_bind.png");
				}
			}

			if(ThirdUIController.getInstance().getLoginBtnShow("google")){
				loginIcons.add("btn_login_google.png");
				loginLabels.add("綁定 Google");
				bindIcons.add("icon_go_web_bind.png");
			}
			if(ThirdUIController.getInstance().getLoginBtnShow("apple")){
				loginIcons.add("btn_login_apple.png");
				loginLabels.add("綁定 Apple");
				bindIcons.add("icon_go_web_bind.png");
			}

            if(ThirdUIController.getInstance().getLoginBtnShow("huawei")){
                loginIcons.add("btn_login_huawei.png");
                loginLabels.add("綁定 HW");
                bindIcons.add("icon_go_web_bind.png");
            }
			// When the position is past the end of the lists, the row is returned as it is,
			// keeping its placeholder text or a recycled row's old content.
			if(loginIcons != null && position < loginIcons.size()){
				String accountIcon = loginIcons.get(position);
				String bindIcon = bindIcons.get(position);
				String accountLabel = loginLabels.get(position);
				holder.nameView.setText(BaseLanguageUtils.getValue(accountLabel));
				// The icon file name becomes the tag that itemClickListener matches against the
				// key fields, e.g. btn_login_google.png contains googleKey.
				holder.iconView.setTag(accountIcon);
				holder.iconView.setImageDrawable(BaseResourceUtils.getDrawable(accountIcon));
				holder.bindButton.setImageDrawable(BaseResourceUtils.getDrawable(bindIcon));
			}
			return view;
		}
	}
	
	
	/**
	 * Builds one 40dp list row: a label on the left, an icon to its right, and a bind button on
	 * the right edge.
	 */
	protected class WelBackItemHolder{

		final RelativeLayout rowLayout;
		final TextView nameView;
		final ImageView iconView;
		final ImageButton bindButton;
		RelativeLayout.LayoutParams rowLayoutParams;

		WelBackItemHolder(Context context){
			rowLayout = new RelativeLayout(context);
			rowLayout.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dp2px(context, 40)));
			// Transparent and light grey drawables go to BaseResourceUtils.getDrawable in the same
			// two-argument order used for normal and pressed backgrounds above.
			rowLayout.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(0x00000000),new ColorDrawable(0xffeeeeee)));
			// Both the row and its bind button go to itemClickListener, which needs the holder in
			// the clicked view's tag; the row gets that tag in getView.
			rowLayout.setOnClickListener(itemClickListener);

			// Each new holder reassigns the outer itemRoot and then adds its children through it,
			// so itemRoot always refers to the most recently built row.
			itemRoot = rowLayout;

			nameView = new TextView(context);
			// The explicit id lets the icon's RIGHT_OF rule below anchor to this label.
			nameView.setId(111111);
			rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 80), RelativeLayout.LayoutParams.WRAP_CONTENT);
			rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rowLayoutParams.leftMargin = DensityUtil.dp2px(context, 25);
			nameView.setLayoutParams(rowLayoutParams);

			if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
			} else {
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
			}
			nameView.setTextColor(0xFF1F1F1F);
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			nameView.setText("UserName");
		
			itemRoot.addView(nameView, rowLayoutParams);
			
			iconView = new ImageView(context);
			rowLayoutParams = new RelativeLayout.LayoutParams(
					DensityUtil.dp2px(context, 160),
					-1);
			rowLayoutParams.leftMargin = DensityUtil.dp2px(context, 8);
			rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
			iconView.setLayoutParams(rowLayoutParams);
			// Starts as the holder itself; getView replaces it with the icon file name that click
			// routing reads.
			iconView.setTag(this);
			
			itemRoot.addView(iconView,rowLayoutParams);

			bindButton = new ImageButton(context);
			rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 45),DensityUtil.dp2px(context, 40));
			rowLayoutParams.rightMargin = DensityUtil.dp2px(context, 10);
			rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bindButton.setLayoutParams(rowLayoutParams);
			// No background, so only the bind image scaled to 45 by 40 dp is visible.
			bindButton.setBackgroundDrawable(null);
			bindButton.setScaleType(ImageView.ScaleType.FIT_XY);
			bindButton.setOnClickListener(itemClickListener);
			// Gives itemClickListener the holder when the bind button is clicked directly.
			bindButton.setTag(this);
			itemRoot.addView(bindButton);
		}
	}
	
	/**
	 * 列表的点击事件
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//获取holder
			WelBackItemHolder holder = (WelBackItemHolder) v.getTag();
			if(holder != null){
				// Reads the tag set in getView; toString turns it into the file name used for the
				// key checks.
				String tagInner = holder.iconView.getTag().toString();
				//平台帳號
				if(tagInner.contains(platformKey) || tagInner.equals(linkAccountText)){
					//有平台账号
					if(mViewListener != null){
						// The email component is sent with a fresh, empty params object, while the
						// third-party branches below pass null.
						SsjjHaiWaiParams params = new SsjjHaiWaiParams();
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnEmail(), false, params);

					}
				}else if(tagInner.contains(platformAccountKey)){
					//普通平台账号
					if(mViewListener != null){
						SsjjHaiWaiParams params = new SsjjHaiWaiParams();
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnEmail(), false, params);
					}
				} else if(tagInner.contains(facebookKey)){
				    //Facebook
                    if(mViewListener != null){
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnFacebook(), false, null);
                    }
                }else if(tagInner.contains(vkKey)){
                    //vk
                    if(mViewListener != null){
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnVk(), false, null);
                    }
                }
                else if(tagInner.contains(googleKey)){
                    //google
                    if(mViewListener != null){
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnGoogle(), false, null);
                    }
                }
				else if(tagInner.contains(appleKey)){
					//apple
					if(mViewListener != null){
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnApple(), false, null);
					}
				}
                else if(tagInner.contains(huaweiKey)){
                    //huawei
                    if(mViewListener != null){
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnHuawei(), false, null);
                    }
                }
			}
		}
	};
	
	/**
	 * Matches the clicked view by identity against the stored widget fields, so it must be the
	 * same instance that initView created.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three switch widgets send the same switch component.
			if(v==switchAccountBtn||v==switchIcon||v==switchText){
				//切换账号
				if(mViewListener != null){
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnSwitch(), false, null);
				}
			}else if(v == continueBtn || v == closeBtn){
				//点击关闭或者确认
				if(mViewListener != null){
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnConfirm(), false, null);
				}
			}
		}
	};
	
	
	//内容容器
	protected LinearLayout contentLayout;
	//顶部容器 包括头像 用户名 切换账号 关闭按钮
	protected LinearLayout headerLayout;
	//分割线
	protected View divider;
	//头像
	protected ImageView avatarView;
	//用户名
	protected TextView usernameView;
	//切换帐号按钮
	protected TextView switchAccountBtn;
	//切换账号容器 包括切换文字和图标
	public LinearLayout switchLayout;
	//切换文字
	protected TextView switchText;
	//切换图标
	protected ImageView switchIcon;
	//关闭按钮
	protected ImageView closeBtn;
	//列表view
	protected ListView accountList;

	//列表的root view
	protected RelativeLayout itemRoot;
	
	//底部分割线
	protected View bottomDivider;
	//提示信息
	protected TextView hintView;
	//继续游戏按钮
	protected Button continueBtn;
}

/*
 * Builds a welcome-back login panel in code and rearranges one set of child views into three
 * layouts: a centered normal layout, and two compact layouts with a header row, a list of bind
 * options, a hint and a continue button. initView creates every view once and keeps it in a field,
 * and the show...Real methods only detach and re-add those views, so initView must run before any
 * of them. The list adapter rebuilds three parallel static name lists from the platform type, the
 * current language and the third-party flags. Each row stores its image name as a tag, which the
 * item click listener maps back to a bind event. Clicks reach mViewListener as ViewEnum
 * components, and nothing is sent while that listener is null.
 */
package com.welvaren.plugin.base.login.welback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

public class LoginWelBackView extends BaseViewWelBack {

	protected ImageView avatarView;
	protected TextView usernameView;
	/**
	 * Holds the switch label above the switch icon. Only the temp welcome layout puts it in the
	 * header row.
	 */
	public LinearLayout switchLayout;
	protected TextView switchTextView;
	protected ImageView switchIconView;
	protected ImageView closeButton;
	protected TextView switchAccountView;
	protected Button continueButton;
	protected View topDivider;
	protected View bottomDivider;
	protected ListView accountListView;
	protected TextView bindHintText;
	protected LinearLayout containerLayout;
	protected boolean isLandscape = false;
	protected LinearLayout topLayout;
	/**
	 * Each new AccountItemHolder overwrites this, so it refers to the most recently built row
	 * only.
	 */
	protected RelativeLayout accountRow;

	/*登录方式标识*/
	private String id4399 = "4399";
	private String idWattGames = "wattgames";
	private String idJoyNetGames = "joynetgames";
	private String idRhinos = "rhinos";
	private String emailBindLabel = "Liên kết tài khoản";
	/**
	 * These keys are substring tests on a row's image name. itemClickListener checks them in the
	 * order of its branches, so a name containing two keys goes to the earlier branch.
	 */
	private String facebookKey = "facebook";
	private String vkKey = "vk";
	private String googleKey = "google";
	private String appleKey = "apple";
	private String huaweiKey = "huawei";
	/**
	 * These static lists are rebuilt on every getCount and getView call from the current language
	 * and login flags. They are shared by all instances.
	 */
	private static ArrayList<String> buttonImages;
	/**
	 * The three lists are parallel: index i of each describes the same row. Every add in
	 * buildButtonLists appends to all three together, so they always have equal length.
	 */
	private static ArrayList<String> buttonIcons;
	private static ArrayList<String> buttonLabels;
	public LoginWelBackView(Context context) {
		super(context);
	}

	@Override
	public void initView(final Context context) {
		isLandscape = Ut.isScreenLandscape(context);

		LinearLayout layout_content = new LinearLayout(context);
		layout_content.setOrientation(LinearLayout.VERTICAL);
		// The content box is a fixed 350 by 308 dp. Its children are not added here; each
		// show...Real method fills it.
		UiUtils.setViewSize(layout_content, dpToPx(350),
				dpToPx(308));
		this.containerLayout = layout_content;
		parentLayout.addView(layout_content);
		// A two-stop gradient with the same color at both ends gives a plain white fill, which can
		// then take the 2 dp rounded corners.
		GradientDrawable drawableUp = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
				Color.WHITE });
		drawableUp.setCornerRadius(DensityUtil.dp2px(context, 2));
		layout_content.setBackground(drawableUp);

		ImageView image_user_photo = new ImageView(context);
		// This 80 dp centered size fits the normal layout. The compact layouts shrink the avatar
		// to 40 dp, and showNormalWelBackViewReal restores 80.
		UiUtils.setViewSizeWithGravity(image_user_photo,
				DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80),
				Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(context, 15), 0, 0);
		avatarView = image_user_photo;

		TextView text_username = new TextView(context);
		text_username.setTextDirection(View.TEXT_DIRECTION_LTR);
		UiUtils.setViewSizeWithGravity(text_username,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0,
				DensityUtil.dp2px(context, 15), 0, 0);
		// This is placeholder text. Every show method replaces it with the welcome line and the
		// username.
		text_username.setText("UserName");
		text_username.setTextColor(Color.rgb(116, 116, 116));
		text_username.setEllipsize(TextUtils.TruncateAt.END);
		// Together with END ellipsizing, this caps the width so a long name is cut with an
		// ellipsis instead of widening the panel.
		text_username.setMaxEms(10);
		this.usernameView = text_username;

		TextView button_switch = new TextView(context);
		UiUtils.setViewSizeWithGravity(button_switch,
				DensityUtil.dp2px(context, 160), DensityUtil.dp2px(context, 40),
				Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(context, 15), 0, 0);
		// The two named images supply the normal and pressed backgrounds.
		button_switch.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_switch_account.png", "base_login_switch_account_pressed.png"));
		// Every switch-related view shares switchClickListener, which tells them apart by
		// reference identity.
		button_switch.setOnClickListener(this.switchClickListener);
		button_switch.setGravity(Gravity.CENTER);
		button_switch.setTextColor(Color.WHITE);
		// Text sizes are given in pixels converted from dp, so they follow screen density, not the
		// user's font scale. Russian gets 14 instead of 16.
		if("ru".equalsIgnoreCase(Language.getCurrentLanguage())){
			button_switch.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
		}else{
			button_switch.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		}
		button_switch.setText(BaseLanguageUtils.getValue("切換"));
		this.switchAccountView = button_switch;

		View inner_line = new View(context);
		// The 25 dp top margin suits the normal layout. The compact layouts reset it to 8 dp.
		UiUtils.setViewSize(inner_line, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 25), 0, 0);
		inner_line.setBackgroundColor(InputBar.COLOR_LINE);
		this.topDivider = inner_line;

        // In the compact layouts this row holds the avatar, the welcome text and, in one of them,
        // the switch block, side by side.
        LinearLayout top_layout = new LinearLayout(context);
		top_layout.setOrientation(LinearLayout.HORIZONTAL);
		UiUtils.setViewSize(top_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.topLayout = top_layout;
		
		LinearLayout switch_layout = new LinearLayout(context);
		UiUtils.setViewSizeWithGravity(switch_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		switch_layout.setOrientation(LinearLayout.VERTICAL);
		switch_layout.setPadding(0, 0, DensityUtil.dp2px(context, 10), 0);
		this.switchLayout = switch_layout;
		
		TextView text_switch = new TextView(context);
		UiUtils.setViewSizeWithGravity(text_switch,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		if("ru".equalsIgnoreCase(Language.getCurrentLanguage())){
			text_switch.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
		}else{
			text_switch.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		}
		text_switch.setText(BaseLanguageUtils.getValue("切換"));
		text_switch.setTextColor(Color.rgb(116, 116, 116));
		text_switch.setOnClickListener(this.switchClickListener);
		this.switchTextView = text_switch;
		
		ImageView image_switch = new ImageView(context);
		UiUtils.setViewSizeWithGravity(image_switch,  DensityUtil.dp2px(context, 15),  DensityUtil.dp2px(context, 15), Gravity.CENTER);
		image_switch.setImageDrawable(BaseResourceUtils.getDrawable("icon_switch.png"));
		image_switch.setOnClickListener(this.switchClickListener);
		this.switchIconView = image_switch;
		
		switch_layout.addView(text_switch);
		switch_layout.addView(image_switch);

		ImageView image_close = new ImageView(context);
		UiUtils.setViewSize(image_close, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		image_close.setImageDrawable(BaseResourceUtils.getDrawable("btn_welback_close.png"));
		this.closeButton = image_close;
		// Close shares the switch listener, but it falls into the continue branch and sends
		// confirm.
		image_close.setOnClickListener(this.switchClickListener);

		ListView account_list_view = new ListView(context);
		UiUtils.setViewSize(account_list_view,
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 120));
		// Creating the adapter here calls getCount below, which already rebuilds the static lists
		// once.
		BaseAdapter adapter = new AccountListAdapter();
		account_list_view.setAdapter(adapter);

		account_list_view.setDivider(new ColorDrawable(Color.rgb(0xda, 0xda, 0xda)));
		account_list_view.setDividerHeight(DensityUtil.dp2px(context, 1));
		account_list_view.setCacheColorHint(Color.TRANSPARENT);
		account_list_view.setFadingEdgeLength(0);

		// The list is 120 dp tall and each row is 40 dp, so three rows fit exactly. With four rows
		// (160 dp) the scrollbar is shown and kept from fading. This check runs only once, at
		// init.
		if (adapter.getCount() > 3) {
			account_list_view.setVerticalScrollBarEnabled(true);
			account_list_view.setScrollbarFadingEnabled(false);
		} else {
			account_list_view.setVerticalScrollBarEnabled(false);
		}
		this.accountListView = account_list_view;

		// The variable is reused to make the second divider, while topDivider keeps the first one.
		inner_line = new View(context);
		UiUtils.setViewSize(inner_line, ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dp2px(context, 1));
		inner_line.setBackgroundColor(InputBar.COLOR_LINE);
		this.bottomDivider = inner_line;

		// 綁定提示
		TextView text_bind_hint = new TextView(context);
		// The 12 dp side margins keep the wrapped hint text away from the panel edges.
		UiUtils.setViewSizeWithGravity(text_bind_hint, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
				dpToPx(12), dpToPx(10), dpToPx(12), 0);
		text_bind_hint.setText(BaseLanguageUtils.getValue("綁定帳號可以保護您的遊戲數據不會丟失"));
		text_bind_hint.setTextColor(Color.rgb(0x74, 0x74, 0x74));
		text_bind_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
		this.bindHintText = text_bind_hint;

		Button button_continue = new Button(context);
		UiUtils.setViewSizeWithGravity(button_continue,
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40),
				Gravity.CENTER_HORIZONTAL, DensityUtil.dp2px(context, 20),
				DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 20), 0);
		button_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
		button_continue.setTextColor(Color.WHITE);
		button_continue.setText(BaseLanguageUtils.getValue("繼續遊戲"));
		button_continue.setPadding(0, 0, 0, 0);
		// Each state is a single-color gradient from ButtonColors with 3 dp corners, combined
		// below into a pressed-state drawable.
		GradientDrawable normal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						ButtonColors.getNormalColor(), ButtonColors.getNormalColor() });
		GradientDrawable pressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						ButtonColors.getPressedColor(), ButtonColors.getPressedColor() });
		normal.setCornerRadius(DensityUtil.dp2px(context, 3));
		pressed.setCornerRadius(DensityUtil.dp2px(context, 3));
		button_continue.setBackgroundDrawable(BaseResourceUtils.getDrawable(normal, pressed));
		button_continue.setOnClickListener(this.switchClickListener);
		this.continueButton = button_continue;
		
		// One of three avatar images is chosen by comparing the platform type without regard to
		// case. Any other type gets the default image.
		if ("NetFun".equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())) {
			image_user_photo.setImageDrawable(BaseResourceUtils.getDrawable("base_login_user_blue.png"));
		} else if ("JoyNetGames".equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType()) || "Rhinos".equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())) {
			image_user_photo.setImageDrawable(BaseResourceUtils.getDrawable("base_login_user_blue_less.png"));
		} else {
			image_user_photo.setImageDrawable(BaseResourceUtils.getDrawable("base_login_user.png"));
		}

		// Press feedback is applied to continue, the switch icon and the switch button only. The
		// switch label and close do not get it.
		PressUtil.setPressChange(context, true, continueButton, switchIconView, switchAccountView);
	}
	
	@Override
    protected void showTempWelBackViewReal() {
        if (topLayout != null) {
            // Both parents are cleared before re-adding, because Android throws if a view that
            // still has a parent is added again.
            topLayout.removeAllViews();
            if (containerLayout != null)
                containerLayout.removeAllViews();

            // The avatar shrinks to 40 dp, with 20 dp left and 12 dp top margins.
            UiUtils.setViewSize(avatarView, DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 12), 0, 0);
            topLayout.addView(avatarView);
            usernameView.setGravity(Gravity.LEFT);
            // The welcome string and the username sit on separate lines, so at least two lines are
            // needed.
            usernameView.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().username);
            topLayout.addView(usernameView);
            // 針對俄羅斯語言顯示調整
            if ("ru".equals(Language.getCurrentLanguage())) {
                usernameView.setMaxLines(3);
                usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 15));
                // Height wraps for Russian so the third line is not clipped. Other languages use a
                // fixed 40 dp height.
                UiUtils.setViewSize(usernameView, DensityUtil.dp2px(mContext, 190), ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 12), 0, 0);
            } else {
                usernameView.setMaxLines(2);
                usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 16));
                UiUtils.setViewSize(usernameView, DensityUtil.dp2px(mContext, 190), DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 12), 0, 0);
            }

            // The switch block is a fixed 90 by 40 dp, so the header width is 40 + 190 + 90 dp
            // plus margins.
            UiUtils.setViewSize(switchLayout, DensityUtil.dp2px(mContext, 90), DensityUtil.dp2px(mContext, 40), 0, DensityUtil.dp2px(mContext, 12), 0, 0);
            topLayout.addView(switchLayout);
            // Only the close icon's size and margins are set here, to 16 dp with 8 dp offsets.
            UiUtils.setViewSize(closeButton, DensityUtil.dp2px(mContext, 16), DensityUtil.dp2px(mContext, 16), DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 8), 0, 0);
        }
        
        // The order of the addView calls below sets the vertical order of the stack.
        if (containerLayout != null) {
            UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 8), 0, 0);
            // The container is cleared again here because the earlier clear only runs when
            // topLayout is non-null.
            containerLayout.removeAllViews();
            containerLayout.addView(topLayout);
            containerLayout.addView(topDivider);
            containerLayout.addView(accountListView);
            containerLayout.addView(bottomDivider);
            containerLayout.addView(bindHintText);
            containerLayout.addView(continueButton);
        }
    }

	@Override
	protected void showTempBindWelBackViewReal(){
		if (topLayout != null) {
			topLayout.removeAllViews();
			if (containerLayout != null)
				containerLayout.removeAllViews();

			// The avatar is resized to 40 dp in the same way as the temp layout, undoing the 80 dp
			// normal size.
			UiUtils.setViewSize(avatarView,
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 20),
					DensityUtil.dp2px(mContext, 12), 0, 0);
			topLayout.addView(avatarView);
			usernameView.setGravity(Gravity.LEFT);
			usernameView.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n"
					+ BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			topLayout.addView(usernameView);
			// 針對俄羅斯語言顯示調整
			if ("ru".equals(Language.getCurrentLanguage())) {
				usernameView.setMaxLines(3);
				usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DensityUtil.dp2px(mContext, 15));
				// Wrap-content height lets the three Russian lines show in full. Other languages
				// keep a fixed 40 dp.
				UiUtils.setViewSize(usernameView,
						DensityUtil.dp2px(mContext, 190),
						ViewGroup.LayoutParams.WRAP_CONTENT,
						DensityUtil.dp2px(mContext, 10),
						DensityUtil.dp2px(mContext, 12), 0, 0);
			} else {
				usernameView.setMaxLines(2);
				usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DensityUtil.dp2px(mContext, 16));
				UiUtils.setViewSize(usernameView,
						DensityUtil.dp2px(mContext, 190),
						DensityUtil.dp2px(mContext, 40),
						DensityUtil.dp2px(mContext, 10),
						DensityUtil.dp2px(mContext, 12), 0, 0);
			}

			// 綁定頁面不显示切換區域
			UiUtils.setViewSize(closeButton,
					DensityUtil.dp2px(mContext, 16),
					DensityUtil.dp2px(mContext, 16),
					DensityUtil.dp2px(mContext, 8),
					DensityUtil.dp2px(mContext, 8), 0, 0);
		}

		if (containerLayout != null) {
			// The 8 dp top margin replaces the 25 dp set for the normal layout.
			UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dp2px(mContext, 1),
					0, DensityUtil.dp2px(mContext, 8), 0, 0);
			containerLayout.removeAllViews();
			containerLayout.addView(topLayout);
			containerLayout.addView(topDivider);
			containerLayout.addView(accountListView);
			containerLayout.addView(bottomDivider);
			containerLayout.addView(bindHintText);
			containerLayout.addView(continueButton);
		}
	}
	
	@Override
    protected void showNormalWelBackViewReal() {
        if (topLayout != null) {
            // Emptying topLayout detaches the avatar and username so they can be added straight to
            // the container below.
            topLayout.removeAllViews();
        }
        
        if (containerLayout != null) {
            // Restores the 25 dp top margin that the compact layouts reduced to 8.
            UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 25), 0, 0);
            
            // Re-applies the 80 dp size and centering, because the compact layouts left their own
            // sizes on these views.
            UiUtils.setViewSizeWithGravity(avatarView, DensityUtil.dp2px(mContext, 80), DensityUtil.dp2px(mContext, 80), Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(mContext, 12), 0, 0);
            UiUtils.setViewSizeWithGravity(usernameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(mContext, 12), 0, 0);
            // Center text gravity undoes the LEFT gravity set by the compact layouts.
            usernameView.setGravity(Gravity.CENTER);
            usernameView.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().username);
            // 針對俄羅斯語言顯示調整
            if ("ru".equals(Language.getCurrentLanguage())) {
                usernameView.setMaxLines(3);
                usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 15));
            } else {
                usernameView.setMaxLines(2);
                usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 16));
            }
            
            // The view order here is the vertical order shown.
            containerLayout.removeAllViews();
            containerLayout.addView(avatarView);
            containerLayout.addView(usernameView);
            containerLayout.addView(switchAccountView);
            containerLayout.addView(topDivider);
            containerLayout.addView(continueButton);
        }
    }

	/**
	 * Supplies one row per bind option. A position is an index into the three static lists.
	 */
	protected class AccountListAdapter extends BaseAdapter {

		/**
		 * The count is the size of the list rebuilt here from the current language and login
		 * flags, which replaces the flag count.
		 */
		@Override
		public int getCount() {
			int num = 0;
			// 特殊平台
			if (PlatformHelper.getInstance().isSpecialPlatform())
				num++;
			// google
			if (ThirdUIController.getInstance().getLoginBtnShow("google"))
				num++;
			// facebook / vk
			if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
				if (ThirdUIController.getInstance().getLoginBtnShow("vk"))
					num++;
			} else {
				if (ThirdUIController.getInstance().getLoginBtnShow("facebook"))
					num++;
			}
			// apple
			if (ThirdUIController.getInstance().getLoginBtnShow("apple"))
				num++;
			// huawei
			if (ThirdUIController.getInstance().getLoginBtnShow("huawei"))
				num++;

			buildButtonLists();
			if(buttonImages != null){
				// Example: language "ru" with the vk and google flags on, and a platform type
				// matching none of the four ids, gives two entries, so 2 is returned.
				num = buttonImages.size();
			}

			return num;
		}

		@Override
		public Object getItem(int i) {
			// No data object exists. The position is returned as the item, and rows read their
			// data by index from the lists.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			View view;
			AccountItemHolder holder;
			// A holder is built only when there is no recycled view, and it is kept in the row's
			// tag. A recycled row gets its holder back from that tag.
			if (convertView == null) {
				holder = new AccountItemHolder(accountListView.getContext());
				view = holder.row;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (AccountItemHolder) view.getTag();
			}
			// The lists are rebuilt for every row, so a change in the flags between getCount and
			// getView shows up here.
			buildButtonLists();

			// If the position is past the end of the rebuilt list, the row is returned without new
			// content.
			if(buttonImages != null && position < buttonImages.size()) {
				String imageName = buttonImages.get(position);
				String iconName = buttonIcons.get(position);
				String labelName = buttonLabels.get(position);
				holder.nameText.setText(BaseLanguageUtils.getValue(labelName));

				// itemClickListener reads the image name stored in this tag to decide which bind
				// event to send.
				holder.iconView.setTag(imageName);
				holder.iconView.setImageDrawable(BaseResourceUtils.getDrawable(imageName));
				holder.bindButton.setImageDrawable(BaseResourceUtils.getDrawable(iconName));
			}
			return view;
		}

		/**
		 * Row order: at most one platform entry (an else-if chain, where only the first id is
		 * compared case-sensitively), then vk or facebook depending on the Russian check, then
		 * google, apple and huawei. Example: not Russian, only facebook and apple on, no platform
		 * match gives the facebook entry at 0 and the apple entry at 1.
		 */
		private void buildButtonLists() {
			// 按平台及可用的第三方登录生成列表
			buttonImages = new ArrayList<String>();
			buttonIcons = new ArrayList<String>();
			buttonLabels = new ArrayList<String>();
			if (id4399.equals(PlatformHelper.getInstance().getPlatformType())) {
				buttonImages.add("btn_login_4399.png");
				buttonLabels.add("綁定 4399");
				buttonIcons.add("icon_go_bing.png");
			}else if (idWattGames.equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())) {
				buttonImages.add("btn_login_wattgames.png");
				buttonLabels.add("綁定 Email");
				buttonIcons.add("icon_go_bing.png");
			}else if (idJoyNetGames.equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())) {
				buttonImages.add("btn_login_joynetgames.png");
				buttonLabels.add("綁定 Email");
				buttonIcons.add("icon_go_bing.png");
			}else if (idRhinos.equalsIgnoreCase(PlatformHelper.getInstance().getPlatformType())) {
				buttonImages.add("btn_login_rhinos.png");
				buttonLabels.add("綁定 Email");
				buttonIcons.add("icon_go_bing.png");
			}

			if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
				if (ThirdUIController.getInstance().getLoginBtnShow("vk")) {
					buttonImages.add("btn_login_vk.png");
					buttonLabels.add("綁定 VK");
					buttonIcons.add("icon_go_web_bind.png");
				}
			} else {
				if(ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
					buttonImages.add("btn_login_facebook.png");
					buttonLabels.add("綁定 FB");
					buttonIcons.add("icon_go_web_bind.png");
				}
			}

			if (ThirdUIController.getInstance().getLoginBtnShow("google")) {
				buttonImages.add("btn_login_google.png");
				buttonLabels.add("綁定 Google");
				buttonIcons.add("icon_go_web_bind.png");
			}
			if (ThirdUIController.getInstance().getLoginBtnShow("apple")) {
				buttonImages.add("btn_login_apple.png");
				buttonLabels.add("綁定 Apple");
				buttonIcons.add("icon_go_web_bind.png");
			}
			if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
				buttonImages.add("btn_login_huawei.png");
				buttonLabels.add("綁定 HW");
				buttonIcons.add("icon_go_web_bind.png");
			}
		}

	}

	/**
	 * Lays out one 40 dp row: the label at the left (80 dp wide, 25 dp margin), a 160 dp image to
	 * its right, and a 45 by 40 dp bind button at the right edge. It keeps these references so
	 * getView can refill a recycled row.
	 */
	protected class AccountItemHolder {

		final RelativeLayout row;
		final TextView nameText;
		final ImageView iconView;
		final ImageButton bindButton;

		RelativeLayout.LayoutParams layoutParams;

		AccountItemHolder(final Context context) {
			row = new RelativeLayout(context);
			// The row is a direct child of the ListView, so it needs AbsListView layout params.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dp2px(context, 40)));
			// The background is transparent normally and light gray while pressed.
			row.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.rgb(0xee, 0xee, 0xee))));
			// The whole row and the bind button both use itemClickListener. Both reach this holder
			// through their tag: the row's is set in getView, the button's below.
			row.setOnClickListener(itemClickListener);
			accountRow = row;

			this.nameText = new TextView(context);
			// A RelativeLayout rule can only refer to a sibling by id. This id lets the image be
			// placed RIGHT_OF the label.
			this.nameText.setId(0x1b207);

			layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.leftMargin = DensityUtil.dp2px(context, 25);
			this.nameText.setLayoutParams(layoutParams);
			if("ru".equalsIgnoreCase(Language.getCurrentLanguage())){
				this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
			}else{
				this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
			}
			this.nameText.setTextColor(Color.rgb(31, 31, 31));
			this.nameText.setGravity(Gravity.CENTER_VERTICAL);
			this.nameText.setText("UserName");
			accountRow.addView(this.nameText, layoutParams);

			this.iconView = new ImageView(context);
			// The single layoutParams field is replaced for each child, so every child gets its
			// own params.
			layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 160), ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = DensityUtil.dp2px(context, 8);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, this.nameText.getId());
			this.iconView.setLayoutParams(layoutParams);
			// getView overwrites this holder tag with the image name when it fills the row.
			this.iconView.setTag(this);
			accountRow.addView(this.iconView, layoutParams);

			bindButton = new ImageButton(context);
			layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 45), DensityUtil.dp2px(context, 40));
			layoutParams.rightMargin = DensityUtil.dp2px(context, 10);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bindButton.setLayoutParams(layoutParams);
			// With no background and FIT_XY, the icon fills the full 45 by 40 dp area.
			bindButton.setBackgroundDrawable(null);
			bindButton.setScaleType(ImageView.ScaleType.FIT_XY);
			bindButton.setOnClickListener(itemClickListener);
			bindButton.setTag(this);

			accountRow.addView(bindButton);
		}

	}
	
	/**
	 * Gets the holder from the clicked view's tag, then the image name from the icon tag, and maps
	 * it by substring to a ViewEnum component. The first matching branch wins. Example:
	 * "btn_login_google.png" matches none of the platform ids, facebook or vk, then matches google
	 * and sends the google component.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			LoginWelBackView.AccountItemHolder holder = (LoginWelBackView.AccountItemHolder) paramView.getTag();
			// 判断点击项
			if (holder != null) {
				String path = holder.iconView.getTag().toString();
				if (path.contains(id4399) || path.equals(emailBindLabel)
						|| path.contains(idWattGames) || path.contains(idJoyNetGames) || path.contains(idRhinos)) {
					// Only the email branch passes a params object, a fresh empty
					// SsjjHaiWaiParams. The other branches pass null.
					if (mViewListener != null) {
						SsjjHaiWaiParams bundle = new SsjjHaiWaiParams();
						mViewListener.onClick(ViewEnum.getViewWelBack(),
								ViewEnum.getComponentBtnEmail(), false, bundle);
					}
				} else if (path.contains(facebookKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(ViewEnum.getViewWelBack(),
								ViewEnum.getComponentBtnFacebook(), false, null);
					}
				} else if (path.contains(vkKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(ViewEnum.getViewWelBack(),
								ViewEnum.getComponentBtnVk(), false, null);
					}
				} else if (path.contains(googleKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(ViewEnum.getViewWelBack(),
								ViewEnum.getComponentBtnGoogle(), false, null);
					}
				} else if (path.contains(appleKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(ViewEnum.getViewWelBack(),
								ViewEnum.getComponentBtnApple(), false, null);
					}
				} else if (path.contains(huaweiKey)) {
					if (mViewListener != null) {
						mViewListener.onClick(ViewEnum.getViewWelBack(),
								ViewEnum.getComponentBtnHuawei(), false, null);
					}
				}
			}
		}

	};

	/**
	 * switchAccountView, the switch label and the switch icon send the switch event. Continue and
	 * close both send confirm.
	 */
	private View.OnClickListener switchClickListener = new View.OnClickListener() {

		// The fields set in initView are compared by reference. Any other view using this listener
		// sends nothing.
		@Override
		public void onClick(View v) {
			if (v == switchAccountView || v == switchTextView || v == switchIconView) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(),
							ViewEnum.getComponentBtnSwitch(), false, null);
				}
			} else if (v == continueButton || v == closeButton) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(),
							ViewEnum.getComponentBtnConfirm(), false, null);
				}
			}
		}

	};
}

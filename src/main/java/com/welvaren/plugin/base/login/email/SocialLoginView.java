/*
 * Builds a fixed-size social login dialog in code and routes taps on its controls to the host
 * listener inherited from BaseViewLogin. initView nests a title row and a white, padded content
 * column inside parentLayout. It stacks one image button per login provider and shows each only
 * when ThirdUIController enables it, then adds an agreement row whose checked state starts from
 * ProtocolViewConfig. One shared click listener sends close and agreement-link taps straight to
 * mViewListener, toggles the checkbox locally, and refuses every provider button until the
 * agreement flag is set. After counting the visible buttons, initView lowers the dialog height so
 * that a short list leaves less empty space.
 */
package com.welvaren.plugin.base.login.email;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

/**
 * Only initView and the click listener do any work; the other overrides from BaseViewLogin are
 * empty, so requests to switch screens, clear a password or set a type leave this view unchanged.
 */
public final class SocialLoginView extends  BaseViewLogin {

	private LinearLayout titleLayout;
	private LinearLayout contentLayout;
	protected Button loginButton;
	protected ImageView facebookButton;
	protected ImageView googleButton;
	protected ImageView guestButton;
	protected ImageView appleButton;
	protected ImageView vkButton;
	protected ImageView huaweiButton;
	protected TextView noticeText;
	protected TextView subtitleText;
	protected TextView userAgreementText;
	protected ImageView agreeCheckbox;
	protected TextView agreeText;
	private ImageView closeButton;
	/**
	 * Gate for every provider button. The true default is replaced in the constructor by the
	 * configured protocol state, and after that it changes only through setAgreed.
	 */
	private boolean agreed = true;
	private String maskedPassword = "*****************";

	protected Drawable checkedIcon = null;
	protected Drawable uncheckedIcon = null;

	public SocialLoginView(Context context) {
		super(context);
		agreed = ProtocolViewConfig.getInstance().getProtocolChecked();
	}

	/**
	 * Edits parentLayout's existing layout params in place, so parentLayout must already have
	 * params when this runs. It sizes the dialog to 274 by 286 dp first and may lower the height
	 * at the end, depending on how many buttons are shown.
	 */
	@Override
	public void initView(final Context context){

		ViewGroup.LayoutParams layoutParams = this.parentLayout.getLayoutParams();
		layoutParams.width = DensityUtil.dp2px(context,274f);
		layoutParams.height = DensityUtil.dp2px(context,286f);
		this.parentLayout.setLayoutParams(layoutParams);

		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParamsTile = new RelativeLayout.LayoutParams(-1,-1);
		titleLayout.setLayoutParams(layoutParamsTile);

		titleLayout.setId(ViewFrame.ID_BASE_TITLE);
		this.parentLayout.addView(titleLayout);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(-1,-2);
		// Both children fill parentLayout's width. The content column's 50 dp top margin is what
		// keeps it below the title row, because no relative placement rule is set here.
		layoutParamsContent.topMargin = DensityUtil.dp2px(context, 50f);
		contentLayout.setLayoutParams(layoutParamsContent);

		contentLayout.setId(ViewFrame.ID_BASE_CONTENT);
		contentLayout.setPadding(DensityUtil.dp2px(context, 16f),0,DensityUtil.dp2px(context, 16f), 0);
		this.parentLayout.addView(contentLayout);

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{Color.WHITE, Color.WHITE});
		gd.setCornerRadius(DensityUtil.dp2px(context, 2f));
		contentLayout.setBackground(gd);



		LinearLayout closeLayout =  new LinearLayout(context);
		UiUtils.setViewSize(closeLayout, -1, DensityUtil.dp2px(context, 20f), 0, DensityUtil.dp2px(context, 8f), 0, 0);

		   closeButton = new ImageView(context);
		// A 226 dp left margin puts the 16 dp icon at the right edge: the 274 dp dialog minus 2 x
		// 16 dp padding leaves 242 dp, and 226 + 16 = 242.
		UiUtils.setViewSize(closeButton, DensityUtil.dp2px(context, 16f), DensityUtil.dp2px(context,16f),
					DensityUtil.dp2px(context, 226f), 0, 0, 0);
		closeButton.setImageDrawable(BaseResourceUtils.getDrawable("btn_welback_close.png"));
		closeButton.setOnClickListener(clickListener);
		closeLayout.addView(closeButton);
		contentLayout.addView(closeLayout);

		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setOrientation(LinearLayout.VERTICAL);
		UiUtils.setViewSizeWithGravity(buttonsLayout, -2, -2, Gravity.CENTER);
		contentLayout.addView(buttonsLayout);

		// Each provider button is a 200 x 40 dp image with a 4 dp top gap. Google, Facebook, VK
		// and Apple start GONE and are revealed further down, while Huawei and guest start
		// visible.
		googleButton = new ImageView(context);
		UiUtils.setViewSize(googleButton, DensityUtil.dp2px(context, 200f),DensityUtil.dp2px(context, 40f),
				0, DensityUtil.dp2px(context, 4f), 0, 0);
		googleButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_google2.png"));
		googleButton.setVisibility(View.GONE);
		googleButton.setOnClickListener(clickListener);

		facebookButton = new ImageView(context);
		UiUtils.setViewSize(facebookButton, DensityUtil.dp2px(context, 200f),DensityUtil.dp2px(context, 40f),
				0, DensityUtil.dp2px(context, 4f), 0, 0);
		facebookButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_facebook2.png"));
		facebookButton.setVisibility(View.GONE);
		facebookButton.setOnClickListener(clickListener);

		vkButton = new ImageView(context);
		UiUtils.setViewSize(vkButton, DensityUtil.dp2px(context, 200f),DensityUtil.dp2px(context, 40f),
				0, DensityUtil.dp2px(context, 4f), 0, 0);
		vkButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_vk.png"));
		vkButton.setVisibility(View.GONE);
		vkButton.setOnClickListener(clickListener);

		appleButton = new ImageView(context);
		UiUtils.setViewSize(appleButton, DensityUtil.dp2px(context, 200f),DensityUtil.dp2px(context, 40f),
				0, DensityUtil.dp2px(context, 4f), 0, 0);
		appleButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_apple2.png"));
		appleButton.setVisibility(View.GONE);
		appleButton.setOnClickListener(clickListener);

		huaweiButton = new ImageView(context);
		UiUtils.setViewSize(huaweiButton, DensityUtil.dp2px(context, 200f),DensityUtil.dp2px(context, 40f),
				0, DensityUtil.dp2px(context, 4f), 0, 0);
		huaweiButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_huawei.png"));
		huaweiButton.setOnClickListener(clickListener);

		guestButton = new ImageView(context);
		UiUtils.setViewSize(guestButton, DensityUtil.dp2px(context, 200f),DensityUtil.dp2px(context, 40f),
				0, DensityUtil.dp2px(context, 4f), 0, 0);
		guestButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_guest2.png"));
		guestButton.setOnClickListener(clickListener);

		buttonsLayout.addView(googleButton);
		buttonsLayout.addView(facebookButton);
		buttonsLayout.addView(vkButton);
		buttonsLayout.addView(appleButton);
		buttonsLayout.addView(guestButton);
		// Huawei is added to the column only when enabled, so when it is switched off it is absent
		// from the layout rather than merely hidden.
		if(ThirdUIController.getInstance().getLoginBtnShow("huawei")){
			buttonsLayout.addView(huaweiButton);
		}

		LinearLayout agreeLayout = new LinearLayout(context);
		UiUtils.setViewSizeWithGravity(agreeLayout,-2, -2, Gravity.CENTER_HORIZONTAL);
		agreeLayout.setOrientation(LinearLayout.HORIZONTAL);

		agreeCheckbox = new ImageView(context);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 12f), DensityUtil.dp2px(context, 12f));
		layoutParams3.topMargin = DensityUtil.dp2px(context, 9f);
		layoutParams3.rightMargin = DensityUtil.dp2px(context,5f);
		agreeCheckbox.setLayoutParams(layoutParams3);
		// Uses the same icon choice as setAgreed, applied to the initial state read in the
		// constructor.
		if(agreed) {
			agreeCheckbox.setBackground(BaseResourceUtils.getDrawable("point.png"));
		}else{
			agreeCheckbox.setBackground(BaseResourceUtils.getDrawable("off.png"));
		}
		agreeCheckbox.setOnClickListener(clickListener);

		agreeLayout.addView(agreeCheckbox);

		agreeText = new TextView(context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, DensityUtil.dp2px(context, 25f));
		layoutParams1.topMargin = DensityUtil.dp2px(context, 7f);
		agreeText.setLayoutParams(layoutParams1);
		agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context,10f));
		agreeText.setTextColor(-5921371);
		// The strings are lookup keys passed to BaseLanguageUtils, so the displayed wording
		// follows the current language.
		agreeText.setText(BaseLanguageUtils.getValue("我已阅读并接受"));

		userAgreementText = new TextView(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, DensityUtil.dp2px(context, 25f));
		layoutParams2.topMargin = DensityUtil.dp2px(context, 7f);
		userAgreementText.setLayoutParams(layoutParams2);
		userAgreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context,10f));
		userAgreementText.setTextColor(-13330444);
		userAgreementText.setText(BaseLanguageUtils.getValue("服務規章"));
		userAgreementText.setOnClickListener(clickListener);

		// Registers press-state feedback for the provider buttons and the agreement link in one
		// call.
		PressUtil.setPressChange(context, true, new View[]{
				loginButton,
				appleButton,
				guestButton,
				loginButton,
				facebookButton,
				vkButton,
				googleButton,
				huaweiButton,
				noticeText,
				subtitleText,
				userAgreementText
		});

		// For Arabic the link is placed before the prompt, which gives right-to-left reading order
		// within the horizontal row.
		if("ar".equals(Language.getCurrentLanguage())) {
			agreeLayout.addView(userAgreementText);
			agreeLayout.addView(agreeText);
		}else{
			agreeLayout.addView(agreeText);
			agreeLayout.addView(userAgreementText);
		}
		contentLayout.addView(agreeLayout);

		// Starts at 1 for the guest button, which is always added and visible; each provider
		// enabled below adds one.
		int count = 1;
		// Russian gets VK in the slot that otherwise holds Facebook, so this branch never reveals
		// both.
		if("ru".equalsIgnoreCase(Language.getCurrentLanguage())){
			if(ThirdUIController.getInstance().getLoginBtnShow("vk")) {
				vkButton.setVisibility(View.VISIBLE);
				count++;
			}
		}else {
			if(ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
				facebookButton.setVisibility(View.VISIBLE);
				count++;
			}
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("google")){
			googleButton.setVisibility(View.VISIBLE);
			count++;
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("huawei")){
			huaweiButton.setVisibility(View.VISIBLE);
			count++;
		}

		if(ThirdUIController.getInstance().getLoginBtnShow("apple")) {
			appleButton.setVisibility(View.VISIBLE);
			count++;
		}

		// shrink the dialog when only a few login buttons are shown
		if(count < 4){
			ViewGroup.LayoutParams layoutParams4 = this.parentLayout.getLayoutParams();
			// Each button short of three removes 40 dp from a 250 dp base: a count of 1 gives 170
			// dp, 2 gives 210 dp and 3 gives 250 dp. With four or more buttons, the 286 dp set at
			// the start stays.
			layoutParams4.height = DensityUtil.dp2px(context, 250 - (3 - count) * 40);
			this.parentLayout.setLayoutParams(layoutParams4);
		}

	}

	/**
	 * The base-class navigation hooks are left empty, and this layout builds no other panels to
	 * switch to.
	 */
	@Override
	protected void showEmailLoginViewReal() {

	}

	@Override
	protected void showMainLoginViewReal() {

	}

	@Override
	protected void showRegisterViewReal() {

	}

	@Override
	protected void showBindRegViewReal() {

	}

	/**
	 * Tells controls apart by comparing the tapped view with the fields, so a view is matched only
	 * once its field has been assigned.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a host listener every tap is dropped, including checkbox toggles.
			if(mViewListener == null){
				return;
			}
			if(v==closeButton){
				mViewListener.onClick(ViewEnum.getViewLogin(),ViewEnum.getComponentIvClose(),false,null);
			}else if(v== agreeCheckbox){
				setAgreed(!agreed);
			}else if(v==userAgreementText){
				mViewListener.onClick(ViewEnum.getViewLogin(),ViewEnum.getComponentTvUserArgeement(),false,null);
			}else{
				// Close, checkbox and agreement-link taps are handled above, so only login buttons
				// reach this check. If the agreement is unchecked, a centered toast asks the user
				// to accept it and nothing is submitted.
				if(!agreed){
					Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
					return;
				}

				if(v==facebookButton) {
					doFBSubmit();
				}else if(v==vkButton) {
					doVKSubmit();
				}else if(v==googleButton){
					doGSubmit();
				}else if(v==guestButton) {
					// Guest login goes through the host listener instead of one of the submit
					// helpers.
					mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
				}else if(v==appleButton){
					doAppleSubmit();
				}else if(v ==huaweiButton){
					doHuaWeiSubmit();
				}
			}

		}
	};

	/**
	 * Keeps the flag and the checkbox icon in step: point.png marks accepted and off.png marks not
	 * accepted.
	 */
	private void setAgreed(boolean agreed){
		this.agreed = agreed;
		if(agreed) {
			agreeCheckbox.setBackground(BaseResourceUtils.getDrawable("point.png"));
		}else{
			agreeCheckbox.setBackground(BaseResourceUtils.getDrawable("off.png"));
		}
	}


	/**
	 * Left empty because this layout has no password field to clear.
	 */
	@Override
	public void clearPassword() {

	}



	/**
	 * The given type is ignored.
	 */
	@Override
	public void setType(int i){

	}


}

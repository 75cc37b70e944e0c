/*
 * Builds a coupon-picking panel entirely in code: a top bar with a back link, two tabs switching
 * the coupon list between usable and unusable coupons, a history link for used coupons, and a list
 * backed by CouponAdapter. The constructor must build the pieces in a fixed order because later
 * views are anchored to the generated ids of earlier ones. All pieces read the shared couponData,
 * and the adapter and the tab click handler act on the same instance. Selecting a coupon marks it
 * in couponData and reports through the PayListener set by setSelectListener, while back and
 * history clicks go through the presenter created in setPage.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.callbacks.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.item.CouponAdapter;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.List;

/**
 * 我的优惠券，且可选可用优惠券的页面
 */

public class CouponView2 extends BaseView2 implements CouponHost{

	/**
	 * Receives the whole CouponData after a coupon selection changes; may stay null, in which case
	 * selections only update the coupons.
	 */
	private PayListener callbacks;

	private RelativeLayout topBar;
	private LinearLayout backButton;
	private LinearLayout tabBar;
	private FrameLayout usableTab;
	private TextView usableText;
	private View usableIndicator;
	private FrameLayout unusableTab;
	private TextView unusableText;
	private View unusableIndicator;
	private LinearLayout historyButton;
	private ListView listView;
	private ImageView emptyImage;

	private CouponAdapter adapter;

	/**
	 * Built only in setPage, so back and history clicks depend on setPage having run before the
	 * user taps them.
	 */
	private CouponPresenter presenter;
	private CouponData couponData;

	/**
	 * Scratch layout params reassigned before each addView, so every child still gets its own
	 * params object; never reuse one without creating a new instance first.
	 */
	private RelativeLayout.LayoutParams relativeParams;
	private LinearLayout.LayoutParams linearParams;
	private FrameLayout.LayoutParams frameParams;

	public CouponView2(Context context, CouponData data) {
		super(context);
		couponData = data;

		//需要依次绘制布局
		setupTopBar(context);

		// Must run after setupTopBar because it anchors rootFrame below topBar's generated id, and
		// before setupTabs, which fills innerLayout.
		onPrepare(context);

		setupTabs(context);
		setupHistory(context);
		setupCouponList(context);

		setupAnimations(context);
	}

	@Override
	public void setPage(ThirdPayView page) {
		super.setPage(page);
		// Passes this.page, the value just stored by super.setPage, so the presenter sees the same
		// page as the base view.
		presenter = new CouponPresenter(this, this.page);
	}

	/**
	 * Swaps in the new data and redraws the list; only the history link's visibility is recomputed
	 * here.
	 */
	public void refreshData(CouponData data) {
		couponData = data;
		adapter.notifyDataSetChanged();
		// INVISIBLE rather than GONE keeps the link's space, so the list and the empty image,
		// which are anchored above it, stay put.
		if (data.getUsedCoupons().isEmpty()) {
			historyButton.setVisibility(View.INVISIBLE);
		} else {
			historyButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected RelativeLayout createContentLayout(Context context) {

		RelativeLayout layout = new RelativeLayout(context);
		// 396dp matches the slide distance in setupAnimations, so the panel starts exactly one
		// full height below its resting place.
		int height = DensityUtils.dp2px(context, 396);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		layout.setBackgroundColor(Color.TRANSPARENT);
		return layout;

	}

	@Override
	protected void onPrepare(Context context) {
		// The zero height is overridden because the view is anchored to both topBar and the parent
		// bottom, so RelativeLayout stretches rootFrame to fill the remaining height below the
		// bar.
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		relativeParams.addRule(RelativeLayout.BELOW, topBar.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(rootFrame, relativeParams);

		UiUtils.setRadiusRectangle(rootFrame, "#FFFFFFFF", DensityUtils.dp2px(context, 12), 0, 0, 0);
	}

	private void setupTopBar(Context context) {
		topBar = new RelativeLayout(context);
		// A generated id is needed so onPrepare can place rootFrame BELOW the top bar.
		topBar.setId(View.generateViewId());
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentLayout.addView(topBar, relativeParams);

		backButton = new LinearLayout(context);
		// Shares clickListener, which tells the views apart by identity; a click here leads to
		// presenter.dismiss().
		backButton.setOnClickListener(clickListener);
		backButton.setGravity(Gravity.CENTER);
		backButton.setOrientation(LinearLayout.HORIZONTAL);
		backButton.setPadding(DensityUtils.dp2px(context, 24), DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 24), DensityUtils.dp2px(context, 8));

		UiUtils.setRadiusRectangle(backButton, "#FFFFFFFF", DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 12), 0, 0);
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		topBar.addView(backButton, relativeParams);

		TextView backText = new TextView(context);
		backText.setText(BaseLanguageUtils.getValue("返回"));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 14));
		backText.setTextColor(Color.parseColor("#FF535353"));
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backButton.addView(backText, linearParams);
		
		ImageView backIcon = new ImageView(context);
		backIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_drop_down.png"));
		linearParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8));
		linearParams.leftMargin = DensityUtils.dp2px(context, 8);
		backButton.addView(backIcon, linearParams);
	}

	/**
	 * 绘制可用可不用选项卡
	 */
	private void setupTabs(Context context) {

		tabBar = new LinearLayout(context);
		// Its id anchors both the list and the empty image BELOW the tabs.
		tabBar.setId(View.generateViewId());
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 36));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.topMargin = DensityUtils.dp2px(context, 8);
		innerLayout.addView(tabBar, relativeParams);

		usableTab = new FrameLayout(context);
		linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.weight = 1;
		linearParams.leftMargin = DensityUtils.dp2px(context, 24);
		tabBar.addView(usableTab, linearParams);

		usableText = new TextView(context);
		usableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 14));
		usableText.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
		// The usable tab shows getLastIndex() as its count, while the unusable tab counts
		// getUnavailableCoupons(); both labels are set once here.
		usableText.setText(BaseLanguageUtils.getValue("可使用") + "(" + couponData.getLastIndex() + ")");
		frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		usableTab.addView(usableText, frameParams);

		usableIndicator = new View(context);
		usableIndicator.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
		frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 2));
		frameParams.gravity = Gravity.BOTTOM;
		frameParams.leftMargin = DensityUtils.dp2px(context, 24);
		frameParams.rightMargin = DensityUtils.dp2px(context, 24);
		usableTab.addView(usableIndicator, frameParams);

		usableTab.setOnClickListener(clickListener);

		unusableTab = new FrameLayout(context);
		linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.weight = 1;
		linearParams.rightMargin = DensityUtils.dp2px(context, 24);
		tabBar.addView(unusableTab, linearParams);

		unusableText = new TextView(context);
		unusableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 14));
		unusableText.setTextColor(Color.parseColor("#FF535353"));
		unusableText.setText(BaseLanguageUtils.getValue("不可使用") + "(" + couponData.getUnavailableCoupons().size() + ")");
		frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		unusableTab.addView(unusableText, frameParams);

		unusableIndicator = new View(context);
		unusableIndicator.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
		frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 2));
		frameParams.gravity = Gravity.BOTTOM;
		frameParams.leftMargin = DensityUtils.dp2px(context, 24);
		frameParams.rightMargin = DensityUtils.dp2px(context, 24);
		unusableTab.addView(unusableIndicator, frameParams);
		// The page opens on the usable tab, so only the usable indicator is shown and the usable
		// label starts in the theme colour.
		unusableIndicator.setVisibility(View.GONE);

		unusableTab.setOnClickListener(clickListener);
	}

	/**
	 * One listener for four views: it compares the clicked view by reference with backButton,
	 * usableTab, unusableTab and historyButton, and any other view is ignored.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				presenter.dismiss();
			} else if (v == usableTab) {
				// The null checks only matter if a click arrives before the matching setup step
				// has run; after construction these views all exist.
				if (unusableIndicator != null) {
					unusableIndicator.setVisibility(View.GONE);
				}
				if (usableIndicator != null) {
					usableIndicator.setVisibility(View.VISIBLE);
				}
				if (usableText != null) {
					usableText.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
				}
				if (unusableText != null) {
					unusableText.setTextColor(Color.parseColor("#FF535353"));
				}
				if (adapter != null) {
					// Mode 0 is the usable list and mode 1 the unusable list, matching which tab
					// set it.
					adapter.setMode(0);
				}
				//判断可使用优惠券是否为空
				if (couponData.getUnusedCoupons().isEmpty()) {
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					emptyImage.setVisibility(View.GONE);
				}
			} else if (v == unusableTab) {
				if (unusableIndicator != null) {
					unusableIndicator.setVisibility(View.VISIBLE);
				}
				if (usableIndicator != null) {
					usableIndicator.setVisibility(View.GONE);
				}
				if (usableText != null) {
					usableText.setTextColor(Color.parseColor("#FF535353"));
				}
				if (unusableText != null) {
					unusableText.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
				}
				if (adapter != null) {
					adapter.setMode(1);
				}
				//判断不可使用优惠券是否为空
				if (couponData.getUnavailableCoupons().isEmpty()) {
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					emptyImage.setVisibility(View.GONE);
				}
			} else if (v == historyButton) {
				// Opens the used coupons through the presenter; the link is invisible when that
				// list is empty, so this normally runs with at least one coupon.
				presenter.showCoupons(context, couponData.getUsedCoupons());
			}
		}
	};

	private void setupHistory(Context context) {
		historyButton = new LinearLayout(context);
		// The id is used as the ABOVE anchor for the list and the empty image, so this method must
		// run before setupCouponList.
		historyButton.setId(View.generateViewId());
		historyButton.setOnClickListener(clickListener);
		historyButton.setGravity(Gravity.CENTER);
		historyButton.setOrientation(LinearLayout.HORIZONTAL);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams.bottomMargin = DensityUtils.dp2px(context, 16);
		innerLayout.addView(historyButton, relativeParams);

		TextView historyText = new TextView(context);
		historyText.setText(BaseLanguageUtils.getValue("歷史記錄"));
		historyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 14));
		historyText.setTextColor(Color.parseColor("#FF535353"));
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		historyButton.addView(historyText, linearParams);
		
		// Uses INVISIBLE instead of GONE for the same reason as refreshData, keeping the bottom
		// anchor in place.
		if (couponData.getUsedCoupons().isEmpty()) {
			historyButton.setVisibility(View.INVISIBLE);
		} else {
			historyButton.setVisibility(View.VISIBLE);
		}
		
		ImageView historyIcon = new ImageView(context);
		historyIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_coupon_right.png"));
		linearParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8));
		linearParams.leftMargin = DensityUtils.dp2px(context, 8);
		historyButton.addView(historyIcon, linearParams);
	}

	/**
	 * 优惠券列表
	 */
	private void setupCouponList(Context context) {
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setFooterDividersEnabled(false);
		listView.setAnimationCacheEnabled(false);
		// A fully transparent selector hides the default press highlight on rows.
		listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		// The 36dp height is overridden: with both BELOW tabBar and ABOVE historyButton set,
		// RelativeLayout sizes the list to the whole gap between the tabs and the history link,
		// minus the 8dp margins.
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 36));
		relativeParams.addRule(RelativeLayout.BELOW, tabBar.getId());
		relativeParams.addRule(RelativeLayout.ABOVE, historyButton.getId());
		relativeParams.topMargin = DensityUtils.dp2px(context, 8);
		relativeParams.bottomMargin = DensityUtils.dp2px(context, 8);
		innerLayout.addView(listView, relativeParams);

		// The adapter gets the same CouponData instance, so selection changes made below are what
		// it reads on the next redraw.
		adapter = new CouponAdapter(context, couponData);
		adapter.setListener(new CouponAdapter.CouponSelectListener() {
			@Override
			public void onSelect(int index) {
				List<Coupon> coupons = couponData.getUnusedCoupons();
				// Tapping the already selected coupon returns early, so callbacks fire only when
				// the selection really changes.
				if(coupons.get(index).isSelected()){
					return;
				}
				// Makes the tapped coupon the single selected one among unused coupons; e.g. with
				// three coupons and index 1, the flags become false, true, false. The index must
				// be a valid position in getUnusedCoupons().
				for (int i = 0; i < coupons.size(); i++) {
					Coupon coupon = coupons.get(i);
					if (i == index) {
						coupon.setSelected(true);
					} else {
						coupon.setSelected(false);
					}
				}

				// The callback gets the whole CouponData, so the listener must look for the
				// selected flag itself.
				if (callbacks != null) {
					callbacks.onItemSelected(couponData);
				}
			}
		});
		listView.setAdapter(adapter);

		emptyImage = new ImageView(context);
		emptyImage.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_coupon_empty.png"));
		// Shares the list's vertical anchors and is centred, so the icon sits in the same area the
		// list would fill.
		relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 120), DensityUtils.dp2px(context, 120));
		relativeParams.addRule(RelativeLayout.BELOW, tabBar.getId());
		relativeParams.addRule(RelativeLayout.ABOVE, historyButton.getId());
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		innerLayout.addView(emptyImage, relativeParams);

		// The initial check uses the unused coupons to match the usable tab shown first.
		if (couponData.getUnusedCoupons().isEmpty()) {
			emptyImage.setVisibility(View.VISIBLE);
		} else {
			emptyImage.setVisibility(View.GONE);
		}
	}

	private void setupAnimations(Context context) {
		// Slides from 396dp down to 0 in 200ms; fillAfter keeps the panel where the animation
		// ends.
		showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DensityUtils.dp2px(context, 396), Animation.ABSOLUTE, 0);
		showAnimation.setFillAfter(true);
		showAnimation.setRepeatCount(0);
		showAnimation.setDuration(200);
		// The reverse slide ends 396dp down, the full panel height, so the panel leaves view
		// completely.
		hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DensityUtils.dp2px(this.context, 396));
		hideAnimation.setFillAfter(true);
		hideAnimation.setRepeatCount(0);
		hideAnimation.setDuration(200);
	}

	/**
	 * No extra work is needed on attach; the layout is built in the constructor.
	 */
	@Override
	public void onAttached() {

	}

	/**
	 * Stores the listener for selection changes; passing null turns the callback off.
	 */
	public void setSelectListener(PayListener listener) {
		callbacks = listener;
	}
}

/*
 * Builds and drives a checkout panel for one purchase: a top bar with close and user-centre
 * buttons, a product card with coupon and growth-value rows, a list of recharge channels, a
 * drop-down for choosing a payment area, and a bottom card with the price and a confirm button.
 * Each user action passes through one shared click listener or an adapter callback into a
 * PayMainPresenter, and the presenter calls the update methods here to refresh labels and the
 * button look. The area list and the selected area are read from the PayDataManager singleton on
 * each use rather than kept here. A caller must construct the view, then call setPage, then
 * showTradeInfo, before calling refresh or setProductList, because each step uses objects the
 * earlier one creates.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.checkout.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.extension.common.ExtensionUtils;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewConfig;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.item.ChannelAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.item.ItemListAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.common.RedDotView;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;

import java.util.List;

/**
 * Implements PaymentPanelContract so the presenter can push price, coupon, growth and button
 * updates back to this view; context, page, contentLayout, rootFrame and innerLayout are inherited
 * from BaseView2, and the build methods here add all widgets into them.
 */
public class PaymentPanelView extends BaseView2 implements PaymentPanelContract {

    private RelativeLayout topBar;
    private ImageView closeButton;
    private LinearLayout vipBadge;

    private CardView goldCard;
    private RelativeLayout contentLayout2;
    private RelativeLayout productCard;
    private RelativeLayout cardContent;
    private IconTextButton confirmButton;

    private TextView productNameText;
    private LinearLayout paymentSelector;
    private TextView selectedMethodText;
    private ImageView dropArrow;
    private TextView originalPriceText;
    private TextView priceText;

    private RedDotView couponRedDot;
    private LinearLayout couponRow;
    private TextView couponText;
    private ImageView couponArrow;

    private TextView growthLabel;
    private ImageView growthHintIcon;
    private ImageView starIcon;
    private TextView growthValue;

    private TextView paymentMethodLabel;
    private ListView rechargeList;
    private FrameLayout popupContainer;
    /**
     * The popup list and its window are built once in the constructor and reused each time the
     * selector is tapped.
     */
    private ListView popupList;
    private PopupWindow dropDownPopup;

    /**
     * Set only by showTradeInfo; refresh reads its money field and setupAdapters hands it to
     * ChannelAdapter, so both need it to be set first.
     */
    private WelvarenTradeInfo tradeInfo = null;
    /**
     * Holds the last list given to setProductList; it is passed on to the recharge adapter and not
     * read anywhere else here.
     */
    private List<PayItem> productList = null;
    /**
     * Position, in PayDataManager's area list, of the area last chosen in the drop-down; it starts
     * at the first visible area, or stays 0 if none is visible, and lets the popup ignore a tap on
     * the row already chosen.
     */
    private int selectedIndex;
    private ItemListAdapter popupAdapter;
    private ChannelAdapter rechargeAdapter;
    /**
     * Scratch parameter objects reused by every build method; each widget gets a freshly created
     * instance, so reassigning the field never changes params already attached to an earlier view.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;
    /**
     * One listener shared by all clickable widgets, which it tells apart by identity; every branch
     * except the selector branch uses presenter, which is null until setPage runs.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == confirmButton) {
                // Payment starts through the presenter with the channel it has recorded; this view
                // keeps no channel selection of its own.
                presenter.startSelectedPayment(context);
            } else if (view == closeButton) {
                // Closing goes through the presenter's exit confirmation rather than removing the
                // page directly.
                presenter.confirmExit(context);
            } else if (view == paymentSelector) {
                // Shows the popup below the selector, moved 16dp to the left of the selector's
                // left edge, with no vertical offset.
                int xOffset = DensityUtils.dp(context, -16);
                dropDownPopup.showAsDropDown(view, xOffset, 0);
            } else if (view == vipBadge) {
                // Opens the user-centre page inside the pay flow: the base URL is given the common
                // request parameters from AppInfo plus visit=sdk before the web view loads it, and
                // the web view is pushed onto the same page stack as this view.
                PayWebView webView = new PayWebView(context);
                String url = NetUrls.sWebPUserCenterUrl;
                HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
                requestInfo.getParams().put("visit", "sdk");
                String finalUrl = requestInfo.buildUrl(url);
                webView.loadPage(context, finalUrl, "");
                webView.setState(1);
                webView.setListener(new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                        // Only callback code 101 matters here: it flags the presenter to refresh
                        // and reloads the channels; any other code is ignored.
                        if (i == 101) {
                            presenter.needRefresh = true;
                            presenter.loadChannels(false);
                        }
                    }
                });
                page.pushPage(webView);
            } else if (view == couponRow) {
                // Reached only while couponRow is clickable; setCouponEnabled(false) turns its
                // clicks off for products that cannot use a coupon.
                presenter.showCouponDialog(context);
            } else if (view == growthHintIcon) {
                // The hint icon beside the growth label opens the presenter's exchange-rate tip.
                presenter.showExchangeRateTip(context);
            }
        }
    };
    /**
     * Created in setPage with this view and the page; every method that uses it, except
     * onAttached, assumes setPage has already run.
     */
    private PayMainPresenter presenter;

    /**
     * Order matters: buildTopBar must run before onPrepare, because onPrepare anchors rootFrame
     * below topBar's id, and buildLayouts must run before buildPopupMenu is of no concern but must
     * itself build goldCard before the content card. contentLayout and innerLayout have to exist
     * already after super(context), since the builders add views to them.
     */
    public PaymentPanelView(Context context) {
        super(context);
        buildTopBar(context);
        onPrepare(context);
        buildLayouts(context);
        buildPopupMenu(context);

        // Picks the first area whose isVisible is true as the starting selection; if no area is
        // visible, selectedIndex keeps its default of 0. Example: visibility flags [false, true,
        // true] give 1.
        for (int i = 0; i < PayDataManager.getInstance().getAreas().size(); i++) {
            if (((PayChannelGroup) PayDataManager.getInstance().getAreas().get(i)).isVisible()) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (PayViewConfig.isFullScreen) {
            layout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        } else {
            UiUtils.setRadiusRectangle(layout, "#FFFFFFFF", DensityUtils.dp(context, 16), DensityUtils.dp(context, 16), 0, 0);
        }
        return layout;
    }

    @Override
    protected void onPrepare(Context context) {
        // A height of 0 together with BELOW topBar and ALIGN_PARENT_BOTTOM makes rootFrame stretch
        // from just under the 48dp top bar to the bottom of contentLayout.
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        relativeParams.addRule(RelativeLayout.BELOW, topBar.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(relativeParams);
        contentLayout.addView(rootFrame);
    }

    @Override
    public void setPage(ThirdPayView page) {
        // The presenter is created only here, after super has stored page, so it gets the same
        // page that the user-centre web view is later pushed onto.
        super.setPage(page);
        presenter = new PayMainPresenter(this, this.page);
    }

    @Override
    public void refresh() {
        selectedMethodText.setText(PayDataManager.getInstance().getSelectedArea().getName());
        // The selector is hidden only when there is exactly one area; with zero areas or two or
        // more it stays visible.
        if (PayDataManager.getInstance().getAreas().isEmpty() || PayDataManager.getInstance().getAreas().size() != 1) {
            paymentSelector.setVisibility(View.VISIBLE);
        } else {
            paymentSelector.setVisibility(View.GONE);
        }
        presenter.submitPayment(context, tradeInfo.money);
        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
        }
    }

    @Override
    public void updatePriceLabels(String displayPrice, String actualPrice) {
        if (Ut.isStringEmpty(actualPrice) || displayPrice.equals(actualPrice)) {
            originalPriceText.setVisibility(View.GONE);
            priceText.setText(getCurrencySymbol() + displayPrice);
            applySelection(false, displayPrice);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(getCurrencySymbol() + displayPrice);
            priceText.setText(getCurrencySymbol() + actualPrice);
            applySelection(true, actualPrice);
        }
    }

    @Override
    public void updateCouponLabels(String couponText, String placeholderLabel) {
        if (!PayDataManager.getInstance().isSystemReady()) {
            return;
        }
        setCouponEnabled(true);
        // With no coupon text, a non-empty placeholder replaces the text and hides the arrow, and
        // if it equals the localized value of the key 此商品不可使用 the row is made unclickable and
        // grey. If the placeholder is empty as well, the old text stays and only the red dot is
        // hidden.
        if (Ut.isStringEmpty(couponText)) {
            if (!Ut.isStringEmpty(placeholderLabel)) {
                couponArrow.setVisibility(View.GONE);
                this.couponText.setText(placeholderLabel);
                if (BaseLanguageUtils.getValue("此商品不可使用").equals(placeholderLabel)) {
                    setCouponEnabled(false);
                }
            }
            couponRedDot.setVisibility(View.GONE);
        } else {
            // With a coupon text the arrow is shown; the red dot appears only when the text equals
            // the localized value of the key 不使用優惠券, and is hidden for any other text.
            couponArrow.setVisibility(View.VISIBLE);
            this.couponText.setText(couponText);
            if (BaseLanguageUtils.getValue("不使用優惠券").equals(couponText)) {
                couponRedDot.setVisibility(View.VISIBLE);
            } else {
                couponRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateGrowthValue(String message) {
        if (!PayDataManager.getInstance().isSystemReady()) {
            return;
        }
        if (!Ut.isStringEmpty(message)) {
            if (growthLabel != null) {
                growthLabel.setVisibility(View.VISIBLE);
            }
            if (growthHintIcon != null) {
                growthHintIcon.setVisibility(View.VISIBLE);
            }
            if (starIcon != null) {
                starIcon.setVisibility(View.VISIBLE);
            }
            if (growthValue != null) {
                growthValue.setVisibility(View.VISIBLE);
                growthValue.setText(message);
            }
        } else {
            if (growthLabel != null) {
                growthLabel.setVisibility(View.GONE);
            }
            if (growthHintIcon != null) {
                growthHintIcon.setVisibility(View.GONE);
            }
            if (starIcon != null) {
                starIcon.setVisibility(View.GONE);
            }
            if (growthValue != null) {
                growthValue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.openPressedEffect(true);
            UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp(context, 24));
        } else {
            confirmButton.openPressedEffect(false);
            UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_BTN_UNABLE, DensityUtils.dp(context, 24));
        }
    }

    @Override
    public void onAttached() {
        if (presenter != null) {
            presenter.hideDialog();
        }
    }

    /**
     * Has the presenter rebuild the channel list for the price that will be paid, then refresh
     * which channel is selected; isHalfFaceValue is true only when a distinct discounted price is
     * shown.
     */
    private void applySelection(boolean isHalfFaceValue, String value) {
        presenter.loadChannelList(isHalfFaceValue, value);
        presenter.refreshChannelSelection();
    }

    /**
     * Must run after setPage, since it uses presenter, and before refresh and setProductList,
     * since it creates the adapters and sets the tradeInfo they rely on. For a free payment as
     * judged by TradeInfoChecker the area selector is hidden; a later refresh with several areas
     * makes it visible again.
     */
    public void showTradeInfo(WelvarenTradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;

        presenter.setTradeInfo(tradeInfo);
        productNameText.setText(tradeInfo.productName);
        setupAdapters(context);
        if (TradeInfoChecker.isFreePay(tradeInfo)) {
            paymentSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Needs showTradeInfo first, because the recharge adapter it fills is created there.
     */
    public void setProductList(List<PayItem> productList) {
        this.productList = productList;
        updateRechargeList();
    }

    /**
     * Hands the payment result callback to the presenter, so it needs setPage first.
     */
    public void setPayResultCallback(PayCallback callback) {
        presenter.setUpdateListener(callback);
    }

    /**
     * Builds a 48dp bar pinned to the top of contentLayout with a 16dp close icon on the left and
     * a rounded black user-centre badge on the right. topBar gets a generated id so onPrepare can
     * anchor rootFrame below it.
     */
    private void buildTopBar(Context context) {
        topBar = new RelativeLayout(context);
        topBar.setId(View.generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 48));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar.setLayoutParams(relativeParams);
        contentLayout.addView(topBar);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 16), DensityUtils.dp(context, 16));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.leftMargin = DensityUtils.dp(context, 16);
        closeButton.setLayoutParams(relativeParams);
        topBar.addView(closeButton);

        vipBadge = new LinearLayout(context);
        vipBadge.setOrientation(LinearLayout.HORIZONTAL);
        vipBadge.setOnClickListener(clickListener);
        vipBadge.setGravity(Gravity.CENTER);
        vipBadge.setPadding(DensityUtils.dp(context, 8), 0, DensityUtils.dp(context, 8), 0);
        UiUtils.setRadiusRectangle(vipBadge, "#FF000000", DensityUtils.dp(context, 16));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp(context, 24));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.rightMargin = DensityUtils.dp(context, 16);
        topBar.addView(vipBadge, relativeParams);

        // The VIP label and its divider are added only when ExtensionUtils returns a non-empty
        // label; the user-centre text and the arrow are always added after them.
        String vipText = ExtensionUtils.getVipLabel();
        if (!Ut.isStringEmpty(vipText)) {
            TextView vipTextView = new TextView(context);
            UiUtils.setTextBold(vipTextView);
            vipTextView.setGravity(Gravity.CENTER_VERTICAL);
            // Text sizes here are given in raw pixels via COMPLEX_UNIT_PX from DensityUtils.dp, so
            // the system font-scale setting does not change them.
            vipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 14));
            vipTextView.setTextColor(Color.parseColor("#FFF3BB4B"));
            vipTextView.setText(vipText);
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.bottomMargin = DensityUtils.dp(context, 1);
            vipBadge.addView(vipTextView, linearParams);

            ImageView dividerIcon = new ImageView(context);
            dividerIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_vip_divider.png"));
            linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 2), DensityUtils.dp(context, 12));
            linearParams.leftMargin = DensityUtils.dp(context, 4);
            vipBadge.addView(dividerIcon, linearParams);
        }
        TextView labelTextView = new TextView(context);
        labelTextView.setGravity(Gravity.CENTER_VERTICAL);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 12));
        labelTextView.setTextColor(Color.parseColor("#FFD89611"));
        labelTextView.setText(BaseLanguageUtils.getValue("用戶中心"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        vipBadge.addView(labelTextView, linearParams);

        ImageView arrowIcon = new ImageView(context);
        arrowIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_vip_right.png"));
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 4), DensityUtils.dp(context, 12));
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        vipBadge.addView(arrowIcon, linearParams);

        // The badge is shown only when PayDataManager reports the system ready at build time;
        // nothing in this view shows it later.
        if (PayDataManager.getInstance().isSystemReady()) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }
    }

    private void buildLayouts(Context context) {
        buildGoldCard(context);
        buildContentCard(context);
    }

    /**
     * contentLayout2 fills innerLayout above goldCard with 8dp margins on the top and sides, and
     * holds, top to bottom, the product card, the payment-method row and the recharge list. The
     * three builders must run in this order because each anchors to ids created by the one before.
     */
    private void buildContentCard(Context context) {
        contentLayout2 = new RelativeLayout(context);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        relativeParams.addRule(RelativeLayout.ABOVE, goldCard.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.topMargin = DensityUtils.dp(context, 8);
        relativeParams.leftMargin = DensityUtils.dp(context, 8);
        relativeParams.rightMargin = DensityUtils.dp(context, 8);
        contentLayout2.setPadding(DensityUtils.dp(context, 8), 0, DensityUtils.dp(context, 8), 0);
        innerLayout.addView(contentLayout2, relativeParams);

        buildProductCard(context);
        buildPaymentSection(context);
        buildRechargeList(context);
    }

    /**
     * Grey card rounded by 16dp with three label and value rows for product name, coupon and
     * growth value; each value is right-aligned and lined up with its label through ALIGN_TOP and
     * ALIGN_BOTTOM.
     */
    private void buildProductCard(Context context) {
        productCard = new RelativeLayout(context);
        productCard.setId(View.generateViewId());
        UiUtils.setRadiusRectangle(productCard, "#FFF5F5F5", DensityUtils.dp(context, 16), DensityUtils.dp(context, 16), DensityUtils.dp(context, 16), DensityUtils.dp(context, 16));
        productCard.setId(View.generateViewId());
        productCard.setPadding(DensityUtils.dp(context, 16), DensityUtils.dp(context, 16), DensityUtils.dp(context, 16), DensityUtils.dp(context, 16));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout2.addView(productCard, relativeParams);

        TextView productLabel = new TextView(context);
        productLabel.setId(View.generateViewId());
        productLabel.setText(BaseLanguageUtils.getValue("商品"));
        productLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        productLabel.setTextColor(Color.parseColor("#FF535353"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        productCard.addView(productLabel, relativeParams);

        productNameText = new TextView(context);
        productNameText.setId(View.generateViewId());
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        productNameText.setTextColor(Color.parseColor("#FF1A1A1A"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, productLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, productLabel.getId());
        productCard.addView(productNameText, relativeParams);

        TextView couponLabel = new TextView(context);
        couponLabel.setId(View.generateViewId());
        couponLabel.setText(BaseLanguageUtils.getValue("優惠券"));
        couponLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        couponLabel.setTextColor(Color.parseColor("#FF535353"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, productLabel.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 16);
        productCard.addView(couponLabel, relativeParams);

        couponRow = new LinearLayout(context);
        couponRow.setOnClickListener(clickListener);
        couponRow.setOrientation(LinearLayout.HORIZONTAL);
        couponRow.setGravity(Gravity.CENTER_VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, couponLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, couponLabel.getId());
        productCard.addView(couponRow, relativeParams);

        couponText = new TextView(context);
        couponText.setId(View.generateViewId());
        couponText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        couponText.setTextColor(Color.parseColor("#FF1A1A1A"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        couponRow.addView(couponText, linearParams);

        // A 4dp red dot pinned to the top of the coupon row, hidden until updateCouponLabels shows
        // it.
        couponRedDot = new RedDotView(context);
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 4), DensityUtils.dp(context, 4));
        linearParams.gravity = Gravity.TOP;
        linearParams.topMargin = DensityUtils.dp(context, 2);
        couponRow.addView(couponRedDot, linearParams);
        couponRedDot.setVisibility(View.GONE);

        couponArrow = new ImageView(context);
        couponArrow.setId(View.generateViewId());
        couponArrow.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_coupon_right.png"));
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 10), DensityUtils.dp(context, 16));
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        couponRow.addView(couponArrow, linearParams);
        couponArrow.setVisibility(View.GONE);

        growthLabel = new TextView(context);
        growthLabel.setId(View.generateViewId());
        growthLabel.setText(BaseLanguageUtils.getValue("成長值"));
        growthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        growthLabel.setTextColor(Color.parseColor("#FF535353"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, couponLabel.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 16);
        productCard.addView(growthLabel, relativeParams);

        growthHintIcon = new ImageView(context);
        growthHintIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_growth_hint.png"));
        growthHintIcon.setOnClickListener(clickListener);
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 12), DensityUtils.dp(context, 12));
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthLabel.getId());
        relativeParams.addRule(RelativeLayout.RIGHT_OF, growthLabel.getId());
        relativeParams.leftMargin = DensityUtils.dp(context, 4);
        productCard.addView(growthHintIcon, relativeParams);

        growthValue = new TextView(context);
        growthValue.setId(View.generateViewId());
        growthValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        growthValue.setTextColor(Color.parseColor("#FFF3BB4B"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthLabel.getId());
        productCard.addView(growthValue, relativeParams);

        // starIcon sits directly left of growthValue, so it moves with the width of the value
        // text.
        starIcon = new ImageView(context);
        starIcon.setId(View.generateViewId());
        starIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_star.png"));
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 16), DensityUtils.dp(context, 16));
        relativeParams.addRule(RelativeLayout.LEFT_OF, growthValue.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthValue.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthValue.getId());
        relativeParams.rightMargin = DensityUtils.dp(context, 2);
        productCard.addView(starIcon, relativeParams);

        // When the system is not ready the coupon label and row stay hidden for good, since
        // updateCouponLabels also returns early then; the growth widgets start hidden in every
        // case and only updateGrowthValue reveals them.
        if (!PayDataManager.getInstance().isSystemReady()) {
            couponLabel.setVisibility(View.GONE);
            couponRow.setVisibility(View.GONE);
        }
        growthLabel.setVisibility(View.GONE);
        growthHintIcon.setVisibility(View.GONE);
        starIcon.setVisibility(View.GONE);
        growthValue.setVisibility(View.GONE);
    }

    private void buildPaymentSection(Context context) {
        // This label gets an id because both the selector and the recharge list anchor to it.
        paymentMethodLabel = new TextView(context);
        paymentMethodLabel.setId(View.generateViewId());
        paymentMethodLabel.setTextColor(Color.parseColor("#FF1A1A1A"));
        paymentMethodLabel.setText(BaseLanguageUtils.getValue("儲值方式"));
        paymentMethodLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 14));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, productCard.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 20);
        contentLayout2.addView(paymentMethodLabel, relativeParams);

        // Clickable selector with a 1dp grey stroke that shows the selected area's name next to a
        // drop-down arrow; refresh fills the text and the shared listener opens the popup.
        paymentSelector = new LinearLayout(context);
        paymentSelector.setOnClickListener(clickListener);
        paymentSelector.setOrientation(LinearLayout.HORIZONTAL);
        paymentSelector.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE3E3E3", DensityUtils.dp(context, 1), DensityUtils.dp(context, 4)));
        paymentSelector.setPadding(DensityUtils.dp(context, 8), DensityUtils.dp(context, 4), DensityUtils.dp(context, 8), DensityUtils.dp(context, 4));
        selectedMethodText = new TextView(context);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        selectedMethodText.setTextColor(Color.parseColor("#FF1A1A1A"));
        paymentSelector.addView(selectedMethodText, linearParams);

        dropArrow = new ImageView(context);
        dropArrow.setImageDrawable(BaseResourceUtils.getDrawable("ic_drop_down.png"));
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 8), DensityUtils.dp(context, 8));
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        paymentSelector.addView(dropArrow, linearParams);

        // The selector lines up with the bottom of the payment-method label and sits 12dp from the
        // right edge of contentLayout2.
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, paymentMethodLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.rightMargin = DensityUtils.dp(context, 12);
        contentLayout2.addView(paymentSelector, relativeParams);
    }

    /**
     * Builds a 120dp card pinned to the bottom of innerLayout with a 6dp elevation, holding the
     * price row, a 1dp divider and a 36dp confirm button; goldCard gets an id so contentLayout2
     * can be placed above it.
     */
    private void buildGoldCard(Context context) {
        goldCard = new CardView(context);
        goldCard.setId(View.generateViewId());
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        goldCard.setBackgroundColor(-1);
        goldCard.setElevation(DensityUtils.dp(context, 6));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 120));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        innerLayout.addView(goldCard, relativeParams);

        cardContent = new RelativeLayout(context);
        cardContent.setPadding(DensityUtils.dp(context, 20), 0, DensityUtils.dp(context, 20), 0);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        goldCard.addView(cardContent, cardParams);

        ImageView goldIcon = new ImageView(context);
        goldIcon.setId(View.generateViewId());
        goldIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_gold.png"));
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 16), DensityUtils.dp(context, 20));
        relativeParams.topMargin = DensityUtils.dp(context, 12);
        cardContent.addView(goldIcon, relativeParams);

        // priceText is anchored to the right and to the gold icon's bottom; the struck price hangs
        // off its left edge, so priceText needs its id before that view is added.
        priceText = new TextView(context);
        priceText.setId(View.generateViewId());
        priceText.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
        UiUtils.setTextBold(priceText);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 18));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, goldIcon.getId());
        cardContent.addView(priceText, relativeParams);

        // Struck-through original price shown left of the discounted price
        originalPriceText = new TextView(context);
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setTextColor(Color.parseColor("#FFA3A3A3"));
        originalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.LEFT_OF, priceText.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, priceText.getId());
        relativeParams.rightMargin = DensityUtils.dp(context, 12);
        cardContent.addView(originalPriceText, relativeParams);

        DivLineView divLine = new DivLineView(context);
        divLine.setId(View.generateViewId());
        divLine.setLineColor("#FFE5E5E5");
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 1));
        relativeParams.addRule(RelativeLayout.BELOW, goldIcon.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 8);
        cardContent.addView(divLine, relativeParams);

        // The confirm button starts in the enabled theme colour; setConfirmEnabled later swaps its
        // background.
        confirmButton = new IconTextButton(context);
        confirmButton.openShadowEffect(false);
        confirmButton.setGravity(Gravity.CENTER);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp(context, 24));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 14));
        confirmButton.setText(BaseLanguageUtils.getValue("確認支付"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 36));
        relativeParams.addRule(RelativeLayout.BELOW, divLine.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 16);
        cardContent.addView(confirmButton, relativeParams);
    }

    /**
     * The recharge list fills the space from 4dp under the payment-method label to the bottom of
     * contentLayout2; FOCUS_BLOCK_DESCENDANTS keeps row children from taking focus, the
     * transparent selector removes the default row highlight, and the scrollbar never fades.
     */
    private void buildRechargeList(Context context) {
        rechargeList = new ListView(context);
        rechargeList.setDividerHeight(0);
        rechargeList.setFooterDividersEnabled(false);
        rechargeList.setAnimationCacheEnabled(false);
        rechargeList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        rechargeList.setVerticalScrollBarEnabled(true);
        rechargeList.setScrollbarFadingEnabled(false);
        rechargeList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.BELOW, paymentMethodLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.setMargins(0, DensityUtils.dp(context, 4), 0, DensityUtils.dp(context, 4));
        contentLayout2.addView(rechargeList, relativeParams);
    }

    /**
     * Builds a focusable 92dp by 168dp popup that holds the area list; because it is focusable,
     * outside-touchable and has a background drawable, a tap outside it closes it, and refresh
     * also dismisses it.
     */
    private void buildPopupMenu(final Context context) {
        popupContainer = new FrameLayout(context);
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        popupList = new ListView(context);
        popupList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        popupList.setDividerHeight(0);
        popupList.setFooterDividersEnabled(false);
        popupList.setVerticalScrollBarEnabled(false);
        popupList.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE3E3E3", DensityUtils.dp(context, 1), DensityUtils.dp(context, 8)));
        popupList.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dp(context, 92), DensityUtils.dp(context, 168)));
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions index PayDataManager's area list, since setupAdapters builds the
                // popup adapter from it. A tap on the row already chosen is ignored; otherwise the
                // presenter is told first and selectedIndex is updated after. Example: with
                // selectedIndex 0, tapping row 2 calls onPayResult(context, 2) and stores 2, and a
                // second tap on row 2 does nothing.
                if (selectedIndex != i) {
                    presenter.onPayResult(context, i);
                    selectedIndex = i;
                }
            }
        });
        popupContainer.addView(popupList);
        // The window size matches the list's own 92dp by 168dp params, so the list fills the whole
        // popup.
        dropDownPopup = new PopupWindow(popupContainer, DensityUtils.dp(context, 92), DensityUtils.dp(context, 168), true);
        dropDownPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dropDownPopup.setFocusable(true);
        dropDownPopup.setOutsideTouchable(true);
    }

    private void updateRechargeList() {
        // Passes the stored list to the adapter; rechargeAdapter is null until setupAdapters has
        // run.
        rechargeAdapter.setChannels(productList);
    }

    private String getCurrencySymbol() {
        // Uses the selected area's title as the currency prefix, mapping "TWD" in any letter case
        // to "NT$" and returning any other title unchanged. Example: title "twd" gives "NT$",
        // while title "USD" gives "USD", so a price of "80" shows as "USD80" with no space.
        String symbol = PayDataManager.getInstance().getSelectedArea().getTitle();
        if ("TWD".equalsIgnoreCase(symbol)) {
            symbol = "NT$";
        }
        return symbol;
    }

    private void setCouponEnabled(boolean enabled) {
        // Returns quietly if the coupon widgets are not built yet; disabling makes the row
        // unclickable and greys the text, enabling restores clicks and the dark text.
        if (couponRow == null || couponText == null) {
            return;
        }

        if (enabled) {
            couponRow.setClickable(true);
            couponText.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            couponRow.setClickable(false);
            couponText.setTextColor(Color.parseColor("#FFB4B4B4"));
        }
    }

    private void setupAdapters(Context context) {
        // The popup adapter is built from PayDataManager's area list, so popup positions match
        // selectedIndex; setSelection scrolls the popup to the first visible area, the same rule
        // the constructor uses, but does not change selectedIndex.
        popupAdapter = new ItemListAdapter(context, PayDataManager.getInstance().getAreas());
        popupList.setAdapter(popupAdapter);
        for (int i = 0; i < PayDataManager.getInstance().getAreas().size(); i++) {
            if (((PayChannelGroup) PayDataManager.getInstance().getAreas().get(i)).isVisible()) {
                popupList.setSelection(i);
                break;
            }
        }
        // ChannelAdapter is built with tradeInfo, so tradeInfo must be set first; its selection
        // callback passes the channel list, position, payment type and change flag straight to
        // presenter.onChannelSelected.
        rechargeAdapter = new ChannelAdapter(context, tradeInfo);
        rechargeAdapter.setListener(new ChannelAdapter.ChannelSelectListener() {
            @Override
            public void onChannelAction(List<PayItem> channelList, int position, int paymentType, boolean changeState) {
                presenter.onChannelSelected(context, channelList, position, paymentType, changeState);
            }
        });
        rechargeList.setAdapter(rechargeAdapter);
    }
}

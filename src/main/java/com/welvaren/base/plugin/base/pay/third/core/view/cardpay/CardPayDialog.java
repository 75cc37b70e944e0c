/*
 * Builds a card payment form that slides up from the bottom and hands what the user types to
 * CardPayPresenter. The constructor stores the trade, channel and item name first, then builds the
 * title bar, anchors the inherited rootFrame under it, fills innerLayout with serial and password
 * fields, a notice block and a confirm button, and finally creates the slide animations. setPage
 * creates the presenter, so clicks and onAttached reach it only after a page has been set. The
 * confirm button sends both typed strings with the trade and channel to startPay, and the close
 * button lets the presenter choose between resuming and dismissing.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

/**
 * @Description 卡支付页面视图实现
 */
public class CardPayDialog extends BaseView2 implements CardPayView {

    /* paramters */
    // 交易内容
    private final WelvarenTradeInfo tradeInfo;
    // 支付渠道
    private final PayItem payConfig;
    /**
     * Item label put in front of the conversion line in noticeView; it is concatenated as is, so a
     * null prints as "null".
     */
    private final String itemName;
    // MVP Presenter
    private CardPayPresenter presenter;

    /* components */
    // Layout params
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * clickListener tells this apart from the confirm button by reference.
     */
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Its text is read only when the confirm button is clicked, and this view does no checking on
     * it.
     */
    private EditText orderInput;
    private EditText passwordInput;
    /**
     * Red conversion line whose text and visibility are fixed once, at construction, from the
     * trade and exchange-rate state.
     */
    private TextView noticeView;
    private Button confirmButton;

    /**
     * 卡支付界面视图实现
     *
     * @param context
     * @param tradeInfo 交易内容
     * @param payConfig 渠道配置
     * @param itemName  物品名称
     */
    public CardPayDialog(Context context, WelvarenTradeInfo tradeInfo, PayItem payConfig, String itemName) {
        // Field initializers such as clickListener run right after this super call and before the
        // body, so the listener already exists when createTitleBar and createConfirmButton attach
        // it.
        super(context);
        // initial parameters, MUST initial before view creation
        this.tradeInfo = tradeInfo;
        this.payConfig = payConfig;
        this.itemName = itemName;
        // create views
        createTitleBar(context);
        // rootFrame is added after the title bar and anchored under the title bar's id 10301.
        onPrepare(context);
        createContent(context);
        // Both slides travel the same 396 dp as the phone content height, so the form starts fully
        // below its resting place; on tablets the content fills the parent but the travel stays
        // 396 dp.
        createAnimations(context);
    }

    @Override
    public void setPage(ThirdPayView page) {
        // The presenter is built from this.page after super.setPage has stored it; calling setPage
        // again replaces the presenter and drops any payment handler the old one held.
        super.setPage(page);
        // set presenter
        this.presenter = new CardPayPresenter(this, this.page);
    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(1003);
        // Tablets get a content area that fills the parent, while phones get a fixed 396 dp
        // height.
        if (Ut.isTabletDevice(context)) {
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 396)));
        }
        UiUtils.setRadiusRectangle(contentLayout, "#FFFFFFFF",
                new float[]{DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12), 0, 0, 0, 0});
        return contentLayout;
    }

    @Override
    protected void onPrepare(Context context) {
        // root frame layout
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // A zero height combined with BELOW the title bar and ALIGN_PARENT_BOTTOM makes
        // RelativeLayout stretch rootFrame over all the space between the 48 dp bar and the bottom
        // edge.
        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(layoutParams);
        contentLayout.addView(rootFrame);
    }

    @Override
    public void onAttached() {
        // presenter stays null until setPage runs, so attaching before then skips showResult,
        // which would otherwise resume the page or hide its loading state.
        if (presenter != null)
            presenter.showResult();
    }

    /**
     * 初始化头部
     *
     * @param context
     */
    private void createTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(10301);
        // layoutParams is a shared scratch field that every builder overwrites; each view still
        // gets its own newly created params object.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(layoutParams);
        contentLayout.addView(titleBar);

        // close button
        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        // A 12 dp square icon, inset 24 dp from the left and centred vertically in the 48 dp bar.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 12),
                DensityUtils.dpToPx(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dpToPx(context, 24);
        closeButton.setLayoutParams(layoutParams);
        titleBar.addView(closeButton);

        // title
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        // payConfig must be non-null here, because its title is read during construction.
        titleView.setText(payConfig.getTitle());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, layoutParams);
    }

    /**
     * 初始化内容区域
     *
     * @param context
     */
    private void createContent(Context context) {
        // Making the container focusable, including in touch mode, lets it hold focus itself, so
        // focus need not land on the first EditText.
        innerLayout.setFocusable(true);
        innerLayout.setFocusableInTouchMode(true);
        // 序號
        createOrderField(context);
        // 密碼
        createPasswordField(context);
        // 提示信息
        createNoticeViews(context);
        // 確定按鈕
        createConfirmButton(context);
    }

    /**
     * 初始化订单框
     *
     * @param context
     */
    private void createOrderField(Context context) {
        // 序號
        TextView orderTextView = new TextView(context);
        orderTextView.setId(10302);
        orderTextView.setTextSize(18);
        orderTextView.setTextColor(Color.parseColor("#FF1A1A1A"));
        orderTextView.setText(BaseLanguageUtils.getValue("序號"));
        // A width of 0 with both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT lets the rules set the
        // width: the parent width minus 32 dp on each side.
        layoutParams = new RelativeLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.leftMargin = DensityUtils.dpToPx(context, 32);
        layoutParams.rightMargin = DensityUtils.dpToPx(context, 32);
        innerLayout.addView(orderTextView, layoutParams);

        orderInput = new EditText(context);
        orderInput.setSingleLine();
        orderInput.setId(10303);
        UiUtils.setRadiusRectangle(orderInput, "#FFEDEDED", DensityUtils.dpToPx(context, 16));
        orderInput.setTextSize(16);
        orderInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        orderInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        orderInput.setPadding(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);
        layoutParams = new RelativeLayout.LayoutParams(0,
                DensityUtils.dpToPx(context, 32));
        // Each later row copies the left and right edges of the row above and sits below it, so
        // the label's 32 dp margins carry down the chain 10302, 10303, 10304, 10305, 10306, 10307,
        // 10308.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10302);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10302);
        layoutParams.addRule(RelativeLayout.BELOW, 10302);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 4);
        innerLayout.addView(orderInput, layoutParams);
    }

    /**
     * 初始化密码框
     *
     * @param context
     */
    private void createPasswordField(Context context) {
        // 密碼文本
        TextView passwordTextView = new TextView(context);
        passwordTextView.setId(10304);
        passwordTextView.setTextSize(18);
        passwordTextView.setTextColor(Color.parseColor("#FF1A1A1A"));
        passwordTextView.setText(BaseLanguageUtils.getValue("密碼"));
        layoutParams = new RelativeLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10303);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10303);
        layoutParams.addRule(RelativeLayout.BELOW, 10303);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
        innerLayout.addView(passwordTextView, layoutParams);

        // 密碼填寫區
        passwordInput = new EditText(context);
        passwordInput.setSingleLine();
        passwordInput.setId(10305);
        passwordInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        UiUtils.setRadiusRectangle(passwordInput, "#FFEDEDED", DensityUtils.dpToPx(context, 16));
        passwordInput.setTextSize(16);
        // The password variation only applies together with the text class; combined, they make
        // the field mask the characters typed.
        passwordInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        passwordInput.setPadding(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);
        layoutParams = new RelativeLayout.LayoutParams(0,
                DensityUtils.dpToPx(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10304);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10304);
        layoutParams.addRule(RelativeLayout.BELOW, 10304);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 4);
        innerLayout.addView(passwordInput, layoutParams);

    }

    /**
     * 初始化提醒View
     *
     * @param context
     */
    private void createNoticeViews(Context context) {
        TextView noticeTextView = new TextView(context);
        noticeTextView.setId(10306);
        noticeTextView.setTextSize(14);
        noticeTextView.setTextColor(Color.parseColor("#FF1A1A1A"));
        noticeTextView.setText(BaseLanguageUtils.getValue("溫馨提示"));
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10305);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10305);
        layoutParams.addRule(RelativeLayout.BELOW, 10305);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 20);
        innerLayout.addView(noticeTextView, layoutParams);

        TextView noticeText = new TextView(context);
        noticeText.setId(10307);
        noticeText.setTextSize(12);
        noticeText.setTextColor(Color.parseColor("#FFA3A3A3"));
        // Coin trades always fill %s with the literal "coin". Otherwise, when vouchers are on, a
        // sentence with no placeholder is used, and in every other case PayDataManager's currency
        // unit fills %s.
        if (TradeInfoChecker.isCoinPay(tradeInfo)) {
            noticeText.setText(String.format(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"), "coin"));
        } else if (WelvarenLocalConfig.sUseVouchers) {
            noticeText.setText(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或超出商品定價部分，都將以固定比例折算為代金券存入當前角色。"));
        } else {
            noticeText.setText(String.format(
                    BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"),
                    PayDataManager.getInstance().getCurrencyUnit()
            ));
        }
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10306);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10306);
        layoutParams.addRule(RelativeLayout.BELOW, 10306);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 8);
        innerLayout.addView(noticeText, layoutParams);

        noticeView = new TextView(context);
        noticeView.setId(10308);
        noticeView.setTextSize(12);
        noticeView.setTextColor(Color.parseColor("#FFCB200F"));
        // Coin trades show the item name and the selected area title, then the cents string and
        // "coin" with no space. For example, "Gem", "A1" and "5.00" give "GemA1 = 5.00coin".
        if (TradeInfoChecker.isCoinPay(tradeInfo)) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(itemName + PayDataManager.getInstance().getSelectedArea().getTitle() + " = " + PayDataManager.getInstance().toCentsString(tradeInfo) + "coin");
        } else if (!(Ut.isStringEmpty(PayDataManager.getInstance().getExchangeRate()) || WelvarenLocalConfig.sUseVouchers)) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(itemName + PayDataManager.getInstance().getSelectedArea().getTitle() + " = " + PayDataManager.getInstance().getExchangeRate() + PayDataManager.getInstance().getCurrencyUnit());
        } else {
            // INVISIBLE rather than GONE keeps the row's height, so the confirm button anchored
            // under 10308 stays in the same place.
            noticeView.setVisibility(View.INVISIBLE);
        }
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10307);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10307);
        layoutParams.addRule(RelativeLayout.BELOW, 10307);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 4);
        innerLayout.addView(noticeView, layoutParams);
    }

    /**
     * 初始化底部按钮
     *
     * @param context
     */
    private void createConfirmButton(Context context) {
        confirmButton = new Button(context);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, PayUiConfig.COLOR_V2_THEME, DensityUtils.dpToPx(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // A width of 0 pinned to both parent edges gives the full width minus 48 dp on each side;
        // the button is 44 dp tall and sits 20 dp below the conversion line.
        layoutParams = new RelativeLayout.LayoutParams(0,
                DensityUtils.dpToPx(context, 44));
        layoutParams.leftMargin = DensityUtils.dpToPx(context, 48);
        layoutParams.rightMargin = DensityUtils.dpToPx(context, 48);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10308);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        innerLayout.addView(confirmButton);
    }

    /**
     * 初始化过场动画
     *
     * @param context
     */
    private void createAnimations(Context context) {
        // Slides from 396 dp below the laid-out position up to zero offset in 200 ms; fill-after
        // keeps the end position once it finishes.
        showAnimation = new TranslateAnimation(0, 0, DensityUtils.dpToPx(context, 396), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        // The reverse slide; fill-after leaves the view shifted 396 dp down after it ends.
        hideAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dpToPx(this.context, 396));
        hideAnimation.setFillAfter(true);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setDuration(200);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == confirmButton) {
                // Both fields are read at click time and passed as raw strings; this needs setPage
                // to have run already, since presenter is created there.
                presenter.startPay(context, orderInput.getText().toString(), passwordInput.getText().toString(), tradeInfo, payConfig);
            } else if (view == closeButton) {// 关闭
                // confirm replays the result flow while the page is loading, and otherwise
                // dismisses the popup.
                presenter.confirm();
            }
        }
    };
}

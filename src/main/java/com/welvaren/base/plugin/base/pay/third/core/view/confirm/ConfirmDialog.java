/*
 * Builds a payment confirmation panel with four parts: a title bar holding a close icon and the
 * channel's title, a notice on how shortfalls or overpayments are converted, an optional
 * conversion line, and a confirm button. The constructor stores the trade, channel and product
 * name before building any view, because the title and message builders read those fields. Both
 * clickable views share one listener that forwards to a ConfirmPresenter, and that presenter
 * exists only after setPage supplies the page. The show and hide animations slide the panel by the
 * same 380dp used as its height.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
 * 确认支付
 *
 */
public class ConfirmDialog extends BaseView2 implements ConfirmView {
    /**
     * Scratch layout params reused by every builder method; each builder overwrites it before use,
     * so no value carries over between views.
     */
    private RelativeLayout.LayoutParams params;
    private ImageView closeIcon;
    private TextView titleText;
    private TextView coinText;
    private Button confirmButton;

    /**
     * Null until setPage runs; onAttached checks for that, while the click listener calls it
     * directly.
     */
    private ConfirmPresenter presenter;

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Identity comparison against the stored views, so only the confirm button and the
            // close icon trigger presenter calls; any other view using this listener is ignored.
            if(v == confirmButton) {
                presenter.startPay(context, tradeInfo, productName, payChannel);
            } else if(v == closeIcon) {
                presenter.onClose();
            }
        }
    };

    private final WelvarenTradeInfo tradeInfo;
    private final PayItem payChannel;
    private final String productName;

    /**
     * The three fields must be assigned before addTitleBar and addMessageViews, which read
     * payChannel, tradeInfo and productName while building text.
     */
    public ConfirmDialog(Context context, WelvarenTradeInfo tradeInfo, PayItem payChannel, String productName) {
        super(context);
        this.tradeInfo = tradeInfo;
        this.payChannel = payChannel;
        this.productName = productName;
        addTitleBar(context);
        onPrepare(context);
        addMessageViews(context);
        addConfirmButton(context);
        initAnimations(context);
    }

    @Override
    public void setPage(ThirdPayView page) {
        super.setPage(page);
        // A new presenter is created on every setPage call, so any payment handler held by a
        // previous presenter is dropped.
        presenter = new ConfirmPresenter(this, this.page);
    }

    @Override
    public void onAttached() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        // The id lets sibling layout rules refer to this panel.
        layout.setId(1004);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 380)));
        UiUtils.setRadiusRectangle(layout, "#FFFFFFFF",
                new float[]{DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12),
                        0, 0, 0, 0});
        return layout;
    }

    @Override
    protected void onPrepare(Context context) {
        // Height 0 combined with BELOW the title bar (id 10401) and ALIGN_PARENT_BOTTOM makes
        // rootFrame stretch over all space between the title bar and the panel's bottom edge.
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        params.addRule(RelativeLayout.BELOW, 10401);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(params);
        contentLayout.addView(rootFrame);
    }

    /**
     * 标题栏
     */
    private void addTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        // Id 10401 is the anchor referenced by the BELOW rules in onPrepare and addMessageViews.
        titleBar.setId(10401);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 48));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(params);
        contentLayout.addView(titleBar);

        // 左侧关闭按钮
        closeIcon = new ImageView(context);
        closeIcon.setOnClickListener(clickListener);
        closeIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 12),
                DensityUtils.dpToPx(context, 12));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtils.dpToPx(context, 24);
        closeIcon.setLayoutParams(params);
        titleBar.addView(closeIcon);

        // 中间标题
        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        // Reads payChannel, so the constructor must assign that field before calling this method.
        titleText.setText(payChannel.getTitle());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, params);
    }

    /**
     * 信息
     */
    private void addMessageViews(Context context) {
        TextView textView = new TextView(context);
        textView.setId(10406);
        textView.setTextSize(18);
        textView.setTextColor(Color.parseColor("#FF1A1A1A"));
        textView.setText(BaseLanguageUtils.getValue("溫馨提示"));
        // Width 0 with both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT lets the rules and the 32dp
        // side margins decide the width, so long text wraps inside the margins.
        params = new RelativeLayout.LayoutParams(0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, 10401);
        params.topMargin = DensityUtils.dpToPx(context, 20);
        params.leftMargin = DensityUtils.dpToPx(context, 32);
        params.rightMargin = DensityUtils.dpToPx(context, 32);
        innerLayout.addView(textView, params);

        TextView tipTextView = new TextView(context);
        tipTextView.setId(10407);
        tipTextView.setTextSize(14);
        tipTextView.setTextColor(Color.parseColor("#FFA3A3A3"));
        // Chooses the notice wording: coin payments name "coin" as the target, the vouchers flag
        // switches to the voucher sentence, and otherwise the current currency unit from
        // PayDataManager fills the %s placeholder. The coin check comes first, so it wins even
        // when vouchers are enabled.
        if (TradeInfoChecker.isCoinPay(tradeInfo)) {
            tipTextView.setText(String.format(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"), "coin"));
        } else if (WelvarenLocalConfig.sUseVouchers) {
            tipTextView.setText(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或超出商品定價部分，都將以固定比例折算為代金券存入當前角色。"));
        } else {
            tipTextView.setText(String.format(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"),
                    PayDataManager.getInstance().getCurrencyUnit()));
        }
        params = new RelativeLayout.LayoutParams(0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning both edges to the heading (10406) gives this notice the same width and margins
        // as the heading, and the coin line below copies the notice's edges the same way.
        params.addRule(RelativeLayout.ALIGN_LEFT, 10406);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 10406);
        params.addRule(RelativeLayout.BELOW, 10406);
        params.topMargin = DensityUtils.dpToPx(context, 8);
        innerLayout.addView(tipTextView, params);

        coinText = new TextView(context);
        coinText.setId(10408);
        coinText.setTextSize(14);
        coinText.setTextColor(Color.parseColor("#FFCB200F"));
        // For coin payments the line reads product name, area name, " = ", the trade's cents
        // string and "coin"; this needs a selected area, whose getName() is called without a
        // check.
        if (TradeInfoChecker.isCoinPay(tradeInfo)) {
            coinText.setVisibility(View.VISIBLE);
            coinText.setText(
                    productName + PayDataManager.getInstance().getSelectedArea().getName() +
                            " = " + PayDataManager.getInstance().toCentsString(tradeInfo) + "coin");
        } else {
            // An empty exchange rate or the vouchers flag hides the line. INVISIBLE rather than
            // GONE keeps its height, so the space below the notice stays the same.
            if (Ut.isStringEmpty(PayDataManager.getInstance().getExchangeRate()) ||
                    WelvarenLocalConfig.sUseVouchers) {
                coinText.setVisibility(View.INVISIBLE);
            } else {
                coinText.setVisibility(View.VISIBLE);
                // Example: product "P", area "A", rate "30" and unit "U" give "PA = 30U".
                coinText.setText(
                        productName + PayDataManager.getInstance().getSelectedArea().getName() +
                                " = " + PayDataManager.getInstance().getExchangeRate() +
                                PayDataManager.getInstance().getCurrencyUnit());
            }
        }
        params = new RelativeLayout.LayoutParams(0,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, 10407);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 10407);
        params.addRule(RelativeLayout.BELOW, 10407);
        params.topMargin = DensityUtils.dpToPx(context, 4);
        innerLayout.addView(coinText, params);
    }

    /**
     * 确认按钮
     */
    private void addConfirmButton(Context context) {
        confirmButton = new Button(context);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, PayUiConfig.COLOR_V2_THEME,
                DensityUtils.dpToPx(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // Width 0 with both parent-edge rules and 48dp side margins makes the button span the
        // panel minus 96dp; it sits 24dp above the bottom edge.
        params = new RelativeLayout.LayoutParams(0, DensityUtils.dpToPx(
                context, 44));
        params.leftMargin = DensityUtils.dpToPx(context, 48);
        params.rightMargin = DensityUtils.dpToPx(context, 48);
        params.bottomMargin = DensityUtils.dpToPx(context, 24);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(params);
        innerLayout.addView(confirmButton);
    }

    /**
     * 弹出与收起动画
     */
    private void initAnimations(Context context) {
        // Slides from 380dp below its final position up to 0 in 200ms; setFillAfter keeps the view
        // at the end position once the animation finishes.
        showAnimation = new TranslateAnimation(0, 0, DensityUtils.dpToPx(context, 380), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        // The reverse slide, from 0 down 380dp, which moves the panel by its full height.
        hideAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dpToPx(this.context, 380));
        hideAnimation.setFillAfter(true);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setDuration(200);
    }
}

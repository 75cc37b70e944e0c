/*
 * A 340dp bottom sheet for buying platform coins through a given channel. It has a header with a
 * close button and the channel title, the account and exchange-rate lines, a three-column grid of
 * fixed coin amounts, and a confirm button. Tapping a grid cell moves the single selection and
 * stores its index in selectedIndex. Confirm passes the selected amount to CoinRechargePresenter,
 * and close asks it to dismiss the popup. The presenter exists only after setPage runs, so setPage
 * must come before any click is handled. Show and hide animations slide the sheet up and down by
 * its own height.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class CoinRechargeView extends BaseView2 implements RechargeCallback {

    /**
     * The six fixed amounts serve as grid labels and as the coin string the presenter divides by
     * 100 to get money. Grid child indexes match this list's indexes.
     */
    private static final List<String> coinOptions = new ArrayList<>();

    static {
        coinOptions.add("100");
        coinOptions.add("500");
        coinOptions.add("1000");
        coinOptions.add("5000");
        coinOptions.add("10000");
        coinOptions.add("20000");
    }

    private final PayItem channel;
    private final String channelName;
    private RelativeLayout.LayoutParams layoutParams;
    private CoinRechargePresenter presenter;
    private final WelvarenTradeInfo tradeInfo;

    /**
     * Index of the selected grid cell; it starts at 0 to match the cell that addAmountOptions
     * pre-selects.
     */
    private int selectedIndex = 0;
    private GridLayout amountGrid;
    private TextView titleView;
    private ImageView closeButton;
    private TextView accountView;
    private TextView hintView;
    private Button confirmButton;

    /**
     * Builds the header, then the frame below it, then the inner sections, then the animations.
     */
    public CoinRechargeView(Context context, WelvarenTradeInfo tradeInfo, PayItem channel, String name) {
        super(context);
        this.tradeInfo = tradeInfo;
        this.channel = channel;
        this.channelName = name;
        addHeader(context);
        onPrepare(context);
        addSections(context);
        initAnimations(context);
    }

    @Override
    public void setPage(ThirdPayView page) {
        super.setPage(page);
        presenter = new CoinRechargePresenter(this, page);
    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        // Height is 340dp, the same distance the show and hide animations move, so the sheet
        // slides fully out of view at its resting position.
        layout.setId(1005);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(context, 340)));
        // The radii array holds x/y pairs for each corner, so the first four values round the
        // top-left and top-right by 12dp and the bottom corners stay square.
        UiUtils.setRadiusRectangle(layout, "#FFFFFFFF", new float[]{DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12), 0, 0, 0, 0});
        return layout;
    }

    @Override
    protected void onPrepare(Context context) {
        // Zero height combined with BELOW the header (10501) and ALIGN_PARENT_BOTTOM stretches the
        // frame over the rest of the sheet, 340 - 48 = 292dp.
        layoutParams = new RelativeLayout.LayoutParams(-1, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10501);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootFrame.setLayoutParams(layoutParams);
        contentLayout.addView(rootFrame);
    }

    private void addHeader(Context c) {
        RelativeLayout header = new RelativeLayout(c);
        header.setId(10501);
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPx(c, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        header.setLayoutParams(layoutParams);
        contentLayout.addView(header);

        closeButton = new ImageView(c);
        // Close and confirm share one listener, which tells them apart by view identity.
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(c, 12), DensityUtils.dpToPx(c, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dpToPx(c, 24);
        closeButton.setLayoutParams(layoutParams);
        header.addView(closeButton);

        titleView = new TextView(c);
        titleView.setTextSize(16.0f);
        titleView.setTextColor(Color.BLACK);
        // The header title comes from the channel item, not from the name passed to the
        // constructor.
        titleView.setText(channel.getTitle());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, layoutParams);
    }

    private void addSections(Context context) {
        addAccountInfo(context);
        addHintText(context);
        addAmountGrid(context);
        addConfirmButton(context);
    }

    private void addAccountInfo(Context context) {
        accountView = new TextView(context);
        accountView.setId(10502);
        // The current username is put into a localized template. The text stays on one line and is
        // cut with an ellipsis at the end.
        accountView.setText(String.format(BaseLanguageUtils.getValue("帳號資訊：%s"), SdkManager.getInstance().getUserInfo().username));
        accountView.setTextColor(Color.parseColor("#FF1A1A1A"));
        accountView.setTextSize(18.0f);
        accountView.setEllipsize(TextUtils.TruncateAt.END);
        accountView.setSingleLine();
        // Zero width with both parent edges aligned gives a full-width line with 32dp margins on
        // each side; the lines below align to this view's edges.
        layoutParams = new RelativeLayout.LayoutParams(0, -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 24);
        layoutParams.leftMargin = DensityUtils.dpToPx(context, 32);
        layoutParams.rightMargin = DensityUtils.dpToPx(context, 32);
        accountView.setLayoutParams(layoutParams);
        innerLayout.addView(accountView);
    }

    private void addHintText(Context context) {
        hintView = new TextView(context);
        hintView.setId(10503);
        // Without an exchange rate only the plain prompt is shown. Otherwise the prompt is
        // followed by channel name, area title, " = ", the cents string and "coins".
        if(Ut.isStringEmpty(PayDataManager.getInstance().getExchangeRate())){
            hintView.setText(BaseLanguageUtils.getValue("請選擇儲值平臺幣金額"));
        } else {
            hintView.setText(String.format(BaseLanguageUtils.getValue("請選擇儲值平臺幣金額，%s"), channelName + PayDataManager.getInstance().getSelectedArea().getTitle() + " = " + PayDataManager.getInstance().toCentsString(tradeInfo) + "coins"));
        }
        hintView.setTextColor(Color.parseColor("#FFA3A3A3"));
        hintView.setTextSize(14.0f);
        layoutParams = new RelativeLayout.LayoutParams(0, -2);
        layoutParams.addRule(RelativeLayout.BELOW, 10502);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10502);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10502);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 4);
        hintView.setLayoutParams(layoutParams);
        innerLayout.addView(hintView);
    }

    private void addAmountGrid(Context context) {
        amountGrid = new GridLayout(context);
        amountGrid.setId(10504);
        amountGrid.setOrientation(GridLayout.HORIZONTAL);
        // Three columns in horizontal order put the six amounts into two rows of three.
        amountGrid.setColumnCount(3);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, 10503);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
        amountGrid.setLayoutParams(layoutParams);
        innerLayout.addView(amountGrid);
        addAmountOptions(context, amountGrid);
    }

    private void addAmountOptions(Context context, GridLayout grid) {
        int numColumns = 3;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = DensityUtils.dpToPx(context, 64);
        int itemMarginHorizontal = DensityUtils.dpToPx(context, 16);
        // For example, on a 1080px-wide screen where 64dp and 16dp map to 192px and 48px, each
        // cell is (1080 - 192 - 48) / 3 = 280px wide.
        int itemWidth = (screenWidth - horizontalPadding - itemMarginHorizontal) / numColumns;
        for (int i = 0; i < coinOptions.size(); i++) {
            TextView textView = new TextView(context);
            textView.setBackground(UiUtils.getBgSelector(
                    UiUtils.getRadiusRectangleWithStroke("#FFFFFFFF", PayUiConfig.COLOR_ORANGE, DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 12)),
                    UiUtils.getRadiusRectangleWithStroke("#FFFFFFFF", "#FFB4B4B4", DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 12))

            ));
            textView.setTextColor(UiUtils.getTextColorSelector(PayUiConfig.COLOR_ORANGE, "#FFB4B4B4"));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16.0f);
            textView.setText(coinOptions.get(i) + " coins");
            // The tag carries the option's index; the click handler reads it back because the loop
            // variable is not kept per cell.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unselects the cell at the old index, selects the tapped one, then records
                    // its index. This depends on grid child indexes matching coinOptions, which
                    // holds because nothing else is added to the grid.
                    final int i = (int) v.getTag();
                    grid.getChildAt(selectedIndex).setSelected(false);
                    v.setSelected(true);
                    selectedIndex = i;
                }
            });
            int itemHeight = DensityUtils.dpToPx(context, 48);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
            int margin = DensityUtils.dpToPx(context, 4);
            params.setMargins(margin, margin, margin, margin);
            grid.addView(textView, params);
            // The first cell starts selected to match selectedIndex's initial value of 0.
            if (i == 0) {
                textView.setSelected(true);
            }
        }
    }

    private void addConfirmButton(Context c) {
        confirmButton = new Button(c);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, PayUiConfig.COLOR_V2_THEME, DensityUtils.dpToPx(c, 24));
        confirmButton.setTextSize(18f);
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // Zero width with both parent edges aligned stretches the button between 48dp margins,
        // 32dp below the amount grid.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dpToPx(c, 44));
        layoutParams.leftMargin = (DensityUtils.dpToPx(c, 48));
        layoutParams.rightMargin = (DensityUtils.dpToPx(c, 48));
        layoutParams.topMargin = (DensityUtils.dpToPx(c, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10504);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        innerLayout.addView(confirmButton);
    }

    @Override
    public void onAttached() {

    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                // Sends the amount string at selectedIndex (for example "1000") together with the
                // constructor's trade info.
                presenter.purchaseCoins(context, tradeInfo, coinOptions.get(selectedIndex));
            } else if (v == closeButton) {
                presenter.close();
            }
        }
    };

    private void initAnimations(Context c) {
        // The show animation starts 340dp down (one sheet height) and slides up to rest in 200ms;
        // fillAfter keeps the end position after it finishes.
        showAnimation = new TranslateAnimation(0, 0, DensityUtils.dpToPx(c, 340), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200L);
        // The hide animation is the reverse: the sheet slides 340dp down from rest and stays
        // there.
        hideAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dpToPx(context, 340));
        hideAnimation.setFillAfter(true);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setDuration(200L);
    }

}

/*
 * Builds one selectable payment-channel row in code and lets callers update it through setters.
 * The constructor creates a root LinearLayout holding a 56dp-high RelativeLayout container, then
 * four init steps fill the container: a 40dp logo card on the left, a title row beside it, a check
 * row under the title, and a discount badge in the top-left corner. The title and check rows are
 * positioned against the ids 10002 and 10003, so those ids must stay as they are. Later calls to
 * bindChannel, setSelected, setEnabled and the text setters only change content, visibility,
 * colors or backgrounds; they never rebuild the layout.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

public class PayChannelItemView {

    /**
     * Written by setChannelCode and never read inside this class.
     */
    private String channelCode;
    /**
     * Kept by setEnabled so callers can read it back through isEnabled.
     */
    private boolean enabled = true;
    /**
     * Holds the verified state from the last bindChannel call in which the channel was pending.
     */
    private boolean checked = false;
    private LinearLayout root;
    public RelativeLayout container;

    public CardView cardContainer;
    private ImageView logoView;
    private LinearLayout titleRow;
    private TextView titleView;
    private TextView amountView;
    private TextView discountView;

    private LinearLayout checkRow;
    public ImageView checkBox;
    private TextView hintView;

    /**
     * Reused scratch layout params; each init method replaces them with a new instance before
     * attaching the next child.
     */
    private LinearLayout.LayoutParams textParams;
    private RelativeLayout.LayoutParams cardParams;

    public PayChannelItemView(Context ctx) {
        root = new LinearLayout(ctx);

        container = new RelativeLayout(ctx);
        container.setId(10001);
        // Unselected look: white fill, 1dp light-gray stroke and 8dp corners; setSelected(false)
        // restores this exact style.
        container.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE3E3E3", DensityUtils.dpToPx(ctx, 1), DensityUtils.dpToPx(ctx, 8)));

        // -1 is MATCH_PARENT, so the row fills the width at a fixed 56dp height and keeps a 4dp
        // gap above and below and an 8dp gap on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(ctx, 56));
        params.setMargins(0, DensityUtils.dpToPx(ctx, 4), DensityUtils.dpToPx(ctx, 8), DensityUtils.dpToPx(ctx, 4));
        root.addView(container, params);

        // The logo card gets id 10002 here, and initTitleRow and initCheckRow align against that
        // id.
        initCardView(ctx);
        initTitleRow(ctx);
        initCheckRow(ctx);
        initDiscountView(ctx);

    }

    /**
     * Both views are null-checked, so this is a no-op for any view that does not exist.
     */
    public void setAccountName(String status) {
        if (titleView != null) {
            titleView.setText(status);
        }
        if (hintView != null) {
            // Puts the account name into a localized template for the hint beside the checkbox.
            hintView.setText(String.format(BaseLanguageUtils.getValue("保存我的 %s 帳戶資訊。"), status));
        }
    }

    /**
     * The resource name is looked up first; when that returns null, the default channel logo is
     * shown, so the card never stays blank for a missing asset.
     */
    public void setLogo(String res) {
        Drawable drawable = BaseResourceUtils.getDrawable(res);
        if (drawable == null) {
            drawable = BaseResourceUtils.getDrawable("pay_logo_default_channel.png");
        }
        logoView.setImageDrawable(drawable);
    }

    /**
     * The text is set even when it is empty, and the view is then hidden so it leaves no gap in
     * the title row.
     */
    public void setAmount(String status) {
        amountView.setText(status);
        if (!Ut.isStringEmpty(status)) {
            amountView.setVisibility(View.VISIBLE);
        } else {
            amountView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact string "0" counts as no discount: "5" shows as "+5%", but "0.0" would still
     * show "+0.0%".
     */
    public void setDiscount(String status) {
        if (!Ut.isStringEmpty(status) && !"0".equals(status)) {
            discountView.setText("+" + status + "%");
            discountView.setVisibility(View.VISIBLE);
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    /**
     * Selection swaps the whole background drawable, with a 2dp theme-colored stroke when
     * selected, and keeps the 8dp corner radius in both states.
     */
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            container.setBackground(UiUtils.getRadiusDrawableWithStroke(PayUiConfig.COLOR_V2_THEME_SELECTED_BG, PayUiConfig.COLOR_V2_THEME, DensityUtils.dpToPx(container.getContext(), 2), DensityUtils.dpToPx(container.getContext(), 8)));
        } else {
            container.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE3E3E3", DensityUtils.dpToPx(container.getContext(), 1), DensityUtils.dpToPx(container.getContext(), 8)));
        }
    }

    /**
     * Graying applies to the whole container through UiUtils, and the title color is also switched
     * because the title text is colored separately.
     */
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
        if (isEnabled) {
            UiUtils.setViewNotGray(container);
            titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            UiUtils.setViewGray(container);
            titleView.setTextColor(Color.parseColor("#FF777777"));
        }
    }

    /**
     * The check row shows only for pending channels. The checkbox image reflects isVerified, and
     * it is display-only because initCheckRow made it unclickable. For non-pending channels the
     * row is hidden and checked keeps its previous value.
     */
    public void bindChannel(PayItem channelResponse) {
        if (channelResponse.isPending()) {
            checkRow.setVisibility(View.VISIBLE);
            checked = channelResponse.isVerified();
            if (checked) {
                checkBox.setImageDrawable(BaseResourceUtils.getDrawable("pay_cb_checked.png"));
            } else {
                checkBox.setImageDrawable(BaseResourceUtils.getDrawable("pay_cb_unchecked.png"));
            }
        } else {
            checkRow.setVisibility(View.GONE);
        }
    }

    private void initCardView(Context context) {
        cardContainer = new CardView(context);
        // With zero elevation the card casts no shadow, so the discount badge (elevation 1) draws
        // above it.
        cardContainer.setElevation(0);
        cardContainer.setRadius(DensityUtils.dpToPx(context, 8));
        cardContainer.setId(10002);
        UiUtils.setRadiusRectangle(cardContainer, "#FFFFFFFF", DensityUtils.dpToPx(context, 4));
        // Square 40dp logo card, vertically centered and inset 16dp from the left edge.
        cardParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 40), DensityUtils.dpToPx(context, 40));
        cardParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cardParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cardParams.leftMargin = (DensityUtils.dpToPx(context, 16));
        container.addView(cardContainer, cardParams);

        logoView = new ImageView(context);
        // The logo fills the card (-1 by -1 is MATCH_PARENT), so the card's radius clips it.
        cardContainer.addView(logoView, new FrameLayout.LayoutParams(-1, -1));
    }

    private void initTitleRow(Context context) {
        titleRow = new LinearLayout(context);
        titleRow.setId(10003);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // Spans from right of the logo card to the container's right edge, and its top lines up
        // with the card's top plus 1dp.
        cardParams = new RelativeLayout.LayoutParams(-1, -2);
        cardParams.addRule(RelativeLayout.RIGHT_OF, 10002);
        cardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cardParams.addRule(RelativeLayout.ALIGN_TOP, 10002);
        cardParams.topMargin = (DensityUtils.dpToPx(context, 1));
        cardParams.leftMargin = (DensityUtils.dpToPx(context, 8));
        cardParams.rightMargin = (DensityUtils.dpToPx(context, 8));
        container.addView(titleRow, cardParams);

        // The same params object is passed to both titleView and amountView.
        textParams = new LinearLayout.LayoutParams(-2, -2);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        titleRow.addView(titleView, textParams);

        amountView = new TextView(context);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 10));
        // The amount text uses the theme color; setAmount decides whether it is visible.
        amountView.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
        textParams.leftMargin = (DensityUtils.dpToPx(context, 8));
        titleRow.addView(amountView, textParams);
    }

    private void initCheckRow(Context context) {
        checkRow = new LinearLayout(context);
        checkRow.setOrientation(LinearLayout.HORIZONTAL);
        checkRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Fixed 20dp height, left edge aligned with the title row and bottom edge with the logo
        // card, so the two rows stack within the card's 40dp height.
        cardParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPx(context, 20));
        cardParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        cardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cardParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
        cardParams.bottomMargin = (DensityUtils.dpToPx(context, 1));
        cardParams.leftMargin = (DensityUtils.dpToPx(context, 8));
        cardParams.rightMargin = (DensityUtils.dpToPx(context, 8));
        container.addView(checkRow, cardParams);

        checkBox = new ImageView(context);
        // Making the checkbox unfocusable and unclickable lets touches fall through to the row.
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        checkBox.setId(10004);
        checkBox.setImageDrawable(BaseResourceUtils.getDrawable("pay_cb_unchecked.png"));
        textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12));
        checkRow.addView(checkBox, textParams);

        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#FFA3A3A3"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 11));
        textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = (DensityUtils.dpToPx(context, 4));
        checkRow.addView(hintView, textParams);
    }

    private void initDiscountView(Context context) {
        discountView = new TextView(context);
        discountView.setElevation(1);
        // The top-left and bottom-right corners are rounded 8dp and the other two are square, so
        // the badge fits into the container's top-left corner.
        UiUtils.setRadiusRectangle(discountView, PayUiConfig.COLOR_V2_THEME, DensityUtils.dpToPx(context, 8), 0, DensityUtils.dpToPx(context, 8), 0);
        discountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 10));
        discountView.setTextColor(Color.parseColor("#FFFFFFFF"));
        discountView.setPadding(DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 2));
        // WRAP_CONTENT params pinned to the container's top-left; the badge stays hidden until
        // setDiscount shows it.
        cardParams = new RelativeLayout.LayoutParams(-2, -2);
        cardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cardParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(discountView, cardParams);
    }

    public View getRoot() {
        return root;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

}

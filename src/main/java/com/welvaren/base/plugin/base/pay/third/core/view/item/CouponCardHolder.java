/*
 * Builds a coupon card entirely in code. A wrapper LinearLayout holds a rounded, stroked card with
 * 8dp side margins and 4dp vertical margins. Inside the card sit a 40dp icon on the left, a
 * description row to its right aligned with the icon's top, and an expiry line aligned with the
 * icon's bottom. A tag badge sits centred on the right. The builders link siblings through the
 * fixed ids 10002 and 10003, so those ids and the rules naming them must change together. Setters
 * update text, icon, tag visibility and the selected border on each bind.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CouponCardHolder {

    private LinearLayout wrapper;
    /**
     * Public so CouponAdapter can attach its click handler to the card itself; taps on the
     * wrapper's margins are not caught.
     */
    public RelativeLayout card;
    private ImageView iconView;
    private TextView descText;
    private TextView expiryText;
    private TextView tagText;

    private LinearLayout infoRow;
    /**
     * Shared by the builders. Each builder assigns a fresh object before adding its view, so
     * earlier views keep their own rules.
     */
    private RelativeLayout.LayoutParams params;
    private LinearLayout.LayoutParams rowParams;

    public CouponCardHolder(Context context) {
        wrapper = new LinearLayout(context);
        card = new RelativeLayout(context);
        // Ids are set in code so RelativeLayout rules can refer to sibling views.
        card.setId(10001);
        // Initial unselected look, the same as the false branch of setSelected: white fill, light
        // gray 1dp stroke, 8dp corners.
        card.setBackground(UiUtils.getRadiusDrawableWithStroke(
                "#FFFFFFFF",
                "#FFE3E3E3",
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 8)));
        // Local variable that hides the params field; these margins place the card inside the
        // wrapper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 56));
        params.setMargins(DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 4));
        wrapper.addView(card, params);

        // Each builder adds its view to card, so card must be created before these calls.
        buildIcon(context);
        buildInfoRow(context);
        buildExpiry(context);
        buildTag(context);
    }

    public void setDescription(String description) {
        if (descText != null) {
            descText.setText(description);
        }
    }

    /**
     * Expects epoch seconds as a decimal string; the value is multiplied by 1000 for Date, so "60"
     * becomes 60000 ms. The text shows the localized expiry label, the time to the second, and the
     * default zone's name. A non-numeric string is logged and the text is left as it was.
     */
    public void setExpiry(String expiry) {
        // expiry为秒级时间戳
        if (expiryText != null) {
            if (Ut.isStringEmpty(expiry)) {
                expiryText.setText("");
            } else {
                try {
                    long timestamp = Long.parseLong(expiry);
                    Date date = new Date(timestamp * 1000);
                    // 格式化到秒
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss (z)");
                    // 对应时区
                    format.setTimeZone(TimeZone.getDefault());
                    String formatTime = format.format(date);
                    expiryText.setText(BaseLanguageUtils.getValue("過期") + ": " + formatTime);
                } catch (NumberFormatException e) {
                    Ut.logBaseException(e);
                }

            }
        }
    }

    public void setIcon(String icon) {
        // A null drawable, for example from an unknown name, leaves the current image in place.
        Drawable d = BaseResourceUtils.getDrawable(icon);
        if (iconView != null) {
            if (d != null) {
                iconView.setImageDrawable(d);
            }
        }
    }

    public void setTagText(String text) {
        // Empty text hides the badge as GONE, so it takes no space.
        if (Ut.isStringEmpty(text)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(text);
        }
    }

    public void setSelected(boolean isSelected) {
        // Selected cards get the theme fill and a 2dp theme stroke. The unselected branch restores
        // the constructor's look, so the two must be kept in step.
        if (isSelected) {
            card.setBackground(UiUtils.getRadiusDrawableWithStroke(
                    PayUiConfig.COLOR_V2_THEME_SELECTED_BG,
                    PayUiConfig.COLOR_V2_THEME,
                    DensityUtils.dpToPx(card.getContext(), 2),
                    DensityUtils.dpToPx(card.getContext(), 8)));
        } else {
            card.setBackground(UiUtils.getRadiusDrawableWithStroke(
                    "#FFFFFFFF",
                    "#FFE3E3E3",
                    DensityUtils.dpToPx(card.getContext(), 1),
                    DensityUtils.dpToPx(card.getContext(), 8)));
        }
    }

    private void buildIcon(Context context) {
        iconView = new ImageView(context);
        iconView.setId(10002);
        // White background with 4dp rounded corners behind the icon.
        UiUtils.setRadiusRectangle(iconView, "#FFFFFFFF", DensityUtils.dpToPx(context, 4));
        params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 40), DensityUtils.dpToPx(context, 40));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtils.dpToPx(context, 16);
        card.addView(iconView, params);
    }

    private void buildInfoRow(Context context) {
        infoRow = new LinearLayout(context);
        infoRow.setId(10003);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        // 内容靠左下
        infoRow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 文字排在icon后
        params.addRule(RelativeLayout.RIGHT_OF, 10002);
        // 文字排向右边
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 与icon顶部对齐
        params.addRule(RelativeLayout.ALIGN_TOP, 10002);
        // This 1dp top margin pairs with the expiry line's 1dp bottom margin, keeping both lines
        // just inside the icon's height.
        params.topMargin = DensityUtils.dpToPx(context, 1);
        params.leftMargin = DensityUtils.dpToPx(context, 8);
        params.rightMargin = DensityUtils.dpToPx(context, 8);
        card.addView(infoRow, params);

        descText = new TextView(context);
        // Size is given in pixels converted from dp, so it does not follow the user's font scale
        // as an sp size would.
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
        descText.setTextColor(Color.parseColor("#FF1A1A1A"));
        rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoRow.addView(descText, rowParams);
    }

    private void buildExpiry(Context context) {
        expiryText = new TextView(context);
        expiryText.setTextColor(Color.parseColor("#FFA3A3A3"));
        expiryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 11));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left edge follows the info row, so the expiry starts where the description starts; the
        // bottom follows the icon's bottom.
        params.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
        params.bottomMargin = DensityUtils.dpToPx(context, 1);
        card.addView(expiryText, params);
    }

    private void buildTag(Context context) {
        tagText = new TextView(context);
        tagText.setTextColor(Color.parseColor("#FFA3A3A3"));
        tagText.setPadding(DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 4),
                DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 4));
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 11));
        UiUtils.setRadiusRectangleWithStroke(tagText, "#FFFFFFFF", "#FFA3A3A3",
                DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 4));
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the card's right edge and centred vertically; setTagText decides whether it
        // shows.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dpToPx(context, 8);
        card.addView(tagText, params);
    }

    public View getWrapper() {
        return wrapper;
    }

    /**
     * Exposed so the adapter's image loader can draw into the icon view.
     */
    public ImageView getIcon() {
        return iconView;
    }
}

/*
 * Builds, in code, a 32dp list row with a gray title on the left and an 8dp check icon on the
 * right, and switches the two between a checked and an unchecked look. ItemListAdapter keeps one
 * holder per row in the row view's tag.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;

class CheckRowHolder {

    private TextView title;
    private ImageView checkIcon;
    /**
     * Reused for both children. The first object stays attached to the title, so reassigning the
     * field for the icon does not change the title's layout.
     */
    private RelativeLayout.LayoutParams titleParams;
    private RelativeLayout root;

    public CheckRowHolder(Context context) {
        root = new RelativeLayout(context);
        // AbsListView params are used because the root is handed to a list as a row.
        root.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 32)));

        title = new TextView(context);
        title.setTextSize(12);
        title.setTextColor(Color.parseColor("#FF535353"));
        titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.leftMargin = DensityUtils.dpToPx(context, 8);
        root.addView(title, titleParams);

        checkIcon = new ImageView(context);
        checkIcon.setImageDrawable(BaseResourceUtils
                .getDrawable(PayUiConfig.DRAWABLE_NAME_PAY_ICON_SELECTED));
        titleParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 8));
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleParams.rightMargin = DensityUtils.dpToPx(context, 8);
        root.addView(checkIcon, titleParams);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Both branches set the title color, so a recycled row that was checked turns gray again when
     * rebound as unchecked. GONE makes the icon take no space.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            checkIcon.setVisibility(View.VISIBLE);
            title.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
        } else {
            checkIcon.setVisibility(View.GONE);
            title.setTextColor(Color.parseColor("#FF535353"));
        }
    }

    public RelativeLayout getRoot() {
        return root;
    }
}

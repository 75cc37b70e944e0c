/*
 * Builds, entirely in code, a white panel laid out like a store rating card: app icon, app name, a
 * prompt line, a row of five tappable stars and two buttons side by side. Tapping a star records a
 * rating from 1 to 5, repaints the row and enables the submit button. Submit passes the rating as
 * a string to PraiseCallback.onSubmit, and the later button calls onLater. The constructor lays
 * everything out and create() attaches the callback afterwards, which works because the click
 * listeners read the callback field only when tapped.
 */
package com.welvaren.base.plugin.base.extension.priase.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.extension.priase.rating.PraiseCallback;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class ViewMockStorePraise extends RelativeLayout {
    /**
     * Reused as scratch: first it holds this view's own size, then each child's params in turn as
     * that child is added.
     */
    private LayoutParams layoutParams;
    private PraiseCallback callback;
    /**
     * 0 until the first star tap, then 1 to 5; submit stays disabled while it is 0, so onSubmit
     * never receives 0.
     */
    private int selectedStars = 0;

    private ImageView iconView;
    private TextView nameView;
    private TextView messageView;
    private LinearLayout starLayout;
    private Button submitButton;
    private Button laterButton;

    private ViewMockStorePraise(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * Only way to obtain the view; callback may be null, in which case both buttons do nothing.
     */
    public static ViewMockStorePraise create(Context context, PraiseCallback callback) {
        ViewMockStorePraise view = new ViewMockStorePraise(context);
        view.setMockStoreGuideCallback(callback);
        return view;
    }

    private void buildLayout(Context context){
        // 设置View的宽高
        int space;
        // In landscape the width is the screen's longer side minus 72dp on each side; e.g. a
        // 1920x1080 screen at density 3 gives 1920 - 2*216 = 1488px. Portrait fills the parent
        // width. Height is 280dp either way.
        if (Ut.isScreenLandscape(context)) {
            space = 72;
            int screenWidth = Math.max(AppInfo.getInstance().getScreenWidth(), AppInfo.getInstance().getScreenHeight());
            layoutParams = new LayoutParams(
                    screenWidth - DensityUtil.dp2px(context, space) *2, DensityUtil.dp2px(context, 280));
        }else{
            layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 280));
        }
        this.setLayoutParams(layoutParams);

        this.setBackgroundColor(Color.WHITE);

        // 应用图标
        iconView = new ImageView(context);
        iconView.setId(10001); // 必须设置ID，否则会影响布局
        Drawable iconId = Ut.getAppIcon(context);
        if(iconId != null){
            iconView.setImageDrawable(iconId);
        }
        layoutParams = new LayoutParams(
                DensityUtil.dp2px(context, 60), DensityUtil.dp2px(context, 60));
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 24);
        layoutParams.topMargin = DensityUtil.dp2px(context, 36);
        this.addView(iconView, layoutParams);

        // App名称
        nameView = new TextView(context);
        nameView.setId(10002);
        nameView.setText(Ut.getAppName(context));
        nameView.setTextColor(Color.parseColor("#FF202124"));
        // Size is given in pixels converted from dp, so it scales with screen density but not with
        // the user's font-size setting.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout rules refer to siblings by the fixed ids 10001 to 10005, so changing an
        // id means updating every rule that names it.
        layoutParams.addRule(RIGHT_OF, 10001);
        layoutParams.addRule(ALIGN_TOP, 10001);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 24);
        this.addView(nameView, layoutParams);

        // 评价提示语
        messageView = new TextView(context);
        messageView.setText(BaseLanguageUtils.getValue("您的評價，是我們前進的動力！"));
        messageView.setTextColor(Color.parseColor("#FF727679"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RIGHT_OF, 10001);
        // Sits below the name and beside the icon; the right margin keeps the text off the panel
        // edge.
        layoutParams.addRule(BELOW, 10002);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 24);
        layoutParams.topMargin = DensityUtil.dp2px(context, 12);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        this.addView(messageView, layoutParams);

        // 五颗星评分
        starLayout = new LinearLayout(context);
        starLayout.setId(10003);
        starLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Placed below the icon across the full width, with side margins chosen by the same
        // landscape test as the panel width.
        layoutParams.addRule(BELOW, 10001);
        layoutParams.topMargin = DensityUtil.dp2px(context, 36);
        if (Ut.isScreenLandscape(context)) {
            layoutParams.leftMargin = DensityUtil.dp2px(this.getContext(), 72);
            layoutParams.rightMargin = DensityUtil.dp2px(this.getContext(), 72);
        } else {
            layoutParams.leftMargin = DensityUtil.dp2px(this.getContext(), 16);
            layoutParams.rightMargin = DensityUtil.dp2px(this.getContext(), 16);
        }
        this.addView(starLayout, layoutParams);
        addStars(context, starLayout);

        // 水平居中的分隔View，左右两个按钮以它为界对齐
        View labelView = new View(context);
        labelView.setId(10004);
        // It has no vertical rule, so only its horizontal position matters; the buttons' margins
        // then set the gap between them.
        layoutParams = new LayoutParams(1, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        this.addView(labelView, layoutParams);

        // 以后再说按钮（左侧）
        laterButton = new Button(context);
        laterButton.setPadding(1,1,1,1);
        laterButton.setId(10005);
        laterButton.setText(BaseLanguageUtils.getValue("以後再說"));
        laterButton.setTextColor(Color.parseColor("#FF01875F"));
        laterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Ut.isScreenLandscape(context) ? DensityUtil.dp2px(context, 16)
                        : DensityUtil.dp2px(context, 14));
        laterButton.setBackground(UiUtils.getRadiusDrawableWithStroke(
                "#FFFFFFFF", "#FFDADCE0", DensityUtil.dp2px(context, 1),
                Ut.isScreenLandscape(context) ? DensityUtil.dp2px(context, 32)
                        : DensityUtil.dp2px(context, 4)));
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, Ut.isScreenLandscape(context) ? DensityUtil.dp2px(context, 40)
                : DensityUtil.dp2px(context, 32));
        layoutParams.addRule(BELOW, 10003);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        // Stretches from the parent's left edge to the divider's right edge, so the button takes
        // the left half minus its margins.
        layoutParams.addRule(ALIGN_RIGHT, 10004);
        layoutParams.topMargin = DensityUtil.dp2px(context, 36);

        if (Ut.isScreenLandscape(context)) {
            layoutParams.leftMargin = DensityUtil.dp2px(this.getContext(), 28);
            layoutParams.rightMargin = DensityUtil.dp2px(this.getContext(), 28);
        } else {
            layoutParams.leftMargin = DensityUtil.dp2px(this.getContext(), 16);
            layoutParams.rightMargin = DensityUtil.dp2px(this.getContext(), 16);
        }

        this.addView(laterButton, layoutParams);
        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.onLater();
                }
            }
        });

        // 提交按钮（右侧），选择星级后才可用
        submitButton = new Button(context);
        submitButton.setPadding(1,1,1,1);
        // A disabled button does not fire its click listener, which keeps onSubmit from running
        // before a rating exists; the grey text and fill mark this state until enableSubmit()
        // swaps them.
        submitButton.setEnabled(false);
        submitButton.setText(BaseLanguageUtils.getValue("提交"));
        submitButton.setTextColor(Color.parseColor("#FF9AA0A6"));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Ut.isScreenLandscape(context) ? DensityUtil.dp2px(context, 16)
                : DensityUtil.dp2px(context, 14));
        submitButton.setBackground(UiUtils.getRadiusDrawableWithStroke(
                "#FFF1F3F4", "#FFDADCE0", DensityUtil.dp2px(context, 1),
                Ut.isScreenLandscape(context) ? DensityUtil.dp2px(context, 32)
                        : DensityUtil.dp2px(context, 4)));
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, Ut.isScreenLandscape(context) ? 40 : 32));
        // Shares the later button's top to stay on the same row, and spans from the divider's left
        // edge to the parent's right edge.
        layoutParams.addRule(ALIGN_TOP, 10005);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_LEFT, 10004);
        if (Ut.isScreenLandscape(context)) {
            layoutParams.leftMargin = DensityUtil.dp2px(this.getContext(), 28);
            layoutParams.rightMargin = DensityUtil.dp2px(this.getContext(), 28);
        } else {
            layoutParams.leftMargin = DensityUtil.dp2px(this.getContext(), 16);
            layoutParams.rightMargin = DensityUtil.dp2px(this.getContext(), 16);
        }
        this.addView(submitButton, layoutParams);

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    // Sends the current star count, so a rating changed after the first tap is
                    // reported at its latest value.
                    callback.onSubmit(String.valueOf(selectedStars));
                }
            }
        });
    }

    /**
     * Each star's tag is its index 0 to 4; the shared stars list lets any one listener repaint the
     * whole row.
     */
    private void addStars(final Context context, LinearLayout layout) {
        final List<ImageView> stars = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            final ImageView star = new ImageView(context);
            star.setTag(Integer.valueOf(i));
            stars.add(star);
            star.setImageDrawable(BaseResourceUtils.getDrawable("icon_star_unrate.png"));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    // Example: tapping the third star (tag 2) sets 3 and paints indices 0 to 2
                    // rated and 3 to 4 unrated, which also clears stars left over from a higher
                    // earlier pick.
                    selectedStars = tag + 1;
                    // Called on every tap; repeating it leaves the same enabled state.
                    enableSubmit();
                    for(int j = 0; j < 5; j++){
                        if(j <= tag){
                            stars.get(j).setImageDrawable(BaseResourceUtils.getDrawable("icon_star_rated.png"));
                        }else{
                            stars.get(j).setImageDrawable(BaseResourceUtils.getDrawable("icon_star_unrate.png"));
                        }
                    }

                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(this.getContext(), 32),
                    DensityUtil.dp2px(this.getContext(), 32));
            // Equal weights split the row's spare width evenly, so the five 32dp icons spread
            // across the row.
            params.weight = 1.0f;
            layout.addView(star, params);
        }
    }

    /**
     * Only this method turns submit on, and nothing here turns it back off, so once a star is
     * tapped it stays enabled.
     */
    private void enableSubmit(){
        if(submitButton != null){
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#FF01875F"));
            submitButton.setBackground(UiUtils.getRadiusDrawableWithStroke(
                    "#FFFFFFFF", "#FFDADCE0", DensityUtil.dp2px(getContext(), 1),
                    Ut.isScreenLandscape(getContext()) ? DensityUtil.dp2px(getContext(), 32)
                            : DensityUtil.dp2px(getContext(), 4)));
        }
    }

    /**
     * Replaces any earlier callback; because the listeners read the field at click time, the new
     * one takes effect at once, and null silences both buttons.
     */
    public void setMockStoreGuideCallback(PraiseCallback callback){
        this.callback = callback;
    }
}

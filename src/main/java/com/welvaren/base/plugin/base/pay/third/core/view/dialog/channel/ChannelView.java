/*
 * Builds a bottom sheet for choosing a payment channel: a white panel 360 dp tall with a title bar
 * and close icon, a scrolling channel list and a confirm button along the bottom. The list sits
 * between the title bar and the button through the fixed ids 10201 and 10202, so those ids must
 * stay in step with the rules that use them. The view serves as ChannelContract for a
 * ChannelPresenter that is created only in setPage. setPage must therefore run before setCallback
 * or any click reaches the presenter. Both animations move the panel by its 360 dp height over 200
 * ms.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.item.ChannelAdapter;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.List;

public class ChannelView extends BaseView2 implements ChannelContract {
    /**
     * Scratch params: each init step assigns a fresh instance before adding a child, so earlier
     * children keep their own rules.
     */
    private RelativeLayout.LayoutParams itemParams;
    private TextView titleView;
    private ImageView closeIcon;
    private Button confirmButton;
    /**
     * The same list the presenter and adapter work on; the presenter changes items' hot and
     * verified flags in place.
     */
    private List<PayItem> channels;
    private ChannelAdapter adapter;
    private ChannelPresenter presenter;

    public ChannelView(Context context, List<PayItem> channels) {
        super(context);
        this.channels = channels;

        // Order matters: refreshChannels needs the adapter made in initChannelList, and the
        // presenter's later setConfirmEnabled calls need the button from initConfirmButton.
        initTitleBar(context);
        initConfirmButton(context);
        initChannelList(context);
        initAnimations(context);
        refreshChannels();
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void setPage(ThirdPayView page) {
        super.setPage(page);
        // Each call makes a new presenter, and its constructor at once sets the confirm button's
        // state from the channels' flags.
        presenter = new ChannelPresenter(this, this.page, channels);
    }

    @Override
    protected void onPrepare(Context ctx) {

    }

    @Override
    protected RelativeLayout createContentLayout(Context context) {
        RelativeLayout view = new RelativeLayout(context);
        view.setId(1002);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, (float) 360));
        view.setLayoutParams(contentParams);
        float[] radius = new float[]{DensityUtils.dpToPx(context, (float) 12), DensityUtils.dpToPx(context, (float) 12),
                DensityUtils.dpToPx(context, (float) 12), DensityUtils.dpToPx(context, (float) 12),
                (float) 0, (float) 0,
                (float) 0, (float) 0};
        UiUtils.setRadiusRectangle(view, "#FFFFFFFF", radius);
        return view;
    }

    @Override
    public void refreshChannels() {
        // Hands the list to the adapter again so it picks up the flag changes made by the
        // presenter.
        adapter.setChannels(channels);
    }

    /**
     * Changes the background colour and whether the button can be clicked.
     */
    @Override
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        if (enabled) {
            UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.dpToPx(context, (float) 24));
        } else {
            UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_BTN_UNABLE, DensityUtils.dpToPx(context, (float) 24));
        }
    }

    /**
     * Needs setPage to have run first, since the presenter is created only there.
     */
    public void setCallback(PayCallback callback) {
        presenter.setCallback(callback);
    }

    private void initTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        // the channel list is laid out below this id
        titleBar.setId(10201);
        itemParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, (float) 48));
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(itemParams);
        contentLayout.addView(titleBar);

        closeIcon = new ImageView(context);
        // clickListener is a field initializer, which runs after BaseView2's constructor and
        // before this constructor's body, so it is already set here.
        closeIcon.setOnClickListener(clickListener);
        closeIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        itemParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, (float) 12),
                DensityUtils.dpToPx(context, (float) 12));
        itemParams.addRule(RelativeLayout.CENTER_VERTICAL);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemParams.leftMargin = DensityUtils.dpToPx(context, (float) 24);
        closeIcon.setLayoutParams(itemParams);
        titleBar.addView(closeIcon);

        titleView = new TextView(context);
        titleView.setText(BaseLanguageUtils.getValue("支付管道"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, (float) 18));
        titleView.setTextColor(Color.BLACK);

        itemParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, itemParams);
    }

    private void initConfirmButton(Context context) {
        confirmButton = new Button(context);
        UiUtils.setRadiusRectangle(confirmButton,
                PayUiConfig.COLOR_THEME,
                PayUiConfig.COLOR_V2_THEME,
                DensityUtils.dpToPx(context, (float) 24));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, (float) 18));
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        // the channel list is laid out above this id
        confirmButton.setId(10202);
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // Width 0 plus left and right parent alignment makes the width the panel's width minus the
        // 48 dp side margins.
        itemParams = new RelativeLayout.LayoutParams(0,
                DensityUtils.dpToPx(context, (float) 44));
        itemParams.bottomMargin = DensityUtils.dpToPx(context, (float) 24);
        itemParams.leftMargin = DensityUtils.dpToPx(context, (float) 48);
        itemParams.rightMargin = DensityUtils.dpToPx(context, (float) 48);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(itemParams);
        contentLayout.addView(confirmButton);
    }

    private void initChannelList(Context context) {
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);

        adapter = new ChannelAdapter(context);
        // Row actions go straight to the presenter, which must exist by the time a row is tapped.
        adapter.setListener(new ChannelAdapter.ChannelSelectListener() {
            @Override
            public void onChannelAction(List<PayItem> channels, int position, int itemType, boolean isEnable) {
                presenter.onItemClick(ChannelView.this.context, channels, position, itemType, isEnable);
            }
        });
        listView.setAdapter(adapter);
        // Height 0 with BELOW the title bar and ABOVE the button makes the list fill the space
        // between them.
        itemParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        itemParams.addRule(RelativeLayout.BELOW, 10201);
        itemParams.addRule(RelativeLayout.ABOVE, 10202);
        itemParams.leftMargin = DensityUtils.dpToPx(context, (float) 6);
        itemParams.rightMargin = DensityUtils.dpToPx(context, (float) 6);
        itemParams.bottomMargin = DensityUtils.dpToPx(context, (float) 16);
        listView.setLayoutParams(itemParams);
        contentLayout.addView(listView);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the close icon and the confirm button share this listener and are told apart by
            // identity; clicks from any other view are ignored.
            if (v == confirmButton) {
                presenter.confirm();
            } else if (v == closeIcon) {
                presenter.cancel();
            }
        }
    };

    private void initAnimations(Context context) {
        // Starts 360 dp lower, the panel's height, and slides up into place; fillAfter keeps the
        // final position.
        showAnimation = new TranslateAnimation(0, 0,
                DensityUtils.dpToPx(context, (float) 360), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        // The reverse move, sliding down by the same 360 dp with the end position kept.
        hideAnimation = new TranslateAnimation(0, 0, 0,
                DensityUtils.dpToPx(context, (float) 360));
        hideAnimation.setFillAfter(true);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setDuration(200);
    }
}

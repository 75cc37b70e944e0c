/*
 * Turns a list of PayItem payment channels into list rows built by PayChannelItemView. Each row
 * gets a title, a discount id, a localized limit or status line, and a logo that is either fetched
 * from a URL or taken from bundled drawables. setChannels fills the adapter's own list, then
 * getView reads that list on each bind. setChannels filters and flags items only when a
 * WelvarenTradeInfo was given to the constructor. Taps on a row's checkbox or container are
 * forwarded to the ChannelSelectListener. These handlers are attached only inside getView, so the
 * listener should be set before rows are drawn.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.types.ChannelType;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageCacheLoader;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    private Context context;
    private ChannelSelectListener listener;
    /**
     * Owned list of rows. setChannels clears and refills it item by item, so later changes to the
     * caller's list are not seen here.
     */
    private final List<PayItem> channels = new ArrayList<>();
    /**
     * Optional. When null, setChannels adds every item unfiltered and the coin-cost line is never
     * built.
     */
    private WelvarenTradeInfo tradeInfo;

    private ImageCacheLoader imageLoader;

    public ChannelAdapter(Context ctx) {
        context = ctx;
        this.imageLoader = new ImageCacheLoader();
    }

    /**
     * Use this constructor when rows should be filtered for a trade and show its coin cost.
     */
    public ChannelAdapter(Context ctx, WelvarenTradeInfo tradeInfo) {
        this(ctx);
        this.tradeInfo = tradeInfo;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public PayItem getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayChannelItemView holder;
        View row;
        // A new holder is built only when the list has no view to recycle. Otherwise the holder
        // stored in the row's tag is rebound with this position's data.
        if (convertView == null) {
            // 没缓存的是第一次则初始化holder
            holder = new PayChannelItemView(context);
            row = holder.getRoot();
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (PayChannelItemView) row.getTag();
        }
        if (position < channels.size()) {
            PayItem item = getChannel(position);
            holder.setAccountName(item.getTitle());

            // When the item has a next item, the discount shown is the next item's order id rather
            // than its own.
            if (item.getNext() == null) {
                holder.setDiscount(item.getOrderId());
            } else {
                holder.setDiscount(item.getNext().getOrderId());
            }

            holder.setSelected(item.isSelectable() && item.isHot());

            String content = "";
            // The status line depends on the gateway. A real gateway with no next item may show
            // limits, a coin balance or a coupon notice. ChannelType.NONE rows act as a picker
            // prompt.
            if (item.getGateway() != ChannelType.NONE) {
                if (item.getNext() == null) {
                    if (!item.isEnabled()) {
                        // Currency and price strings must parse as numbers, or parseDouble throws.
                        // Currency is the lower bound and price the upper: currency "0" with price
                        // "500" shows the at-most text with 500, and currency "10" with price "0"
                        // shows the at-least text with 10.
                        if (Double.parseDouble(item.getCurrency()) == 0 && Double.parseDouble(item.getPrice()) > 0) {
                            String  str = BaseLanguageUtils.getValue("限額 小於等於%s");
                            content = String.format(str, item.getPrice());
                        } else if (Double.parseDouble(item.getCurrency()) > 0 && Double.parseDouble(item.getPrice()) == 0) {
                            String  str = BaseLanguageUtils.getValue("限額 大於等於%s");
                            content = String.format(str, item.getCurrency());
                        } else if (Double.parseDouble(item.getCurrency()) > 0 && Double.parseDouble(item.getPrice()) > 0) {
                            // With both bounds set, currency "10" and price "500" render as
                            // 10-500. For Arabic they render as 500-10, so the right-to-left text
                            // reads in the expected order.
                            if ("ar".equals(Language.getCurrentLanguage())) {
                                //阿语从右向左显示，参数顺序互换
                                String str = BaseLanguageUtils.getValue("限额 %s-%s");
                                content = String.format(str, item.getPrice(), item.getCurrency());
                            } else {
                                String str = BaseLanguageUtils.getValue("限额 %s-%s");
                                content = String.format(str, item.getCurrency(), item.getPrice());
                            }
                        } else {
                            if (item.getGateway() == ChannelType.PLATFORM_COIN && tradeInfo != null) {
                                //订单金额换算为coin
                                int coinNeed = (int) Math.round(Double.parseDouble(tradeInfo.money) * 100);
                                String str = BaseLanguageUtils.getValue("餘額: %s; 本次支付需消耗%scoin");
                                content = String.format(str,
                                        PayDataManager.getInstance().getIntAmount(), coinNeed);
                            } else {
                                content = "";
                            }
                        }
                    } else {
                        // enabled 为true表示尚未触发限额
                        if (item.isPending() && !item.isPremium()) {
                            String str = BaseLanguageUtils.getValue("不支援使用優惠券");
                            content = str;
                        } else {
                            content = "";
                        }
                    }
                } else {
                    content = "";
                }
            } else {
                // Picker rows show the chosen child's title followed by a change hint, or a
                // choose-a-channel prompt when nothing is chosen yet.
                if (item.getNext() != null) {
                    String str = BaseLanguageUtils.getValue("點擊更改");
                    content = item.getNext().getTitle() + " 【" + str + "】";
                } else {
                    String str = BaseLanguageUtils.getValue("點擊以選擇充值管道");
                    content = str;
                }
            }
            holder.setAmount(content);
            // Enabled state follows isSelectable, the same flag that gates the selected highlight
            // above.
            holder.setEnabled(item.isSelectable());

            // A non-empty description is treated as an image URL: the loading placeholder shows
            // first, and the loader falls back to the default channel logo. Otherwise the subtitle
            // names a bundled logo drawable.
            if (!Ut.isStringEmpty(item.getDescription())) {
                holder.setLogo("ic_icon_loading.png");
                if (imageLoader != null) {
                    imageLoader.load(context, holder.getLogoView(), item.getDescription(),
                            BaseResourceUtils.getDrawable("pay_logo_default_channel.png"));
                }
            } else {
                holder.setLogo(item.getSubtitle());
            }
            holder.setChannelCode(item.getExtraInfo());
            holder.bindChannel(item);
        }
        // Handlers are set again on every bind, so a recycled row captures the current position
        // rather than the one it was built for.
        if (listener != null) {
            final PayChannelItemView finalHolder = holder;
            finalHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id lets the listener tell a checkbox tap from a row tap. The list
                    // and position let it read the tapped item.
                    listener.onChannelAction(channels, position, finalHolder.checkBox.getId(),
                            finalHolder.isEnabled());
                }
            });
            finalHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //对于item列表为空的item，直接点击行时无反应
                    if (channels.get(position).isHot() && (channels.get(position).getChildren() == null || channels.get(position).getChildren().isEmpty())) {
                        return;
                    }
                    listener.onChannelAction(channels, position, finalHolder.container.getId(),
                            finalHolder.isEnabled());
                }
            });
        }
        return row;
    }

    /**
     * Items must not be null. With trade info, pending items get their verified flag from
     * PayDataManager's free-pay lookup by extra info, and items of type 10801 are dropped when
     * TradeInfoChecker.shouldSkip says so. Without trade info, every item is copied as is.
     */
    public void setChannels(List<PayItem> items) {
        channels.clear();
        if (tradeInfo != null) {
            for (PayItem item : items) {
                if (item.isPending()) {
                    item.setVerified(PayDataManager.getInstance().isChannelFreePay(item.getExtraInfo()));
                }
                // 满足跳过条件时不显示渠道10801
                if (item.getType() == 10801 && TradeInfoChecker.shouldSkip(tradeInfo)) {
                    continue;
                }
                channels.add(item);
            }
        } else {
            channels.addAll(items);
        }
        // Makes the list re-query counts and views against the new contents.
        notifyDataSetChanged();
    }

    public void setListener(ChannelSelectListener l) {
        listener = l;
    }

    /**
     * Receives checkbox and row taps; isEnabled reports the holder's enabled state at tap time.
     */
    public static interface ChannelSelectListener {

        public void onChannelAction(List<PayItem> channels, int position, int viewId,
                                    boolean isEnabled);
    }
}

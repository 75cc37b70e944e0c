/*
 * Holds one shared set of payment data: the list of payment areas with their channels, the
 * selected area, coupon and exchange-rate results, and flags that screens set and read. Callers
 * fill the list with addArea, then call setAreaByCurrency to move one area to the front and
 * prepareArea to select an area and mark the channel used in the last successful payment.
 * getPayChannels then returns that area's channels, with each one enabled or disabled by the
 * amount. saveCachedPayInfo stores the keys that restoreCachedChannel reads on a later run, and
 * the two network methods fill coupons and exchangeRate from their callbacks.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.ChannelParser;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.callbacks.PayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付数据管理单例，负责支付区域、渠道、汇率、优惠券及缓存支付信息等数据。
 */
public class PayDataManager {

    /**
     * Created lazily by getInstance under a class lock with a second null check, so threads that
     * race on first use end up with one instance.
     */
    private static PayDataManager instance;

    /**
     * 支付区域列表，每个区域包含一组支付渠道
     */
    private final List<PayChannelGroup> areas;
    /**
     * 币种->区域code映射表
     */
    private static final Map<String, String> currencyRegionMap = new HashMap<String, String>() {{
        // Lookup key for setAreaByCurrency: maps a currency code to an area name, which
        // moveAreaToFront compares with getName(). HKD and MOP share HK, and the six Gulf
        // currencies share "Arab Gulf". EUR is absent because setAreaByCurrency resolves it from
        // the language.
        put("USD", "Global");
        put("GBP", "GB");
        put("JPY", "JP");
        put("KRW", "KR");
        put("TWD", "TW");
        put("HKD", "HK");
        put("MOP", "HK");
        put("SGD", "SG");
        put("PHP", "PH");
        put("RUB", "RU");
        put("TRY", "TR");
        put("BRL", "BR");
        put("MYR", "MY");
        put("MMK", "MM");
        put("THB", "TH");
        put("VND", "VN");
        put("IDR", "ID");
        put("INR", "IN");
        put("SAR", "Arab Gulf");
        put("AED", "Arab Gulf");
        put("KWD", "Arab Gulf");
        put("BHD", "Arab Gulf");
        put("OMR", "Arab Gulf");
        put("QAR", "Arab Gulf");
    }};

    /**
     * 语言->区域code映射表
     */
    private static final Map<String, String> languageRegionMap = new HashMap<String, String>() {{
        // Lookup for selectAreaByLanguage, keyed by the exact string from
        // Language.getCurrentLanguage(). The match is case-sensitive, so "FR" finds nothing and
        // falls back to "Global".
        put("fr", "FR");
        put("ko", "KR");
        put("ar", "Arab Gulf");
        put("id", "ID");
        put("zh_tw", "TW");
        put("jp", "JP");
        put("ru", "RU");
        put("ms", "MY");
        put("tr", "TR");
        put("de", "DE");
        put("pt", "BR");
        put("th", "TH");
        put("vn", "VN");
    }};
    /**
     * 上下文对象，用于读写本地缓存参数
     */
    private Context context;

    /**
     * Plain flag with a getter and setter; nothing in this class reads it.
     */
    private boolean enabled = true;

    private boolean restored = false;

    private boolean channelSelected = false;

    private boolean forced = false;

    /**
     * Stays -1 until setCachedAreaIndex is called; only its getter reads it here.
     */
    private int cachedAreaIndex = -1;

    private int channelIndex = -1;

    /**
     * Gates loadCoupons: while false, no coupon request is sent and the view only gets
     * hideLoading.
     */
    private boolean systemReady = false;

    private String extraInfo = "";

    /**
     * 优惠券数据
     */
    private CouponData coupons;

    /**
     * Read by getIntAmount and not used by the channel filter, which takes its amount as a
     * parameter.
     */
    private String amount;

    /**
     * Static, so every reference to the manager sees one value; the instance setter and getter
     * both go through this field.
     */
    public static String amountList = "";
    /**
     * 游戏货币汇率
     */
    private String exchangeRate;
    /**
     * 游戏货币单位
     */
    private String currencyUnit;
    /**
     * 当前选择的支付操作区域
     */
    private PayChannelGroup selectedArea;

    /**
     * Starts with an empty area list and no selection, so getPayChannels returns an empty list
     * until an area is added and selected.
     */
    private PayDataManager() {
        this.areas = new ArrayList<>();
        this.selectedArea = null;
    }

    public static PayDataManager getInstance() {
        if (instance == null) {
            synchronized (PayDataManager.class) {
                if (instance == null) {
                    instance = new PayDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * When areas exist and TradeInfoChecker.check(tradeInfo) is false, index 0 is selected first.
     * This matters because setAreaByCurrency may have moved the preferred area to the front.
     * restoreCachedChannel runs after that and may replace the selection with the cached area.
     */
    public void prepareArea(Context context, WelvarenTradeInfo tradeInfo) {
        if (!areas.isEmpty() && !TradeInfoChecker.check(tradeInfo)) {
            // 默认选中第一个地区
            this.selectArea(context, 0);
        }
        restoreCachedChannel(context, tradeInfo);
    }

    /**
     * Hides every area before the index check, so an index outside the list leaves all areas
     * hidden and selectedArea unchanged. For a valid index, the chosen area becomes visible. The
     * area code sent to AppInfo comes from the system language region when the area code is
     * "Global", and from the area name otherwise.
     */
    public void selectArea(Context context, int value) {
        for (PayChannelGroup g : areas) {
            g.setVisible(false);
        }
        if (value >= 0 && value < areas.size()) {
            selectedArea = areas.get(value);
            if (selectedArea != null) {
                selectedArea.setVisible(true);
                if ("Global".equals(selectedArea.getCode())) {
                    AppInfo.getInstance().updateAreaCode(Ut.getSystemLanguageRegion(context));
                } else {
                    AppInfo.getInstance().updateAreaCode(selectedArea.getName());
                }
            }
        }
    }

    /**
     * Synchronized on this manager, unlike moveAreaToFront, which locks the areas list. Filtering
     * and sorting act on the list returned by ChannelParser.copyItems. Any exception is printed
     * and turned into an empty list, as when no area is selected.
     */
    public synchronized List<PayItem> getPayChannels(boolean isSubscription, String amount) {
        if (selectedArea != null) {
            try {
                List<PayItem> items = ChannelParser.copyItems(selectedArea.getItems());
                filterChannels(items, amount, isSubscription);
                Collections.sort(items);
                return items;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public void addArea(PayChannelGroup area) {
        areas.add(area);
    }

    /**
     * 清空区域
     */
    public void clearAreas() {
        areas.clear();
    }

    /**
     * 恢复用户上次选择支付渠道
     */
    public void restoreCachedChannel(Context context, WelvarenTradeInfo tradeInfo) {
        // The cached area comes from the welvarenPayInfo group first. If that comes back empty,
        // the older paycountry key is tried, and only when both are empty does the method stop.
        String cacheAreaName = Ut.getStringParam(context, "welvarenPayInfo", "cacheAreaName", "");
        if (Ut.isStringEmpty(cacheAreaName)) {// 尝试读取旧版界面的缓存地区
            Ut.logBaseI("PayDataManager", "新版界面没有缓存地区，尝试获取旧版界面缓存地区");
            cacheAreaName = Ut.getStringParam(context, "paycountry", "paycountry", "");
        }
        if (Ut.isStringEmpty(cacheAreaName)) {
            Ut.logBaseI("PayDataManager", "缓存地区为空，无需读取缓存");
            return;
        }
        if (areas.isEmpty()) {
            return;
        }
        // Searches by getCode() only when TradeInfoChecker.check is false, and stops at the first
        // match. When it is true, the current selection is kept and only checked against the cache
        // below.
        if (!TradeInfoChecker.check(tradeInfo)) {
            for (int i = 0; i < areas.size(); i++) {
                if (cacheAreaName.equals(areas.get(i).getCode())) {
                    selectArea(context, i);
                    Ut.logBaseI("PayDataManager", "获取上次支付成功的地区：" + cacheAreaName);
                    break;
                }
            }
        }
        // Channel marking goes ahead only if the selected area is the cached one. If no area
        // matched, for example, the area picked earlier by prepareArea stays selected and no
        // channel is marked.
        if (!cacheAreaName.equals(selectedArea.getCode())) {
            Ut.logBaseI("PayDataManager", "匹配不到上次支付成功的地区：" + cacheAreaName);
            return;
        }

        String cacheChannelLevel1Name = Ut.getStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", "");
        String cacheChannelLevel2Name = Ut.getStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", "");
        Ut.logBaseI("PayDataManager", "开始匹配一级渠道：" + cacheChannelLevel1Name);
        if (!Ut.isStringEmpty(cacheChannelLevel2Name)) {
            Ut.logBaseI("PayDataManager", "开始匹配二级渠道：" + cacheChannelLevel2Name);
        }
        // Walks the selected area's own items, so flags set here remain on the stored channels.
        // Each top-level item loses its recommended flag, and only the item whose title matches
        // level 1 can become hot. If that item has children, the child whose title matches level 2
        // becomes hot and is set as next. The parent is marked hot and recommended only when
        // getNext() is non-null after the loop. A childless match is marked at once.
        List<PayItem> items = selectedArea.getItems();
        for (PayItem item : items) {
            item.setRecommended(false);
            if (cacheChannelLevel1Name.equals(item.getTitle())) {
                if (item.getChildren() != null) {
                    for (PayItem child : item.getChildren()) {
                        if (cacheChannelLevel2Name.equals(child.getTitle())) {
                            child.setHot(true);
                            item.setNext(child);
                        } else {
                            child.setHot(false);
                        }
                    }
                    if (item.getNext() != null) {
                        item.setHot(true);
                        item.setRecommended(true);
                        Ut.logBaseI("PayDataManager", "匹配成功，一级渠道：" + cacheChannelLevel1Name + "，二级渠道：" + cacheChannelLevel2Name);
                    } else {
                        item.setHot(false);
                        Ut.logBaseI("PayDataManager", "匹配二级渠道失败：" + cacheChannelLevel2Name);
                    }
                } else {
                    item.setHot(true);
                    item.setRecommended(true);
                }
            } else {
                item.setHot(false);
            }
        }
    }

    /**
     * 请求汇率信息
     */
    public void requestGoldRate(String amount, String currencyCode) {
        // Platform currency has no rate to fetch, so exchangeRate keeps whatever value it already
        // holds.
        if ("PLAT_MONEY".equals(currencyCode)) {// 平台币，不请求汇率
            return;
        }
        // An empty currency code falls back to getDefaultCurrency, so the request always carries a
        // currency.
        fetchGoldRate(amount, Ut.isStringEmpty(currencyCode) ? getInstance().getDefaultCurrency() : currencyCode);
    }

    public void loadCoupons(PayView view) {
        // Clears old coupons before the request, so getCoupons returns null until a non-empty
        // response arrives, and stays null after failures.
        clearCoupons();
        if (isSystemReady()) {
            HttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");
            HttpRequest request = new HttpRequest.Builder()
                    .method(HttpRequest.Method.POST)
                    .url(NetUrls.sGetCouponsListUrl)
                    .headers(info.getHeaders())
                    .params(info.getParams())
                    .build();
            // Built with HttpHelper.createWithTimeout(3) instead of the default helper used for
            // the rate request. The result arrives in the callbacks, so callers cannot rely on
            // coupons being set when this method returns.
            HttpHelper.createWithTimeout(3).enqueue(request, new HttpCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener() {
                        @Override
                        public void onSuccess(Object data) {
                            JSONObject o = (JSONObject) data;
                            parseCoupons(o);
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject json) {
                            Ut.logBaseE("PayDataManager", "获取优惠券失败: " + errMsg);
                            if (view != null) view.showError(errMsg);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE("PayDataManager", "获取优惠券异常" + e.getMessage());
                            Ut.logBaseException("PayDataManager", e);
                            if (view != null) view.showError(e.getMessage());
                        }

                        // An absent or empty "data" array leaves coupons null and calls
                        // view.showLoading(). A non-empty array is parsed by CouponData.parse and
                        // passed to view.onItemSelected.
                        public void parseCoupons(JSONObject jsonObject) {
                            Ut.logBaseI("PayDataManager", jsonObject.toString());
                            JSONArray json = Ut.getJsonArray(jsonObject, "data");
                            if (json != null && json.length() != 0) {
                                Ut.logBaseI("PayDataManager", "获取优惠券成功：" + json);
                                coupons = CouponData.parse(json);
                                if (view != null) view.onItemSelected(coupons);
                            } else {
                                Ut.logBaseI("PayDataManager", "获取优惠券为空");
                                if (view != null) view.showLoading();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(HttpException e) {
                    Ut.logBaseE("PayDataManager", "获取优惠券异常" + e.getMessage());
                    Ut.logBaseException("PayDataManager", e);
                    if (view != null) view.showError(e.getMessage());
                }
            });
        } else {
            Ut.logBaseI("PayDataManager", "v sys is false");
            if (view != null) view.hideLoading();
        }
    }

    /**
     * The cast truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3.
     */
    public int getIntAmount() {
        return (int) Ut.parseDouble(amount);
    }

    /**
     * 将金额转换为分
     */
    public String toCentsString(WelvarenTradeInfo midPayInfo) {
        // Multiplies the money field by 100 and rounds instead of truncating, so a product that
        // lands just under a whole number, such as 998.9999, still yields "999". For example,
        // "12.34" becomes "1234".
        return String.valueOf((int) Math.round(Ut.parseDouble(midPayInfo.money) * 100));
    }

    /**
     * 获取默认币种
     */
    public String getDefaultCurrency() {
        // A configured default wins. Otherwise the region checks run in order HK, Japan, Korea,
        // and the first match decides: an HK area gets "TWD", Japan gets "JPY", Korea gets "KRW",
        // and anything else gets "USD".
        String defaultCurrencyCode = WelvarenLocalConfig.sDefaultCurrencyCode;
        if (Ut.isStringEmpty(defaultCurrencyCode)) {
            if (Region.isHKArea()) {
                defaultCurrencyCode = "TWD";
            } else if (Region.isJapanArea()) {
                defaultCurrencyCode = "JPY";
            } else if (Region.isKoreanArea()) {
                defaultCurrencyCode = "KRW";
            } else {
                defaultCurrencyCode = "USD";
            }
        }
        return defaultCurrencyCode;
    }

    /**
     * Writes the keys that restoreCachedChannel reads, keyed by the selected area's code, which is
     * the field it matches against. A top-level item stores its title and blanks level 2, so a
     * child saved earlier cannot match. A child item stores its parent's title as level 1 and its
     * own title as level 2.
     */
    public void saveCachedPayInfo(Context context, PayItem item) {
        Ut.logBaseI("PayDataManager", "支付成功，开始缓存信息...");
        Ut.setStringParam(context, "welvarenPayInfo", "cacheAreaName", selectedArea.getCode());
        Ut.logBaseI("PayDataManager", "缓存地区：" + selectedArea.getCode());
        if (item.getParent() == null) {
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", item.getTitle());
            Ut.logBaseI("PayDataManager", "缓存一级渠道：" + item.getTitle());
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", "");
        } else {
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", item.getParent().getTitle());
            Ut.logBaseI("PayDataManager", "缓存一级渠道：" + item.getParent().getTitle());
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", item.getTitle());
            Ut.logBaseI("PayDataManager", "缓存二级渠道：" + item.getTitle());
        }
    }

    /**
     * 保存指定渠道是否免密支付
     */
    public void saveChannelFreePay(String cacheKey, boolean isFreePay) {
        // An empty key writes nothing. The stored key joins the current user's suid with the
        // converted cacheKey, so each user keeps a separate flag per channel. It uses the context
        // field, so setContext must have been called first.
        if (Ut.isStringEmpty(cacheKey)) {
            return;
        }
        Ut.setBooleanParam(context, "welvarenPayInfo", "cacheChannelPswFreePay_" + SdkManager.getInstance().getUserInfo().suid + "_" + Ut.randomBase64Decrypt(cacheKey), isFreePay);
    }

    /**
     * 获取指定渠道是否免密支付
     */
    public boolean isChannelFreePay(String cacheKey) {
        // Reads the same per-user key that saveChannelFreePay writes, and returns false for an
        // empty key or when nothing has been stored.
        if (Ut.isStringEmpty(cacheKey)) {
            return false;
        } else {
            return Ut.getBooleanParam(context, "welvarenPayInfo", "cacheChannelPswFreePay_" + SdkManager.getInstance().getUserInfo().suid + "_" + Ut.randomBase64Decrypt(cacheKey), false);
        }
    }

    /**
     * 过滤渠道列表，根据金额上下限决定渠道的可用性
     */
    private void filterChannels(List<PayItem> items, String amount, boolean isSub) {
        // Every item is first reset to enabled, so results from an earlier amount do not carry
        // over. getCurrency() acts as the minimum and getPrice() as the maximum, and a bound of 0
        // means no limit. An empty amount disables nothing.
        for (PayItem item : items) {
            item.setEnabled(true);
            item.setSubscription(isSub);
            // Maximum only: with price "500", an amount of "600" disables the item and "500" keeps
            // it, since the test is strictly greater.
            if (Ut.parseDouble(item.getCurrency()) == 0 && Ut.parseDouble(item.getPrice()) > 0) {
                if (!Ut.isStringEmpty(amount) && Ut.parseDouble(amount) > Ut.parseDouble(item.getPrice())) {
                    item.setEnabled(false);
                }
            } else if (Ut.parseDouble(item.getCurrency()) > 0 && Ut.parseDouble(item.getPrice()) == 0) {
                if (!Ut.isStringEmpty(amount) && Ut.parseDouble(amount) < Ut.parseDouble(item.getCurrency())) {
                    item.setEnabled(false);
                }
            } else if (Ut.parseDouble(item.getCurrency()) > 0 && Ut.parseDouble(item.getPrice()) > 0) {
                if (!Ut.isStringEmpty(amount) && ((Ut.parseDouble(amount) < Ut.parseDouble(item.getCurrency())) || (Ut.parseDouble(amount) > Ut.parseDouble(item.getPrice())))) {
                    item.setEnabled(false);
                }
            }
            // Children are filtered with the same amount first, so isSelectable() can reflect
            // their new state.
            if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                filterChannels(item.getChildren(), amount, isSub);
                /* 子渠道不可用时，取消该渠道的默认勾选 */
                if (item.getNext() != null && !item.isSelectable()) {
                    Ut.logBaseI("PayDataManager", "渠道" + item.getTitle() + "的子渠道" + item.getNext().getTitle() + "不可用，不默认勾选该渠道");
                    item.setHot(false);
                    item.setRecommended(false);
                    item.setNext(null);
                }
            }
        }
    }

    /**
     * 获取游戏货币汇率
     *
     * @param amount       额度列表
     * @param currencyCode 游戏支付币种代码
     */
    private void fetchGoldRate(final String amount, final String currencyCode) {
        // Sends the amount list and currency code with the shared request headers and params. The
        // reply is read in the callbacks, so exchangeRate is updated later, not when this method
        // returns.
        HttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(NetUrls.sAmountToGoldUrl)
                .headers(info.getHeaders())
                .params(info.getParams())
                .param("amount_list", amount)
                .param("currency_code", currencyCode)
                .build();
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject o = (JSONObject) data;
                        handleRate(o);
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject json) {
                        Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败: " + errMsg);
                        // Resetting to an empty string means a failed request never leaves the
                        // rate from an earlier call in place.
                        exchangeRate = "";
                        ReportManager.getInstance().reportError(104012, errMsg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败");
                        exchangeRate = "";
                        ReportManager.getInstance().reportError(104012, e.getMessage(), request);
                    }

                    public void handleRate(JSONObject o) {
                        // The rate is read from the key equal to the amount string sent, so the
                        // reply must be keyed by that same string. A missing key gives "".
                        exchangeRate = Ut.getJsonString(o, amount, "");
                        if (selectedArea != null) {
                            Ut.logBaseI("PayDataManager", "获取游戏货币汇率成功，" + amount + selectedArea.getTitle() + "=" + exchangeRate + currencyUnit);
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败");
                exchangeRate = "";
                // Transport failures are reported with code 104013 and the HTTP error code. Parse
                // failures and exceptions above use 104012 without one.
                ReportManager.getInstance().reportError(104013, e.getErrorCode(), e.getMessage(), request);
            }
        });
    }

    /**
     * Only reorders the list and never calls selectArea, so the front area is chosen only when
     * prepareArea or selectArea runs later. An empty code, an unmapped code, or a mapped area that
     * is not configured all fall back to the language lookup.
     */
    public void setAreaByCurrency(String currencyCode) {
        if (Ut.isStringEmpty(currencyCode)) {
            Ut.logBaseI("PayDataManager", "币种为空，使用语言判断");
            selectAreaByLanguage();
            return;
        }
        // Euro covers several regions, so the language decides: "fr" gives FR, "de" gives DE, and
        // others give Global. These checks ignore case, unlike the lookup map.
        if ("EUR".equals(currencyCode)) {
            String language = Language.getCurrentLanguage();
            String region;
            if ("fr".equalsIgnoreCase(language)) {
                region = "FR";
            } else if ("de".equalsIgnoreCase(language)) {
                region = "DE";
            } else {
                region = "Global";
            }
            Ut.logBaseI("PayDataManager", "欧元币种，根据语言判断：" + language + "，地区代码：" + region);
            if (moveAreaToFront(region)) {
                Ut.logBaseI("PayDataManager", "根据币种来设置置顶地区" + currencyCode + "，地区代码：" + region);
            } else {
                Ut.logBaseI("PayDataManager", "该币种对应地区" + region + "没配置，使用语言判断");
                selectAreaByLanguage();
            }
        } else {
            String region = currencyRegionMap.get(currencyCode);
            if (region != null) {
                if (moveAreaToFront(region)) {
                    Ut.logBaseI("PayDataManager", "置顶地区" + currencyCode + "，地区代码：" + region);
                } else {
                    Ut.logBaseI("PayDataManager", "该币种对应地区" + region + "没配置，使用语言判断");
                    selectAreaByLanguage();
                }
            } else {
                Ut.logBaseI("PayDataManager", "该币种不在映射表中，使用语言判断");
                selectAreaByLanguage();
            }
        }
    }

    /**
     * An unmapped language moves "Global" to the front. If no area has that name, the list is left
     * as it was.
     */
    private void selectAreaByLanguage() {
        String language = Language.getCurrentLanguage();
        String region = languageRegionMap.get(language);
        if (region != null) {
            moveAreaToFront(region);
        } else {
            moveAreaToFront("Global");
        }
    }

    /**
     * 将指定地区置于队列首位
     *
     * @param regionCode 地区代码
     * @return 如果没有找到该地区，返回false
     */
    private boolean moveAreaToFront(String regionCode) {
        // Matches on getName(), while restoreCachedChannel and saveCachedPayInfo use getCode().
        // Only the first match moves, and the others keep their order. For example, with [GB,
        // Global, JP] and "JP", the list becomes [JP, GB, Global]. Returns false for an empty
        // list, a null code or no match.
        if (!areas.isEmpty() && regionCode != null) {
            synchronized (areas) {
                try {
                    for (int i = 0; i < areas.size(); i++) {
                        PayChannelGroup area = areas.get(i);
                        if (area != null && regionCode.equals(area.getName())) {
                            areas.remove(i);
                            areas.add(0, area);
                            Ut.logBaseI("PayDataManager", "moveAreaItemToFront: " + area.getCode());
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Ut.logBaseE("PayDataManager", "moveAreaItemToFront error: " + e.getMessage());
                    Ut.logBaseException("PayDataManager", e);
                    return false;
                }
            }
        }
        return false;
    }

    public void setChannelIndex(int index) {
        this.channelIndex = index;
    }

    /**
     * Used by saveChannelFreePay and isChannelFreePay, which take no context parameter.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setExtraInfo(String jsonStr) {
        extraInfo = jsonStr;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public Context getContext() {
        return context;
    }

    public void setCachedAreaIndex(int index) {
        this.cachedAreaIndex = index;
    }

    public void setAmountList(String amountList) {
        PayDataManager.amountList = amountList;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /**
     * After this, the free-pay methods run with no context until setContext is called again.
     */
    public void clearContext() {
        context = null;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSystemReady(boolean value) {
        this.systemReady = value;
    }

    /**
     * May be null before any valid selectArea call.
     */
    public PayChannelGroup getSelectedArea() {
        return selectedArea;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public void setChannelSelected(boolean channelSelected) {
        this.channelSelected = channelSelected;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * Returns the internal list itself, so callers who add, remove or reorder items change which
     * area each index in selectArea refers to.
     */
    public List<PayChannelGroup> getAreas() {
        return areas;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRestored() {
        return restored;
    }

    public int getCachedAreaIndex() {
        return cachedAreaIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public boolean isSystemReady() {
        return systemReady;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public CouponData getCoupons() {
        return coupons;
    }

    /**
     * Also called at the start of loadCoupons.
     */
    public void clearCoupons() {
        coupons = null;
    }

    public String getAmountList() {
        return amountList;
    }

    public boolean isChannelSelected() {
        return channelSelected;
    }

    public boolean isForced() {
        return forced;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    /**
     * Empty after a failed request, null before any request, and the rate for the last amount
     * string after a successful one.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

}

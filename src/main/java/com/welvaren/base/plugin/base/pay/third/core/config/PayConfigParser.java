/*
 * Turns the server's payment config JSON into state on the PayDataManager singleton. parseConfig
 * clears the areas, builds one PayChannelGroup for each recognised key of channel_list, then reads
 * pmt_switch and a few top-level flags. Each region's JSON array becomes PayItems through
 * parseChannel, which recurses into sub_p, picks a ChannelType and PayChannel from pw_id via
 * applyChannelType, and picks a logo file name from the title via resolveLogoName. parsePmtSwitch
 * chooses one rule array for the given country, or Global, and routes each entry by rule_scope to
 * one of three small parsers that set switches and their levels. The methods are static and keep
 * no state besides the fixed region list; every result is written to PayDataManager.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.types.ChannelType;
import com.welvaren.base.plugin.base.pay.third.core.types.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionUk;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionFrance;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionGermany;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionDefault;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionHongKong;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionIndia;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionIndonesia;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionJapan;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionKorea;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionMalaysia;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionMexico;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionMyanmar;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionNetherlands;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionPhilippines;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionRussia;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionSingapore;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionArabGulf;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionTaiwan;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionThailand;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionTurkey;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionVietnam;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionUs;
import com.welvaren.base.plugin.base.pay.third.core.payment.country.PayRegionBrazil;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付配置解析器
 * 
 * 负责解析服务端下发的支付相关配置信息
 */
public class PayConfigParser {

    /**
     * Keys looked up in channel_list, in this order, which is also the order regions are added to
     * PayDataManager; keys the server sends that are not listed here are ignored. "Global" and
     * "Arab Gulf" must match exactly, including case and the space.
     */
    private static final List<String> regionCodes = new ArrayList<>();

    static {
        regionCodes.add("Global");
        regionCodes.add("US");
        regionCodes.add("GB");
        regionCodes.add("DE");
        regionCodes.add("FR");
        regionCodes.add("JP");
        regionCodes.add("RU");
        regionCodes.add("BR");
        regionCodes.add("ID");
        regionCodes.add("MY");
        regionCodes.add("MM");
        regionCodes.add("PH");
        regionCodes.add("SG");
        regionCodes.add("TH");
        regionCodes.add("TR");
        regionCodes.add("VN");
        regionCodes.add("TW");
        regionCodes.add("HK");
        regionCodes.add("Arab Gulf");
        regionCodes.add("IN");
        regionCodes.add("KR");
        regionCodes.add("NL");
        regionCodes.add("MX");
    }
    /**
     * 解析支付配置信息
     * 
     * @param context 上下文
     * @param jsonObject 包含支付配置的JSON对象
     * @param countryCode 地区代码，用于选择pmt_switch中的配置
     */
    public static void parseConfig(Context context, JSONObject jsonObject, String countryCode) {
        try {
            // Areas are cleared first so regions from an earlier call are not kept alongside the
            // new ones; the empty-areas check below depends on this.
            PayDataManager.getInstance().clearAreas();

            // A missing channel_list is logged but not fatal: no region is added, so the
            // empty-areas branch below runs and pmt_switch is still parsed.
            JSONObject jChannelList = Ut.getJsonObject(jsonObject, "channel_list");
            if (jChannelList == null) {
                Ut.logBaseI("PayConfigParser", "服务端下发的channel_list字段为空");
            } else {
                for (String code : regionCodes) {
                    if (jChannelList.has(code)) {
                        // createRegionHandler is evaluated before getJSONArray, so the region is
                        // already registered when the value under the key is not an array; the
                        // exception then goes to the outer catch and skips every step after this
                        // loop, including pmt_switch.
                        parseChannelList(createRegionHandler(code), jChannelList.getJSONArray(code));
                    }
                }
            }

            // 如果没有生成任何区域，则强制关闭第三方
            if (PayDataManager.getInstance().getAreas().isEmpty()) {
                // Both flags are cleared here, but parsePmtSwitch runs afterwards, and its
                // g_e_tp_p and j_t_tp_p entries can set them to true again.
                PayDataManager.getInstance().setRestored(false);
                PayDataManager.getInstance().setForced(false);
                Ut.logBaseI("PayConfigParser", "服务端下发地区为空，强制关闭第三方");
            }

            // 2. 解析pmt_switch配置
            PayDataManager.getInstance().setAreaByCurrency(null);
            // The area-by-currency value has just been reset to null, so it stays cleared even
            // when pmt_switch is missing. With no pmt_switch, the switches keep whatever was set
            // above or by a previous call.
            JSONObject pmtSwitch = Ut.getJsonObject(jsonObject, "pmt_switch");
            if (pmtSwitch != null) {
                Ut.logBaseI("PayConfigParser", "后台下发的pmt_switch:" + pmtSwitch.toString());
                // countryCode only chooses which pmt_switch array is read; it has no effect on the
                // channel_list regions built above.
                parsePmtSwitch(pmtSwitch, countryCode);
            } else {
                Ut.logBaseI("PayConfigParser", "服务端下发的pmt_switch字段为空, 不开第三方");
            }

            // 解析o_official_p（是否显示官方充值）
            if (jsonObject.has("o_official_p")) {
                // Only "no", in any letter case, turns official top-up off; any other value turns
                // it on, and when the key is absent the setting is left as it was.
                if ("no".equalsIgnoreCase(Ut.getJsonString(jsonObject, "o_official_p", "yes"))) {
                    // no ：不显示官方充值
                    PayDataManager.getInstance().setEnabled(false);
                } else {
                    // 其他值或缺省都显示官方充值
                    PayDataManager.getInstance().setEnabled(true);
                }
                Ut.logBaseI("PayConfigParser", "后台显示官方充值:" + PayDataManager.getInstance().isEnabled());
            }

            // 解析plat_m（平台币数）
            if (jsonObject.has("plat_m")) {
                // The count is stored as the raw string, with "0" as the fallback passed to
                // getJsonString; the log reads it back through getIntAmount.
                PayDataManager.getInstance().setAmount(Ut.getJsonString(jsonObject, "plat_m", "0"));
                Ut.logBaseI("用户当前平台币数:" + PayDataManager.getInstance().getIntAmount());
            }

            // 解析in_app_product_name（游戏货币名称）
            if (jsonObject.has("in_app_product_name")) {
                PayDataManager.getInstance().setCurrencyUnit(Ut.getJsonString(jsonObject, "in_app_product_name", ""));
                Ut.logBaseI("游戏货币名称为:" + PayDataManager.getInstance().getCurrencyUnit());
            }

            // p_to_cs is read only inside this branch, so it is ignored whenever open_v_sys is
            // absent, even if the server sends it.
            if (jsonObject.has("open_v_sys")) {
                boolean open_v_sys = Ut.getJsonBoolean(jsonObject, "open_v_sys", false);
                PayDataManager.getInstance().setSystemReady(open_v_sys);
                Ut.logBaseI("V 体系状态：" + open_v_sys);

                if (jsonObject.has("p_to_cs")) {
                    String tem = Ut.getJsonString(jsonObject, "p_to_cs", "");
                    PayDataManager.getInstance().setExtraInfo(tem);
                    // An empty p_to_cs is still stored and replaces any earlier value; only the
                    // log level differs.
                    if (!Ut.isStringEmpty(tem)) {
                        Ut.logBaseI("1积分对应的成长值：" + tem);
                    } else {
                        Ut.logBaseE("1积分对应的成长值配置为空");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception aborts the remaining steps of parseConfig; values written before it
            // stay in PayDataManager.
            Ut.logBaseException(e);
        }
    }

    /**
     * Builds the region object for a channel_list key, names it with the key and registers it in
     * PayDataManager before the caller fills in its items, so the area exists even if item parsing
     * yields nothing.
     */
    private static PayChannelGroup createRegionHandler(String countryCode) {
        PayChannelGroup region;
        // Every entry of regionCodes has its own case here; "Global" shares the default branch, so
        // any code not listed also gets PayRegionDefault.
        switch (countryCode) {
            case "GB":
                region = new PayRegionUk();
                break;
            case "FR":
                region = new PayRegionFrance();
                break;
            case "DE":
                region = new PayRegionGermany();
                break;
            case "US":
                region = new PayRegionUs();
                break;
            case "RU":
                region = new PayRegionRussia();
                break;
            case "NL":
                region = new PayRegionNetherlands();
                break;
            case "BR":
                region = new PayRegionBrazil();
                break;
            case "Arab Gulf":
                region = new PayRegionArabGulf();
                break;
            case "JP":
                region = new PayRegionJapan();
                break;
            case "HK":
                region = new PayRegionHongKong();
                break;
            case "KR":
                region = new PayRegionKorea();
                break;
            case "TW":
                region = new PayRegionTaiwan();
                break;
            case "SG":
                region = new PayRegionSingapore();
                break;
            case "TR":
                region = new PayRegionTurkey();
                break;
            case "TH":
                region = new PayRegionThailand();
                break;
            case "MY":
                region = new PayRegionMalaysia();
                break;
            case "PH":
                region = new PayRegionPhilippines();
                break;
            case "VN":
                region = new PayRegionVietnam();
                break;
            case "MM":
                region = new PayRegionMyanmar();
                break;
            case "ID":
                region = new PayRegionIndonesia();
                break;
            case "MX":
                region = new PayRegionMexico();
                break;
            case "IN":
                region = new PayRegionIndia();
                break;
            case "Global":
            default:
                region = new PayRegionDefault();
                break;
        }
        // The name is the raw channel_list key, for example "Arab Gulf" or "GB".
        region.setName(countryCode);
        PayDataManager.getInstance().addArea(region);
        return region;
    }

    /**
     * Items are collected in a fresh list and handed to the group at the end. If reading an
     * element throws, the loop stops there and the group gets only the items parsed before it,
     * which may be an empty list.
     */
    private static void parseChannelList(PayChannelGroup group, JSONArray jChannelList) {
        List<PayItem> list = new ArrayList<>();
        try {
            for (int i = 0; i < jChannelList.length(); i++) {
                list.add(parseChannel(jChannelList.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        group.setItems(list);
    }

    /**
     * Reads one channel object into a PayItem. An exception partway leaves the remaining fields
     * unset, but the gateway and subtitle steps after the try still run.
     */
    private static PayItem parseChannel(JSONObject obj) {
        PayItem item = new PayItem();
        try {
            // A missing pw_id becomes 0, which matches no case in applyChannelType; a missing sort
            // becomes -1.
            item.setType(Ut.getJsonInt(obj, "pw_id", 0));
            item.setTitle(Ut.getJsonString(obj, "name", ""));

            // Keys map to setters as written: channel_id to image URL, icon to description, max_m
            // to price, min_m to currency, reb to order id and p_id to extra info. Code reading
            // PayItem must use the same pairing.
            item.setImageUrl(Ut.getJsonString(obj, "channel_id", ""));
            item.setDescription(Ut.getJsonString(obj, "icon", ""));
            item.setPrice(Ut.getJsonString(obj, "max_m", ""));
            item.setCurrency(Ut.getJsonString(obj, "min_m", ""));
            item.setOrderId(Ut.getJsonString(obj, "reb", ""));
            item.setSortOrder(Ut.getJsonInt(obj, "sort", -1));
            item.setPremium(Ut.getJsonBoolean(obj, "is_coupons_channel", false));
            item.setExtraInfo(Ut.getJsonString(obj, "p_id", ""));

            // Children are parsed by this same method, so sub_p can nest to any depth, and each
            // child gets its gateway and logo from its own fields.
            if (obj.has("sub_p")) {
                List<PayItem> subList = new ArrayList<>();
                JSONArray jSubList = obj.getJSONArray("sub_p");
                for (int j = 0; j < jSubList.length(); j++) {
                    PayItem sub = parseChannel(jSubList.getJSONObject(j));
                    sub.setParent(item);
                    // Each child's label is the parent's channel_id value, read back through
                    // getImageUrl, so this must come after the parent's setImageUrl above.
                    sub.setLabel(item.getImageUrl());
                    subList.add(sub);
                }
                item.setChildren(subList);
            }
        } catch (Exception e) {
        }

        // An item with at least one child is a grouping entry: its gateway is NONE and
        // applyChannelType is skipped, so its own pw_id never sets a channel.
        if (item.getChildren() != null && !item.getChildren().isEmpty()) {
            item.setGateway(ChannelType.NONE);
        } else {
            applyChannelType(item);
        }
        // The subtitle receives a logo file name derived from the title; for example, title
        // "PayPal" gives "pay_logo_paypal.png".
        item.setSubtitle(resolveLogoName(item.getTitle()));

        return item;
    }

    /**
     * Maps pw_id to a ChannelType and a PayChannel. One PayChannel can appear under several
     * ChannelTypes (GMOL is NORMAL for 10101 and POINT_CARD2 for 10103), so both values are needed
     * to tell channels apart.
     */
    private static void applyChannelType(PayItem item) {
        ChannelType channel;
        PayChannel gateway;
        boolean pending = false;
        switch (item.getType()) {
            case 10301: // MyCard点数卡
                channel = ChannelType.POINT_CARD;
                gateway = PayChannel.MYCARD_INGAME;
                break;
            case 10302: // MyCard billing
                channel = ChannelType.NORMAL;
                gateway = PayChannel.MYCARD_BILLING;
                break;
            case 10303: // MyCard koudian
                channel = ChannelType.NORMAL;
                gateway = PayChannel.MYCARD_KOUDIAN;
                break;
            case 10201: // Paypal
                channel = ChannelType.NORMAL;
                gateway = PayChannel.PAYPAL;
                break;
            // Same gateway and type as 10201; the only difference is that pending is set to true.
            case 10203: // Paypal, pending
                channel = ChannelType.NORMAL;
                gateway = PayChannel.PAYPAL;
                pending = true;
                break;
            case 10101: // GMO
                channel = ChannelType.NORMAL;
                gateway = PayChannel.GMOL;
                break;
            case 10102: // easy
                channel = ChannelType.NORMAL;
                gateway = PayChannel.EASY2PAY;
                break;
            case 10103: // GMO点数卡
                channel = ChannelType.POINT_CARD2;
                gateway = PayChannel.GMOL;
                break;
            case 10104: // easy点数卡
                channel = ChannelType.POINT_CARD2;
                gateway = PayChannel.EASY2PAY;
                break;
            case 10501: // Pagsmile
                channel = ChannelType.NORMAL;
                gateway = PayChannel.PAGSMILE;
                break;
            case 10401: // CodaPay
                channel = ChannelType.NORMAL;
                gateway = PayChannel.CODAPAY;
                break;
            case 11001: // Xsolla
                channel = ChannelType.NORMAL;
                gateway = PayChannel.XSOLLA;
                break;
            case 10701: // travellet
                channel = ChannelType.NORMAL;
                gateway = PayChannel.TRAVELLET;
                break;
            case 10601: // upay
                channel = ChannelType.NORMAL;
                gateway = PayChannel.UPAY;
                break;
            case 10602: // upay
                channel = ChannelType.POINT_CARD2;
                gateway = PayChannel.UPAY;
                break;
            case 10801: // 平台币
                channel = ChannelType.PLATFORM_COIN;
                gateway = PayChannel.PLATMONEY;
                break;
            case 10901: // 平台点数卡
                channel = ChannelType.POINT_CARD;
                gateway = PayChannel.SSJJCARD;
                break;
            case 11501: // welcomepay
                channel = ChannelType.NORMAL;
                gateway = PayChannel.WELCOMEPAY;
                break;
            case 11801: //payerMax
                channel = ChannelType.NORMAL;
                gateway = PayChannel.PAYERMAX;
                break;
            case 12101: //adyen
                channel = ChannelType.NORMAL;
                gateway = PayChannel.ADYENPAY;
                break;
            case 11401: //naverpay
                channel = ChannelType.NORMAL;
                gateway = PayChannel.NAVERPAY;
                break;
            case 11601: //alipay
                channel = ChannelType.NORMAL;
                gateway = PayChannel.ALIPAY;
                break;
            case 11602: //alipay js
                channel = ChannelType.JS_SDK;
                gateway = PayChannel.ALIPAY;
                break;
            case 12201: //ebanx
                channel = ChannelType.NORMAL;
                gateway = PayChannel.EBANX;
                break;
            case 12301: //funtap
                channel = ChannelType.NORMAL;
                gateway = PayChannel.FUNTAP;
                break;
            case 11701: //airwallex
                channel = ChannelType.NORMAL;
                gateway = PayChannel.AIRWALLEX;
                break;
            // Unknown ids, including the 0 used for a missing pw_id, return here without touching
            // gateway, channel or pending, so those keep whatever the item already held.
            default:
                return;
        }
        // For a known id all three setters run together, so pending is set to false for every id
        // except 10203.
        item.setGateway(channel);
        item.setChannel(gateway);
        item.setPending(pending);
    }

    /**
     * Picks a logo file name for a channel title; any title not listed, and an empty title, gets
     * the default logo.
     */
    private static String resolveLogoName(String title) {
        String logo = "pay_logo_default_channel.png";
        if (Ut.isStringEmpty(title)) {
            return logo;
        }
        try {
            // Lower-casing and removing every whitespace character lets titles differ in case and
            // spacing; for example, "True Money Cash Card" becomes "truemoneycashcard".
            // Punctuation is kept, so "Go-Pay" must become "go-pay" to match.
            title = title.toLowerCase().replaceAll("\\s", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matching is exact on the normalised string, with no partial or prefix matching: "paypal"
        // matches, but "paypalwallet" falls to the default.
        switch (title) {
            case "truemoneycashcard":
                logo = "pay_logo_razer_truemoneycashcard.png";
                break;
            case "kuveybank":
                logo = "pay_logo_razer_onlinebanking_kuveybank.png";
                break;
            case "bankcard":
                logo = "pay_logo_xsolla_bank_card.png";
                break;
            case "vakrfbank":
                logo = "pay_logo_razer_onlinebanking_vakrfbank.png";
                break;
            case "banktransfer":
                logo = "pay_logo_codapay_banktransfer.png";
                break;
            case "akbank":
                logo = "pay_logo_razer_onlinebanking_akbank.png";
                break;
            case "boleto":
                logo = "pay_logo_pagsmile_boleto.png";
                break;
            case "conveniencestore":
                logo = "pay_logo_codapay_conveniencestore.png";
                break;
            case "go-pay":
                logo = "pay_logo_codapay_gopay.png";
                break;
            case "ininal":
                logo = "pay_logo_razer_ininal.png";
                break;
            case "one-2-callcashcard":
                logo = "pay_logo_razer_one2callcashcard.png";
                break;
            case "mycard":
                logo = "pay_logo_mycard.png";
                break;
            case "paypal":
                logo = "pay_logo_paypal.png";
                break;
            case "xsolla":
                logo = "pay_logo_xsolla.png";
                break;
            case "mobifone":
                logo = "pay_logo_upay_mobifone.png";
                break;
            // Keys with accented letters match only titles spelled with the same accents;
            // "Deposito Bancario" without them gets the default logo.
            case "depósitobancário":
                logo = "pay_logo_pagsmile_depositexpress.png";
                break;
            case "ziraatbankari":
                logo = "pay_logo_razer_onlinebanking_ziraatbankasi.png";
                break;
            case "banking":
                logo = "pay_logo_upay_banking.png";
                break;
            case "garanti":
                logo = "pay_logo_razer_onlinebanking_garanti.png";
                break;
            case "alternatifbank":
                logo = "pay_logo_razer_onlinebanking_alternatifbank.png";
                break;
            case "bay":
                logo = "pay_logo_razer_banking_bay.png";
                break;
            case "bbl":
                logo = "pay_logo_razer_banking_bbl.png";
                break;
            case "fpt":
                logo = "pay_logo_upay_fpt.png";
                break;
            case "ktb":
                logo = "pay_logo_razer_banking_ktb.png";
                break;
            case "ovo":
                logo = "pay_logo_codapay_ovo.png";
                break;
            case "ptt":
                logo = "pay_logo_razer_onlinebanking_ptt.png";
                break;
            case "scb":
                logo = "pay_logo_razer_banking_scb.png";
                break;
            case "teb":
                logo = "pay_logo_razer_onlinebanking_teb.png";
                break;
            case "vnp":
                logo = "pay_logo_upay_vnp.png";
                break;
            case "vtt":
                logo = "pay_logo_upay_vtt.png";
                break;
            case "coin":
                // 平台币
                logo = "pay_logo_coin.png";
                break;
            case "dana":
                logo = "pay_logo_codapay_dana.png";
                break;
            case "momo":
                logo = "pay_logo_upay_momo.png";
                break;
            case "qiwi":
                logo = "pay_logo_xsolla_qiwi.png";
                break;
            case "pagamentonalotérica":
                logo = "pay_logo_pagsmile_pagamentonaloterica.png";
                break;
            case "anpay":
                logo = "pay_logo_upay_anpay.png";
                break;
            case "gcash":
                logo = "pay_logo_codapay_gcash.png";
                break;
            case "kbank":
                logo = "pay_logo_razer_banking_kbank.png";
                break;
            case "linepay":
                logo = "pay_logo_razer_linepay.png";
                break;
            case "linkaja":
                logo = "pay_logo_codapay_linkaja.png";
                break;
            case "isbanksi":
                logo = "pay_logo_razer_onlinebanking_isbanksi.png";
                break;
            case "mpaywallet":
                logo = "pay_logo_razer_mpaywallet.png";
                break;
            case "razergoldpin":
                logo = "pay_logo_razer_goldpin.png";
                break;
            case "grabpay":
                logo = "pay_logo_codapay_grabpay.png";
                break;
            case "dokuwallet":
                logo = "pay_logo_codapay_dokuwallet.png";
                break;
            case "truemoneywallet":
                logo = "pay_logo_razer_truemoneywallet.png";
                break;
            case "cartãovirtualcaixa":
                logo = "pay_logo_pagsmile_caixa.png";
                break;
            case "razergold":
                logo = "pay_logo_razer_gold.png";
                break;
            case "yapicredi":
                logo = "pay_logo_razer_onlinebanking_yapicredi.png";
                break;
            case "denizbank":
                logo = "pay_logo_razer_onlinebanking_deniz.png";
                break;
            case "wavemoney":
                logo = "pay_logo_codapay_wavemoney.png";
                break;
            case "sekerbank":
                logo = "pay_logo_razer_onlinebanking_sekerbank.png";
                break;
            case "tinkoffbank":
                logo = "pay_logo_xsolla_tinkoff_bank.png";
                break;
            case "truemoneyagent":
                logo = "pay_logo_codapay_truemoneyagent.png";
                break;
            case "pagamentoporcartão":
                logo = "pay_logo_pagsmile_pagamentoporcartao.png";
                break;
            case "turkiyefinans":
                logo = "pay_logo_razer_onlinebanking_turkiyefinans.png";
                break;
            // Unmatched titles keep the default set at the top.
            default:
                break;
        }
        return logo;
    }

    /**
     * 解析pmt_switch配置
     * 处理三种类型的配置:
     * 1. g_e_tp_p - 谷歌内嵌三方配置
     * 2. pmt_pp - 游戏内网页配置
     * 3. j_t_tp_p - 直接唤起三方配置
     */
    private static void parsePmtSwitch(JSONObject pmtSwitch, String countryCode) {
        try {
            // These resets run before any rule is read, so a scope missing from the chosen array
            // leaves its switch off. Restored is not reset here and keeps the value from
            // parseConfig or an earlier call.
            PayDataManager.getInstance().setForced(false);
            PayDataManager.getInstance().setChannelSelected(false);

            // 查找指定地区的配置
            JSONArray configArray = null;

            // 优先查找指定地区的配置
            if (pmtSwitch.has(countryCode)) {
                // A country array is used whenever its key exists, even if it is empty; Global is
                // read only when the key is absent, so the two are never merged. If the value
                // under the country key is not an array, getJSONArray throws and the catch below
                // ends parsing with no fallback.
                configArray = pmtSwitch.getJSONArray(countryCode);
                Ut.logBaseI("PayConfigParser", "使用地区配置: " + countryCode);
            } else if (pmtSwitch.has("Global")) {
                // 如果没有指定地区配置，使用Global配置
                configArray = pmtSwitch.getJSONArray("Global");
                Ut.logBaseI("PayConfigParser", "使用Global配置作为默认");
            }

            // With neither key present, the Forced and ChannelSelected resets above remain in
            // effect.
            if (configArray == null) {
                Ut.logBaseI("PayConfigParser", "未找到任何pmt_switch配置");
                return;
            }

            // 遍历配置数组
            for (int i = 0; i < configArray.length(); i++) {
                // Entries are applied in order, so if two entries share a rule_scope the later one
                // wins. An element that is not an object throws and stops the loop, but switches
                // set by earlier entries are kept.
                JSONObject configItem = configArray.getJSONObject(i);
                // A missing rule_scope becomes "" and lands in the default branch, which only
                // logs.
                String ruleScope = Ut.getJsonString(configItem, "rule_scope", "");

                // Scope strings are compared exactly, so "G_E_TP_P" or a value with extra spaces
                // falls to the default branch.
                switch (ruleScope) {
                    case "g_e_tp_p":
                        // g_e_tp_p - 谷歌内嵌三方配置
                        // o_3_p 控制 Restored
                        parseEmbeddedConfig(configItem);
                        break;

                    case "pmt_pp":
                        // pmt_pp - 游戏内网页配置
                        // o_3_p 控制 ChannelSelected
                        parseGameWebConfig(configItem);
                        break;

                    case "j_t_tp_p":
                        // j_t_tp_p - 直接唤起三方配置
                        // o_3_p 控制 Forced
                        parseDirectLaunchConfig(configItem);
                        break;

                    default:
                        Ut.logBaseE("PayConfigParser", "未知的rule_scope: " + ruleScope);
                        break;
                }
            }

        } catch (Exception e) {
            // Reached for a non-array country value, a non-object entry or any other failure;
            // switches already written stay as they are.
            Ut.logBaseException(e);
        }
    }

    /**
     * 解析 g_e_tp_p 配置 - 谷歌内嵌三方配置
     * o_3_p 控制是否显示内嵌第三方
     * o_t_p_l 内嵌第三方等级
     * o_t_p_g 第三方强引导
     */
    private static void parseEmbeddedConfig(JSONObject configItem) {
        // Level and guide are written only when o_3_p is true; when it is false or missing, the
        // cached area index and the amount list keep their earlier values.
        try {
            Ut.logBaseI("PayConfigParser", "g_e_tp_p - 处理谷歌内嵌三方配置");

            // o_3_p - 控制是否显示内嵌第三方
            boolean showEmbedded = Ut.getJsonBoolean(configItem, "o_3_p", false);
            // A missing o_3_p reads as false through the default passed to getJsonBoolean.
            PayDataManager.getInstance().setRestored(showEmbedded);
            Ut.logBaseI("PayConfigParser", "g_e_tp_p - 设置显示内嵌第三方开关: " + showEmbedded);

            if (showEmbedded) {
                // o_t_p_l - 内嵌第三方等级
                int tpLevel = Ut.getJsonInt(configItem, "o_t_p_l", -1);
                // o_t_p_l defaults to -1 when absent and is stored as the cached area index.
                PayDataManager.getInstance().setCachedAreaIndex(tpLevel);
                Ut.logBaseI("PayConfigParser", "g_e_tp_p - 设置内嵌第三方等级: " + tpLevel);

                // o_t_p_g - 第三方强引导，"false" 时置空
                String tpGuide = Ut.getJsonString(configItem, "o_t_p_g", "");
                // "false" in any case clears the guide to an empty string; any other text is
                // stored as is. For example, a missing key stores "", "FALSE" stores "", and
                // "true" stores "true".
                if (!"false".equalsIgnoreCase(tpGuide)) {
                    PayDataManager.getInstance().setAmountList(tpGuide);
                } else {
                    PayDataManager.getInstance().setAmountList("");
                }
                // The log prints the raw value, so a guide cleared from "false" still appears as
                // false here.
                Ut.logBaseI("PayConfigParser", "g_e_tp_p - 设置第三方强引导: " + tpGuide);
            }

        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * 解析 pmt_pp 配置 - 游戏内网页配置
     * o_3_p 游戏内网页开关
     * o_t_p_l 角色等级
     */
    private static void parseGameWebConfig(JSONObject configItem) {
        // The role level is stored as the channel index only when o_3_p is true, defaulting to -1
        // when o_t_p_l is absent; when the switch is off, the index keeps its earlier value.
        try {
            Ut.logBaseI("PayConfigParser", "pmt_pp - 处理游戏内网页配置");

            // o_3_p - 游戏内网页开关
            boolean showWeb = Ut.getJsonBoolean(configItem, "o_3_p", false);
            PayDataManager.getInstance().setChannelSelected(showWeb);
            Ut.logBaseI("PayConfigParser", "pmt_pp - 游戏内网页开关: " + showWeb);

            if (showWeb) {
                // o_t_p_l - 角色等级
                int roleLevel = Ut.getJsonInt(configItem, "o_t_p_l", -1);
                PayDataManager.getInstance().setChannelIndex(roleLevel);
                Ut.logBaseI("PayConfigParser", "pmt_pp - 角色等级: " + roleLevel);
            }

        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * 解析 j_t_tp_p 配置 - 直接唤起三方配置
     * o_3_p 直接唤起三方开关
     */
    private static void parseDirectLaunchConfig(JSONObject configItem) {
        // Only the Forced switch is written. parsePmtSwitch has already reset it to false, so a
        // j_t_tp_p entry with o_3_p false or missing leaves it off.
        try {
            Ut.logBaseI("PayConfigParser", "j_t_tp_p - 处理直接唤起三方配置");

            // o_3_p - 直接唤起三方开关
            boolean forceLaunch = Ut.getJsonBoolean(configItem, "o_3_p", false);
            PayDataManager.getInstance().setForced(forceLaunch);
            Ut.logBaseI("PayConfigParser", "j_t_tp_p - 直接唤起三方开关: " + forceLaunch);

        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }
}

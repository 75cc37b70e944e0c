/*
 * Drives the checkout panel: it holds the trade being paid, the price figures returned by the
 * server and the chosen payment channel, and it turns the user's taps into network queries,
 * dialogs and per-gateway payment handlers. setTradeInfo resets the price state and loads coupons
 * through PayDataManager, and each of those callbacks asks the host to refresh. submitPayment then
 * fetches either the coupon-adjusted price or, after an area change, only the exchange rate; both
 * paths write originalAmount and payAmount and push them to host.updatePriceLabels. Channel taps
 * pass through onChannelSelected and selectChannel into refreshChannelList, which rebuilds the hot
 * flags and sets currentChannel. startSelectedPayment later reads currentChannel and the latest
 * price fields.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.checkout.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.callbacks.CouponPriceCallback;
import com.welvaren.base.plugin.base.pay.third.core.callbacks.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.callbacks.PayView;
import com.welvaren.base.plugin.base.pay.third.core.request.AdyenPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.AirwallexHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.AliPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.AlipayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.CodapayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.Easy2PayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.EbanxHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.FuntapHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.GmoHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.MycardBillingHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.MycardKoudianHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.NaverPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.PagsmileHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.PayermaxHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.PaypalHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.PlatformCoinHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.TravelletHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.UpayPay;
import com.welvaren.base.plugin.base.pay.third.core.request.WelcomePay;
import com.welvaren.base.plugin.base.pay.third.core.request.XsollaPay;
import com.welvaren.base.plugin.base.pay.third.core.request.session.SessionPayTask;
import com.welvaren.base.plugin.base.pay.third.core.request.task.PayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponPrice;
import com.welvaren.base.plugin.base.pay.third.core.types.ChannelType;
import com.welvaren.base.plugin.base.pay.third.core.types.PayDialogType;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BasePresenter2;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.cardpay.CardPayDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.dialog.channel.ChannelView;
import com.welvaren.base.plugin.base.pay.third.core.view.confirm.ConfirmDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.coupon.CouponView2;
import com.welvaren.base.plugin.base.pay.third.core.view.recharge.CoinRechargeView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.TwoButtonDialog;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/** 支付Presenter */
public class PayMainPresenter extends BasePresenter2<PaymentPanelContract> {

  // 支付页面
  private BaseView2 view;
  // 优惠券信息
  private CouponView2 couponDialog;
  // 当前支付渠道
  private PayItem currentChannel;
  // 支付列表
  private List<PayItem> channelList;
  /**
   * Channel the user last picked. In submitPayment, it decides whether a coupon code is sent with
   * the price query. refreshChannelSelection uses its extra info to find the matching entry again
   * after the list is rebuilt.
   */
  private PayItem selectedChannel;
  /**
   * Gateway handler created on each payment start for NORMAL and PLATFORM_COIN gateways. Each new
   * start replaces the one before.
   */
  private PayTemplate payChannelHandler;
  /**
   * Handler used only for the JS_SDK gateway's ALIPAY channel.
   */
  private SessionPayTask aliPayHandler;

  // 交易数据
  private WelvarenTradeInfo tradeInfo;

  // 最后一次选择的地区
  private String lastChannelId;

  /**
   * Filled from the last price-query result and emptied by clearPayState. When it is non-empty,
   * submitPayment's rate-only branch and the coupon dialog's failure path pass it to
   * fetchExchangeRate in place of the trade amount.
   */
  private String couponCode;
  // 折扣前价格
  private String originalAmount;
  /**
   * Filled from the last price-query result; submitPayment's rate-only branch sends it as the
   * second amount to convert.
   */
  private String couponAmount;
  // 支付金额
  private String payAmount;
  /**
   * Set after a coupon pick or a confirmed channel switch. refreshChannelSelection consumes it
   * once and restores the user's channel by extra info, instead of falling back to the first hot
   * channel.
   */
  volatile boolean needRefresh = false;
  /**
   * Receives the channel list under the key "updateChannelList". loadChannelList and
   * refreshChannelList publish nothing while it is null.
   */
  private PayCallback updateListener;


  public PayMainPresenter(PaymentPanelContract page, ThirdPayView payView) {
    super(page, payView);
    // The page passed in must also be a BaseView2, otherwise this cast throws. The view is handed
    // to payment handlers and loading overlays.
    view = (BaseView2) page;
  }

  /**
   * 设置交易信息并配置汇率
   *
   * @param entity 交易对象
   */
  public void setTradeInfo(WelvarenTradeInfo entity) {
    // An empty lastChannelId marks the next submitPayment as the first one for this trade, so it
    // queries the coupon price instead of only the rate.
    lastChannelId = "";
    //切换商品清除购买信息
    clearPayState();
    tradeInfo = entity;
    // Starts the gold-rate lookup from the trade's own money and currency. The entity must be
    // non-null here.
    PayDataManager.getInstance().requestGoldRate(entity.money, entity.currencyCode);
    
    // Shows the loading overlay and reloads coupons; the resulting callbacks end in host.refresh.
    loadPayInfo();
  }


  /**
   * 刷新价格信息：首次或地区未变时查询优惠价格，切换地区后刷新汇率
   *
   * @param cxt Activity 对象
   * @param tradeAmount 需要兑换的金额
   */
  public void submitPayment(Context cxt, final String tradeAmount) {
    // The loading overlay shown here is hidden by whichever callback ends this round: the
    // coupon-price callbacks or the exchange-rate response callbacks.
    page.showLoading(view);

    // The coupon price of the product is queried again on the first call after setTradeInfo
    // (lastChannelId is empty) or when the area has not changed. After an area switch, and for a
    // platform-coin top-up (priced from its own amount), only the exchange rate is fetched, into
    // the area's currency.
    if (!TradeInfoChecker.isPlatCoinPay(tradeInfo) && (Ut.isStringEmpty(lastChannelId)
        || lastChannelId.equals(PayDataManager.getInstance().getSelectedArea().getCode()))) {
      // Captured once as a final local so that all three callbacks see the same coupon data.
      final CouponData couponData = PayDataManager.getInstance().getCoupons();
      // A coupon code is sent only when no channel is chosen yet, or the chosen one is premium,
      // and a coupon is selected. For example, a non-premium channel with a coupon selected sends
      // "", which queries the plain price.
      String code =
          (selectedChannel == null || selectedChannel.isPremium())
                  && couponData != null
                  && couponData.getSelectedCoupon() != null
              ? couponData.getSelectedCoupon().getCouponCode()
              : "";
      // The price fields are emptied before the query, so they only carry this round's answer;
      // until it arrives, payment would fall back to empty amounts.
      clearPayState();
      requestCouponPrice(
          tradeInfo.sku,
          code,
          new CouponPriceCallback() {
            @Override
            public void onCouponApplicable(CouponPrice cpi) {
              if (page.isLoading()) {
                page.hideLoading();
              }
              // The applicable and unsupported outcomes both store the four price fields and show
              // originalAmount and payAmount. Only the coupon labels differ between them.
              host.updateGrowthValue(cpi.getGrowthValue());
              if (couponData != null && couponData.getSelectedCoupon() != null) {
                host.updateCouponLabels(couponData.getSelectedCoupon().getCouponName(), "");
              } else {
                // With no selected coupon, the name slot is blanked and the localized no-coupon
                // text fills the second slot.
                host.updateCouponLabels("", BaseLanguageUtils.getValue("暫無可用"));
              }
              couponCode = cpi.getCouponCode();
              couponAmount = cpi.getCouponAmount();
              originalAmount = cpi.getOriginalAmount();
              payAmount = cpi.getPayAmount();
              host.updatePriceLabels(originalAmount, payAmount);
            }

            @Override
            public void onCouponUnsupported(CouponPrice cpi) {
              if (page.isLoading()) {
                page.hideLoading();
              }
              Ut.logBaseI("PayMainPresenter", "不支持优惠券");
              host.updateGrowthValue(cpi.getGrowthValue());
              // The product rejects coupons, so the coupon name is blanked even if one is
              // selected.
              host.updateCouponLabels("", BaseLanguageUtils.getValue("此商品不可使用"));
              couponCode = cpi.getCouponCode();
              couponAmount = cpi.getCouponAmount();
              originalAmount = cpi.getOriginalAmount();
              payAmount = cpi.getPayAmount();
              host.updatePriceLabels(originalAmount, payAmount);
            }

            @Override
            public void onCouponFailed(final String msg) {
              Ut.logBaseE("PayMainPresenter", "加载折扣信息失败" + msg);
              // Only when unused coupons exist: after updateSelection, the label shows whatever
              // coupon is then selected, or blank if none is.
              if (couponData != null && !couponData.getUnusedCoupons().isEmpty()) {
                couponData.updateSelection();
                host.updateCouponLabels(
                    couponData.getSelectedCoupon() == null
                        ? ""
                        : couponData.getSelectedCoupon().getCouponName(),
                    "");
              } else {
                host.updateCouponLabels("", BaseLanguageUtils.getValue("暫無可用"));
              }
              // The loading overlay stays up here; fetchExchangeRate's response callbacks hide it.
              fetchExchangeRate(cxt, tradeAmount, "");
            }
          });
    } else {
      // When couponCode holds a value, couponCode and couponAmount from the last price query (the
      // original and the discounted amount in the trade's currency) are the two amounts to convert.
      if (Ut.isStringEmpty(couponCode)) {
        fetchExchangeRate(cxt, tradeAmount, "");
      } else {
        fetchExchangeRate(cxt, couponCode, couponAmount);
      }
    }
    // Recorded at the end of every call, whichever branch ran, so the next call can compare the
    // area against it.
    lastChannelId = PayDataManager.getInstance().getSelectedArea().getCode();
  }

  /**
   * 获取实时汇率
   *
   * @param cxt Activity 对象
   * @param usdVnd 原价金额
   * @param vndVnd 实付金额，可为空
   */
  public void fetchExchangeRate(final Context cxt, final String usdVnd, final String vndVnd) {
    // Builds the amount list: one amount, or two joined by ";". For example, usdVnd "9.99" and
    // vndVnd "7.99" give "9.99;7.99".
    String amount = "";
    if (Ut.isStringEmpty(vndVnd)) {
      amount = usdVnd;
    } else {
      amount = usdVnd + ";" + vndVnd;
    }

    HttpRequestInfo reqInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");

    // Converts from the default currency to the selected area's title, which is sent as the target
    // currency code.
    final HttpRequest request = new HttpRequest.Builder()
        .method(HttpRequest.Method.POST)
        .url(NetUrls.sCurrencyExchangeUrl)
        .headers(reqInfo.getHeaders())
        .params(reqInfo.getParams())
        .param("amount_list", amount)
        .param("from_currency_code", PayDataManager.getInstance().getDefaultCurrency())
        .param("to_currency_code", PayDataManager.getInstance().getSelectedArea()
                .getTitle())
        .build();

    HttpHelper.createDefault().enqueue(request, new HttpCallback() {

      @Override
      public void onSuccess(HttpResult response) {
        // The overlay is hidden on any HTTP response, before the body is parsed, so a parse
        // failure also leaves it closed.
        if (page.isLoading()) {
          page.hideLoading();
        }
        JsonResultParser.parseAsDecryptedObject(response.getBody(), new JsonResultParser.ResultListener() {

          @Override
          public void onSuccess(Object object) {
            applyRates((JSONObject) object);
          }

          private void applyRates(JSONObject object) {
            // Each converted figure is looked up under the very amount string that was sent, then
            // normalized by formatAmount.
            originalAmount = formatAmount(Ut.getJsonString(object, usdVnd, ""));
            payAmount = formatAmount(Ut.getJsonString(object, vndVnd, ""));
            host.updatePriceLabels(originalAmount, payAmount);
          }

          @Override
          public void onFailed(String msg, JSONObject jsonObject) {
            // On failure, the page's confirm button is rewired to rerun submitPayment with usdVnd
            // as the trade amount. The retry therefore carries only the first amount.
            page.setConfirmListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                submitPayment(cxt, usdVnd);
              }
            });
            //上报错误
            ReportManager.getInstance().reportError(104014, msg, request);
          }

          @Override
          public void onException(Exception e) {
            Ut.logBaseException(e);
            page.setConfirmListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                submitPayment(cxt, usdVnd);
              }

            });
            //上报错误
            ReportManager.getInstance().reportError(104014, e.getMessage(), request);
          }
        });
      }

      @Override
      public void onFailure(HttpException exception) {
        if (page.isLoading()) {
          page.hideLoading();
        }
        page.setConfirmListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            submitPayment(cxt, usdVnd);
          }

        });
        //上报错误
        ReportManager.getInstance().reportError(
            204015, exception.getCode(),
            exception.getMessage(), request);
      }
    });
  }

  /**
   * 处理支付区域切换
   */
  public void onPayResult(Context context, int option) {
    // Switches the selected area by option index, then lets the host rebuild the panel.
    PayDataManager.getInstance().selectArea(context, option);
    host.refresh();
  }

  public void onChannelSelected(
      final Context cxt,
      List<PayItem> channels,
      int position,
      int type,
      boolean canUpdate) {
    // Taps outside the list's size, or on an absent list, are ignored.
    if (channels == null || position >= channels.size()) {
      return;
    }
    final PayItem selectedChannel = channels.get(position);
    // When canUpdate is false, the tap does not change the selection by itself. Only a selected
    // coupon not marked selected, combined with a non-premium channel, leads to a confirmation
    // dialog; otherwise nothing happens.
    if (!canUpdate) {
      CouponData couponData = PayDataManager.getInstance().getCoupons();
      if (couponData != null) {
        Coupon coupon = couponData.getSelectedCoupon();
        if (coupon != null && !coupon.isSelected() && !selectedChannel.isPremium()) {
          TwoButtonDialog dialog =
              new TwoButtonDialog.TwoButtonDialogBuilder()
                  .setTitle(BaseLanguageUtils.getValue("溫馨提示"))
                  .setMessage(BaseLanguageUtils.getValue("確定不使用優惠券，繼續下單嗎？"))
                  .setNegativeText(BaseLanguageUtils.getValue("否"))
                  .setPositiveText(BaseLanguageUtils.getValue("確認"))
                  .setNegativeListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          page.dismissDialog(PayDialogType.TYPE_CENTER);
                        }
                      })
                  .setPositiveListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          // On confirm, the coupon selection is updated, the channel becomes the
                          // only hot one, and needRefresh makes the rebuilt list keep it.
                          // loadChannels(true) then reloads coupons and refreshes the host.
                          couponData.updateSelection();
                          page.dismissDialog(PayDialogType.TYPE_CENTER);
                          PayMainPresenter.this.selectedChannel = selectedChannel;
                          for (PayItem channel : channels) {
                            channel.setHot(false);
                          }
                          selectedChannel.setHot(true);
                          needRefresh = true;
                          loadChannels(true);
                        }
                      })
                  .build(cxt);
          page.showDialog(dialog, PayDialogType.TYPE_CENTER);
        }
      }
      return;
    }
    // From here on canUpdate is true, so the tapped channel is recorded before any branch runs.
    this.selectedChannel = selectedChannel;
    if (type == 10001) {
      // Under type 10001, a grouped channel (gateway NONE) opens the child picker; any other
      // gateway is selected directly.
      if (selectedChannel.getGateway() == ChannelType.NONE) {
        showChildChannelDialog(cxt, selectedChannel);
      } else {
        selectChannel(channels, selectedChannel);
      }
    } else if (type == 10004) {
      // Type 10004 flips the channel's verified flag and saves it, keyed by the channel's extra
      // info, before republishing the list.
      boolean isVerified = !selectedChannel.isVerified();
      selectedChannel.setVerified(isVerified);
      PayDataManager.getInstance().saveChannelFreePay(selectedChannel.getExtraInfo(), isVerified);
      refreshChannelList();
    } else {
      if (selectedChannel.getGateway() == ChannelType.NONE) {
        // For other types, a grouped channel that already has a chosen child is selected directly;
        // without one, the child picker opens.
        if (selectedChannel.getNext() != null) {
          selectChannel(channels, selectedChannel);
        } else {
          showChildChannelDialog(cxt, selectedChannel);
        }
      } else {
        selectChannel(channels, selectedChannel);
      }
    }
  }

  private void showChildChannelDialog(Context cxt, final PayItem channel) {
    // Channels without children open nothing.
    if (channel.getChildren() != null) {
      final ChannelView cv = new ChannelView(cxt, channel.getChildren());
      page.showPopup(cv);
      cv.setCallback(
          new PayCallback() {
            @Override
            public void onResult(SsjjHaiWaiParams params) {
              // After a child is picked, the parent group entry becomes the current channel within
              // the full channelList.
              if (!channelList.isEmpty()) {
                selectChannel(channelList, channel);
              }
              if (params.getObj("updateCurChildChannel") != null
                  && params.getObj("updateCurChildChannel") instanceof PayItem) {
                PayItem childChannel = (PayItem) params.getObj("updateCurChildChannel");
                // The child is stored as the next of the channel recorded by onChannelSelected;
                // startSelectedPayment pays through it.
                PayMainPresenter.this.selectedChannel.setNext(childChannel);
              }
              refreshChannelList();
            }
          });
    }
  }

  /**
   * 发起支付请求
   */
  public void startSelectedPayment(final Context activity) {
    if (currentChannel == null) {
      return;
    }
    final PayItem detailChannel;
    // A group channel with a chosen child pays through the child. Otherwise the channel pays
    // through itself.
    if (currentChannel.getGateway() == ChannelType.NONE && currentChannel.getNext() != null) {
      detailChannel = currentChannel.getNext();
    } else {
      detailChannel = currentChannel;
    }
    String promotionId;
    CouponData couponData = PayDataManager.getInstance().getCoupons();
    // The promotion id comes from the currently selected coupon, whatever channel is used.
    if (couponData == null || couponData.getSelectedCoupon() == null) {
      promotionId = "";
    } else {
      promotionId = couponData.getSelectedCoupon().getCouponCode();
    }
    // Dispatches on the gateway. For example, POINT_CARD opens the card input popup, and
    // PLATFORM_COIN checks the coin balance first.
    if (detailChannel.getGateway() == ChannelType.NORMAL) {
      startPaymentHandler(activity, tradeInfo, detailChannel, promotionId);
    } else if (detailChannel.getGateway() == ChannelType.POINT_CARD) {
      showCardPayDialog(activity, tradeInfo, detailChannel);
    } else if (detailChannel.getGateway() == ChannelType.POINT_CARD2) {
      showConfirmDialog(activity, tradeInfo, detailChannel);
    } else if (detailChannel.getGateway() == ChannelType.PLATFORM_COIN) {
      startPlatformCoinPay(activity, tradeInfo, detailChannel);
    } else if (detailChannel.getGateway() == ChannelType.JS_SDK) {
      startAliPay(activity, tradeInfo, detailChannel, promotionId);
    } else {
      // Unknown gateways only get a centered toast; nothing is paid.
      Ut.toastCenterRoundRectMsg(
          activity, BaseLanguageUtils.getValue("本儲值方式異常，請更換其他儲值方式後重試。"));
    }
  }

  /**
   * 刷新支付渠道的选择状态
   */
  public void refreshChannelSelection() {
    // Restore mode: runs once after needRefresh is set, and looks for a selectable channel with
    // the same extra info as the remembered one.
    if (needRefresh && selectedChannel != null) {
      needRefresh = false;
      boolean found = false;
      // channelList must already be loaded, because both modes iterate it directly.
      for (PayItem channel : channelList) {
        channel.setHot(false);
        if (channel.isSelectable()
            && channel.getExtraInfo().equals(selectedChannel.getExtraInfo())) {
          channel.setHot(true);
          selectedChannel = channel;
          currentChannel = channel;
          found = true;
          break;
        }
      }
      // If the remembered channel no longer exists, both selection fields are cleared, which
      // disables confirm below.
      if (!found) {
        selectedChannel = null;
        currentChannel = null;
      }
    } else {
      // Default mode takes the first selectable hot channel. When the trade is restricted,
      // channels of type 10801 are skipped.
      selectedChannel = null;
      currentChannel = null;
      for (PayItem channel : channelList) {
        if (channel.isSelectable() && channel.isHot()) {
          if (TradeInfoChecker.isRestricted(tradeInfo) && channel.getType() == 10801) {
            continue;
          }
          selectedChannel = channel;
          currentChannel = channel;
          break;
        }
      }
    }
    // Confirm is enabled only when a selectable channel is current.
    if (currentChannel != null && currentChannel.isSelectable()) {
      host.setConfirmEnabled(true);
    } else {
      host.setConfirmEnabled(false);
    }
  }

  /**
   * 刷新支付渠道列表
   */
  public void refreshChannelList() {
    // Pushes the current list to the listener, if any, and then recomputes the selection and the
    // confirm state.
    if (updateListener != null) {
      SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams();
      ssjjHaiWaiParams.addObj("updateChannelList", channelList);
      updateListener.onResult(ssjjHaiWaiParams);
    }
    refreshChannelSelection();
  }

  /**
   * 加载并刷新支付渠道列表
   */
  public void loadChannelList(boolean isPromotionChannel, String promotionId) {
    if (updateListener != null) {
      // channelList is replaced only when a listener is set; without one it keeps its old value.
      channelList = PayDataManager.getInstance().getPayChannels(isPromotionChannel, promotionId);
      SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams();
      ssjjHaiWaiParams.addObj("updateChannelList", channelList);
      updateListener.onResult(ssjjHaiWaiParams);
    }
  }

  public void confirmExit(Context cxt) {
    // A restricted trade closes the panel at once, without a prompt and without a purchase result.
    if (TradeInfoChecker.isRestricted(tradeInfo)) {
      page.clearAll();
      return;
    }
    // 加载中
    if (page.isLoading()) {
      // While loading, a back action resumes the page instead of asking to exit.
      this.hideDialog();
      return;
    }
    TwoButtonDialog dialog =
        new TwoButtonDialog.TwoButtonDialogBuilder()
            .setTitle(BaseLanguageUtils.getValue("溫馨提示"))
            .setMessage(BaseLanguageUtils.getValue("本次支付未完成，確認退出本次支付？"))
            .setNegativeText(BaseLanguageUtils.getValue("確認"))
            .setPositiveText(BaseLanguageUtils.getValue("繼續支付"))
            .setNegativeListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // The negative button is the exit choice: it reports a failed purchase to the
                    // pay handler before closing everything.
                    SdkManager.getInstance().getPayHandler().onPurchaseResult(false);
                    page.clearAll();
                  }
                })
            .setPositiveListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // The positive button only closes the prompt, so the payment can continue.
                    page.dismissDialog(PayDialogType.TYPE_CENTER);
                  }
                })
            .build(cxt);
    page.showDialog(dialog, PayDialogType.TYPE_CENTER);
  }

  public void hideDialog() {
    // Delegates to the page's onResume.
    page.onResume();
  }

  /** 显示优惠券信息对话框 */
  public void showCouponDialog(final Context cxt) {
    CouponData couponData = PayDataManager.getInstance().getCoupons();
    // The popup opens only when coupon data exists and is not empty.
    if (couponData != null && !couponData.isEmpty()) {
      couponDialog = new CouponView2(cxt, couponData);
      couponDialog.setSelectListener(
          new PayListener() {
            @Override
            public void onItemSelected(final CouponData couponData) {
              if (couponDialog != null) {
                // The loading overlay is attached to the coupon popup rather than to the main
                // view.
                page.showLoading(couponDialog);
                // The picked coupon stays selected; picking the no-coupon item (it holds no code)
                // queries the plain price.
                String code = couponData.getSelectedCoupon().getCouponCode();
                // Picking the no-coupon item updates the selection, but the code read above is
                // still sent.
                if (couponData.getSelectedCoupon().isNoCouponItem()) {
                  Ut.logBaseI("PayMainPresenter", "不使用优惠券");
                  couponData.updateSelection();
                }
                // Like submitPayment, the price fields are emptied before the new query.
                clearPayState();
                requestCouponPrice(
                    tradeInfo.sku,
                    code,
                    new CouponPriceCallback() {
                      @Override
                      public void onCouponApplicable(CouponPrice cpi) {
                        // All three outcomes set needRefresh, so the next selection refresh keeps
                        // the user's channel.
                        needRefresh = true;
                        if (page.isLoading()) {
                          page.hideLoading();
                        }
                        host.updateGrowthValue(cpi.getGrowthValue());
                        host.updateCouponLabels(couponData.getSelectedCoupon().getCouponName(), "");
                        couponCode = cpi.getCouponCode();
                        couponAmount = cpi.getCouponAmount();
                        originalAmount = cpi.getOriginalAmount();
                        payAmount = cpi.getPayAmount();
                        host.updatePriceLabels(originalAmount, payAmount);
                        couponDialog.refreshData(couponData);
                      }

                      @Override
                      public void onCouponUnsupported(CouponPrice cpi) {
                        Ut.logBaseI("PayMainPresenter", "不支持优惠券");
                        needRefresh = true;
                        if (page.isLoading()) {
                          page.hideLoading();
                        }
                        host.updateGrowthValue(cpi.getGrowthValue());
                        // When the product rejects coupons, the selection is updated and the
                        // coupon name is blanked.
                        couponData.updateSelection();
                        host.updateCouponLabels("", BaseLanguageUtils.getValue("此商品不可使用"));
                        couponCode = cpi.getCouponCode();
                        couponAmount = cpi.getCouponAmount();
                        originalAmount = cpi.getOriginalAmount();
                        payAmount = cpi.getPayAmount();
                        host.updatePriceLabels(originalAmount, payAmount);
                      }

                      @Override
                      public void onCouponFailed(final String msg) {
                        Ut.logBaseE("PayMainPresenter", "加载折扣信息失败" + msg);
                        needRefresh = true;
                        if (page.isLoading()) {
                          page.hideLoading();
                        }
                        couponData.updateSelection();
                        host.updateCouponLabels(
                            couponData.getSelectedCoupon() == null
                                ? ""
                                : couponData.getSelectedCoupon().getCouponName(),
                            "");
                        // couponCode was emptied before this query, so unless another query filled
                        // it meanwhile, the rate for tradeInfo.money is fetched.
                        fetchExchangeRate(
                            cxt,
                            Ut.isStringEmpty(couponCode) ? tradeInfo.money : couponCode,
                            "");
                        couponDialog.refreshData(couponData);
                      }
                    });
              }
            }
          });
      page.showPopup(couponDialog);
    }
  }

  /**
   * 加载支付渠道列表
   */
  public void loadPayInfo() {
    // First load for a trade: coupons are left as they are, except for the first-load rule inside
    // loadChannels.
    loadChannels(false);
  }

  public void loadChannels(final boolean clearCoupon) {
    // Each of the four callbacks below hides this overlay if it is still shown, then refreshes the
    // host.
    page.showLoading(view);
    PayDataManager.getInstance()
        .loadCoupons(
            new PayView() {

              @Override
              public void onItemSelected(CouponData couponData) {
                if (page.isLoading()) {
                  page.hideLoading();
                }
                // clearCoupon, used after a confirmed channel switch, always updates the coupon
                // selection.
                if (clearCoupon) {
                  couponData.updateSelection();
                } else {
                  // On the first load for a trade with no chosen channel, updateSelection runs
                  // once for each hot non-premium channel of the selected area.
                  if (Ut.isStringEmpty(lastChannelId) && selectedChannel == null) {
                    for (PayItem channel : PayDataManager.getInstance().getSelectedArea().getItems()) {
                      if (channel.isHot() && !channel.isPremium()) {
                        couponData.updateSelection();
                      }
                    }
                  }
                }
                host.refresh();
              }

              @Override
              public void showLoading() {
                if (page.isLoading()) {
                  page.hideLoading();
                }
                host.refresh();
              }

              @Override
              public void showError(String error) {
                if (page.isLoading()) {
                  page.hideLoading();
                }
                host.refresh();
              }

              @Override
              public void hideLoading() {
                if (page.isLoading()) {
                  page.hideLoading();
                }
                host.refresh();
              }
            });
  }

  public void showExchangeRateTip(Context context) {
    // The context must be an Activity, because of the cast. The tip fills the localized template
    // with the extra info followed directly by the default currency; for example, "10" and "USD"
    // give "10USD".
    Dialog dialog =
        CustomDialogUtil.createCustomTitleTextDialog(
            (Activity) context,
            BaseLanguageUtils.getValue("溫馨提示"),
            String.format(
                BaseLanguageUtils.getValue("每儲值%s獲得1成長值"),
                PayDataManager.getInstance().getExtraInfo()
                    + PayDataManager.getInstance().getDefaultCurrency()));
    dialog.setCancelable(true);
    dialog.show();
  }

  private void requestCouponPrice(
      String sku, final String couponCode, final CouponPriceCallback callback) {
    //添加优惠券code，查询是否符合优惠券使用条件
    HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
    // Asks the server for the product's price in the area currency, with the coupon code, which
    // may be "", and the sku sent as product_id.
    HttpRequest request =
        new HttpRequest.Builder()
            .method(HttpRequest.Method.POST)
            .url(NetUrls.sPrePaidInfoUrl)
            .headers(requestInfo.getHeaders())
            .params(requestInfo.getParams())
            .param("from_currency_code", PayDataManager.getInstance().getDefaultCurrency())
            .param(
                "to_currency_code",
                PayDataManager.getInstance().getSelectedArea().getTitle())
            .param("coupon_code", couponCode)
            // client 传product_id
            .param("product_id", sku)
            .build();
    HttpCallback httpCallback =
        new HttpCallback() {
          @Override
          public void onSuccess(HttpResult response) {
            JsonResultParser.parseAsDecryptedObject(
                response.getBody(),
                new JsonResultParser.ResultListener() {
                  @Override
                  public void onSuccess(Object object) {
                    handleCouponResult((JSONObject) object);
                  }

                  private void handleCouponResult(JSONObject object) {
                    Ut.logBaseI("PayMainPresenter", object.toString());
                    // The parsed price decides the callback: isCouponSupported picks
                    // onCouponApplicable, otherwise onCouponUnsupported.
                    CouponPrice cpi = CouponPrice.fromJson(object);

                    if (cpi.isCouponSupported()) {
                      // The callback may be null; every path checks it before calling.
                      if (callback != null) {
                        Ut.logBaseI("PayMainPresenter", "商品支持使用优惠券");
                        callback.onCouponApplicable(cpi);
                      }
                    } else {
                      if (callback != null) {
                        Ut.logBaseI("PayMainPresenter", "商品不支持使用优惠券");
                        callback.onCouponUnsupported(cpi);
                      }
                    }
                  }

                  @Override
                  public void onFailed(String msg, JSONObject jsonObject) {
                    Ut.logBaseE("PayMainPresenter", msg);
                    if (callback != null) {
                      callback.onCouponFailed(msg);
                    }
                  }

                  @Override
                  public void onException(Exception e) {
                    // Parse exceptions and HTTP failures below all end in onCouponFailed with
                    // their message.
                    Ut.logBaseException("PayMainPresenter", e);
                    if (callback != null) {
                      callback.onCouponFailed(e.getMessage());
                    }
                  }
                });
          }

          @Override
          public void onFailure(HttpException error) {
            Ut.logBaseE("PayMainPresenter", error.getMessage());
            if (callback != null) {
              callback.onCouponFailed(error.getMessage());
            }
          }
        };

    HttpHelper.createDefault().enqueue(request, httpCallback);
  }

  /** 启动处理 */
  private void startPaymentHandler(
      Context activity, WelvarenTradeInfo info, PayItem channel, String promotionId) {
    // Maps the channel to its gateway handler. Unlisted channels return without paying, with no
    // message shown, and leave payChannelHandler as it was.
    switch (channel.getChannel()) {
      case GMOL:
        payChannelHandler = new GmoHandler();
        break;
      case PAGSMILE:
        payChannelHandler = new PagsmileHandler();
        break;
      case CODAPAY:
        payChannelHandler = new CodapayHandler();
        break;
      case PAYPAL:
        payChannelHandler = new PaypalHandler();
        break;
      case EASY2PAY:
        payChannelHandler = new Easy2PayHandler();
        break;
      case UPAY:
        payChannelHandler = new UpayPay();
        break;
      case TRAVELLET:
        payChannelHandler = new TravelletHandler();
        break;
      case MYCARD_BILLING:
        payChannelHandler = new MycardBillingHandler();
        break;
      case MYCARD_KOUDIAN:
        payChannelHandler = new MycardKoudianHandler();
        break;
      case XSOLLA:
        payChannelHandler = new XsollaPay();
        break;
      case NAVERPAY:
        payChannelHandler = new NaverPayHandler();
        break;
      case WELCOMEPAY:
        payChannelHandler = new WelcomePay();
        break;
      case AIRWALLEX:
        payChannelHandler = new AirwallexHandler();
        break;
      case PAYERMAX:
        payChannelHandler = new PayermaxHandler();
        break;
      case ALIPAY:
        payChannelHandler = new AlipayHandler();
        break;
      case ADYENPAY:
        payChannelHandler = new AdyenPayHandler();
        break;
      case EBANX:
        payChannelHandler = new EbanxHandler();
        break;
      case FUNTAP:
        payChannelHandler = new FuntapHandler();
        break;
      default:
        return;
    }
    // The discounted payAmount is charged when present; otherwise originalAmount is. For example,
    // originalAmount "9.99" with payAmount "" charges "9.99".
    payChannelHandler.startPay(
        activity,
        view,
        page,
        info,
        Ut.isStringEmpty(payAmount) ? originalAmount : payAmount,
        channel,
        promotionId);
  }

  private void showCardPayDialog(Context context, WelvarenTradeInfo info, PayItem detailChannel) {
    // Point-card gateways gather card input in a popup, which receives the same amount choice as
    // the handlers.
    CardPayDialog dialog =
        new CardPayDialog(
            context,
            info,
            detailChannel,
            Ut.isStringEmpty(payAmount) ? originalAmount : payAmount);
    page.showPopup(dialog);
  }

  private void showConfirmDialog(Context context, WelvarenTradeInfo info, PayItem detailChannel) {
    // The second point-card gateway shows a confirm popup instead, with the same amount choice.
    ConfirmDialog dialog =
        new ConfirmDialog(
            context,
            info,
            detailChannel,
            Ut.isStringEmpty(payAmount) ? originalAmount : payAmount);
    page.showPopup(dialog);
  }

  private void startPlatformCoinPay(
      final Context activity, final WelvarenTradeInfo info, final PayItem detailChannel) {
    // Compares the coin balance with money times 100. For example, money "4.99" gives 499.0: a
    // balance of 500 pays, while 498 opens the recharge popup. A non-numeric money string throws
    // here.
    if (PayDataManager.getInstance().getIntAmount() >= Double.parseDouble(info.money) * 100) {
      payChannelHandler = new PlatformCoinHandler();
      payChannelHandler.startPay(
          activity,
          view,
          page,
          info,
          Ut.isStringEmpty(payAmount) ? originalAmount : payAmount,
          detailChannel,
          "");
    } else {
      showRechargeDialog(activity, info, detailChannel);
    }
  }

  private void showRechargeDialog(Context activity, WelvarenTradeInfo info, PayItem detailChannel) {
    // The recharge popup is given originalAmount, not the discounted amount.
    CoinRechargeView cv = new CoinRechargeView(activity, info, detailChannel, originalAmount);
    page.showPopup(cv);
  }

  private void startAliPay(Context activity, WelvarenTradeInfo info, PayItem detailChannel,
      String promotionId) {
    // Under the JS_SDK gateway, only the ALIPAY channel starts a payment; any other channel does
    // nothing.
    switch (detailChannel.getChannel()) {
      case ALIPAY:
        aliPayHandler = new AliPayHandler();
        aliPayHandler.pay(activity, view, page, info,
            Ut.isStringEmpty(payAmount) ? originalAmount : payAmount,
            detailChannel, promotionId);
        break;
      default:
        break;
    }
  }

  private void selectChannel(List<PayItem> channels, PayItem selectedChannel) {
    // Makes the chosen channel the only hot one, then republishes the list. With needRefresh
    // false, refreshChannelSelection then picks the first selectable hot channel, which is this
    // one if it is selectable.
    for (PayItem channel : channels) {
      channel.setHot(false);
    }
    currentChannel = selectedChannel;
    selectedChannel.setHot(true);
    refreshChannelList();
  }

  private String formatAmount(String origin) {
    // Empty input gives an empty string, so empty price labels stay blank.
    if (Ut.isStringEmpty(origin)) {
      return "";
    }
    // For IDR, the amount is floored to a whole number: "15000.75" gives "15000". Non-numeric
    // input throws here.
    if ("IDR".equals(PayDataManager.getInstance().getSelectedArea().getTitle())) {
      double tmp = Double.parseDouble(origin);
      return String.valueOf((int) Math.floor(tmp));
    } else {
      try {
        // Other currencies are rewritten without an exponent: "1.5E+3" gives "1500". Text that
        // cannot be parsed is returned unchanged.
        BigDecimal bigDecimal = new BigDecimal(origin);
        return bigDecimal.toPlainString();
      } catch (Exception e) {
        /* ignore */
      }
    }
    return origin;
  }

  private void clearPayState() {
    // Empties all four price fields. This runs on every trade switch and before every price query.
    couponCode = "";
    originalAmount = "";
    couponAmount = "";
    payAmount = "";
  }

  /**
   * 设置支付回调接口
   */
  public void setUpdateListener(PayCallback mUpdateListener) {
    // Must be set before channel lists can be published to the panel.
    this.updateListener = mUpdateListener;
  }


}

/*
 * Connects a factory-driven purchase flow to a game server. `pay` copies `PayInfo` into a product
 * and starts the purchase, and the result comes back through the callback registered by
 * `setPayListener`. On code 0, that callback posts the receipt data to `orderUrl`. Only when the
 * server accepts it does the callback ask the factory to consume the purchase and report code 0;
 * server, parse and network failures report code 1. `init`, `invoke` and `hasLib` all return
 * false.
 */
package com.welvaren.third.amazon.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.util.StringEncoder;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.PayInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

public class AmazonPurchaseImpl implements ThirdModule {

	/**
	 * Stays empty until `setOrderUrl` is called; the POST reads the value current when the
	 * purchase callback fires, not when `pay` was called.
	 */
	private String orderUrl = "";

	public void setPayListener(final Activity activity, final ResultCallback callback) {

		FNThirdSdkCallback mainCallback = new FNThirdSdkCallback() {
			@Override
			public void onCallback(int code, String msg, FNThirdSdkParams data) {
				// The purchase is consumed only after the server accepts the order, so a failed
				// post leaves it unconsumed.
				if(code ==0){       // 待客户端存未消耗订单
                    final String productId = data.get("productId");
                    String callbackInfo = data.get("callbackInfo");
                    String roleId = data.get("roleId");
                    String serverId = data.get("serverId");
					final String receiptId = data.get("receipt_id");
					String amazonId = data.get("amazon_user_id");
					String oauth_token = data.get("token");

					Ut.logBaseI("AmazonPay","Amazon客户端存未消耗订单：productId = " + productId + ", receiptId = " + receiptId);

					// The default request info supplies the base headers and parameters, and the
					// purchase fields are added on top of them.
					final HttpRequestInfo requestInfo = AppInfoReflector.getInstance().getDefaultRequestInfo();
					HttpRequest httpRequest = new HttpRequest.Builder()
							.method(HttpRequest.Method2.POST)
							.url(orderUrl)
							.headers(requestInfo.getHeaders())
							.params(requestInfo.getParams())
							.addParam("product_id", productId)
							.addParam("originalData", StringEncoder.encode(receiptId))
							.addParam("amazon_id", StringEncoder.encode(amazonId))
							.addParam("callback_info", callbackInfo)
							.addParam("oauth_token", oauth_token)
							.addParam("roleId", roleId)
							.addParam("server_id", serverId)
							.build();

					// The request runs asynchronously on a short-timeout client, so
					// `setPayListener`'s callback returns before any of these handlers run.
					HttpHelper.createShortTimeout().enqueue(httpRequest, new HttpCallback() {
						@Override
						public void onSuccess(HttpResult out) {
							if (out.isSuccess()) {
								JsonResultParser.parseAsString(out.getBody(), new JsonResultParser.ResultListener() {
									@Override
									public void onSuccess(Object data) {
										// The parsed result is cast to String; a non-String result
										// would throw inside this handler.
										consume((String) data);
									}

									public void consume(String requestUid) {
                                        FNThirdSdkParams fnParams = new FNThirdSdkParams();
                                        fnParams.add("productId",productId);
                                        fnParams.add("receipt_id",receiptId);
										// Identifies the purchase by `productId` and `receipt_id`;
										// the null callback means the consumption result is never
										// observed, and the caller is told 0 right after the
										// request is made.
										FNThirdSdkFactory.getInstance().invoke(activity,"HwAmazonConsumePurchase",FNThirdSdkType.AMAZON,fnParams,null);
										Ut.logBaseI("AmazonPay","Amazon下单成功，开始消费");
										if(callback !=null)callback.onCallback(0,"pay suc",new EventParams());
									}

									@Override
									public void onFailed(String reason, JSONObject fullData) {
										Ut.logBaseE("AmazonPay","Amazon下单失败: " + reason);
										if(callback !=null)callback.onCallback(1, "pay failed: " + reason,new EventParams());
									}

									@Override
									public void onException(Exception e) {
										Ut.logBaseException(e);
										Ut.logBaseE("AmazonPay","Amazon下单异常：" + e.getMessage());
										if(callback !=null)callback.onCallback(1, "pay exception: " + e.getMessage(),new EventParams());
									}
								});
							}
						}

						@Override
						public void onFailure(HttpException e) {
							Ut.logBaseE("AmazonPay","Amazon下单失败，网络异常：" + e.getMessage());
							if(callback !=null)callback.onCallback(1, "pay internet error: " + e.getMessage(),new EventParams());
						}
					});
				}else if(code == 1){
					// The SDK's own message is passed through unchanged.
					if(callback !=null)callback.onCallback(1, msg,new EventParams());
				}else {
					Ut.logCommonI("AmazonPay","其他code：" + code);
					// Any other code is forwarded as is; for example, code 2 reaches the callback
					// as (2, msg).
					if(callback !=null)callback.onCallback(code, msg,new EventParams());
				}

			}
		};
		// `mainCallback` receives purchase results only after this registration, so it must be
		// made before `pay`.
		FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.AMAZON,new FNThirdSdkParams(),mainCallback);
	}

	/**
	 * `context` must be an Activity, because it is cast for the factory call.
	 */
	public void pay(Context context,PayInfo payInfo) {
		FNThirdSdkProduct product = new FNThirdSdkProduct();
		product.productId = payInfo.getProductId();
		product.token = payInfo.getToken();
		product.uid = payInfo.getUid();
		product.roleId = payInfo.getRoleId();
		product.serverId = payInfo.getServerId();
		product.callbackInfo = payInfo.getCallbackInfo();

		// The callback here is null; the outcome arrives only through the listener set in
		// `setPayListener`.
		FNThirdSdkFactory.getInstance().pay((Activity)context,FNThirdSdkType.AMAZON,product,new FNThirdSdkParams(),null);

	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	/**
	 * The module is driven through `setPayListener`, `pay` and `setOrderUrl`, not through these
	 * interface methods.
	 */
	@Override
	public boolean init(Context context, EventParams data, ResultCallback callback) {
		return false;
	}

	public boolean invoke(String callTag, EventParams data, ResultCallback callback) {
		return false;
	}

	@Override
	public boolean hasLib() {
		return false;
	}

}

/*
 * Drives Catappult purchases through the FN third-party SDK factory: pay hands the factory a
 * product built from PayInfo, and setPayListener registers one shared callback for purchase
 * results. On status 0 the callback posts the purchase token and product id, plus fields split
 * from callbackInfo, to the URL given by setOrderUrl. It reports success once the server body
 * parses; parse failures, parse exceptions and network failures report status 1. Each outcome goes
 * both to the SDK's consume listener and to the caller's ResultCallback. setOrderUrl and
 * setPayListener must run before a purchase completes.
 */
package com.welvaren.third.catappult.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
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

public class CatappultPurchaseImpl implements ThirdModule {
	/**
	 * Read when the callback fires, not when the listener is registered, so the latest value set
	 * is the one used.
	 */
	private String orderUrl = "";
	/**
	 * Created on the first setPayListener call and reused afterwards, so the ResultCallback
	 * captured by that first call stays in use for all later registrations.
	 */
	private FNThirdSdkCallback payCallback;

	@Override
	public boolean hasLib(){
		return false;
	}

	@Override
	public boolean init(Context context, EventParams eventParams,
						ResultCallback resultCallback) {
		return false;
	}

	public boolean invoke(String beanName, EventParams eventParams, ResultCallback resultCallback) {
		return false;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public void pay(Context context, PayInfo payInfo) {
		FNThirdSdkProduct product = new FNThirdSdkProduct();
		product.productId = payInfo.getProductId();
		product.token = payInfo.getToken();
		product.uid = payInfo.getUid();
		product.roleId = payInfo.getRoleId();
		product.serverId = payInfo.getServerId();
		product.callbackInfo = payInfo.getCallbackInfo();
		// Casts context to Activity, so callers must pass an Activity.
		FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.CATAPPULT, product, new FNThirdSdkParams(), null);
	}

	public void setPayListener(final Activity context, final ResultCallback callback) {
		if (payCallback == null) {
			payCallback = new FNThirdSdkCallback(){

				@Override
				public void onCallback(int status, String msg,
									   FNThirdSdkParams fnThirdUnionSdkParams) {
					if(status == 0){
						// A pay_type of "1" marks a normal purchase and anything else a reissued
						// order; only the log line differs, and both take the same path below.
						if("1".equals(fnThirdUnionSdkParams.get("pay_type"))){
							Ut.logBaseI("CatappultPay", "Catappult充值成功流程");
						}else{
							Ut.logBaseI("CatappultPay", "Catappult补单流程");
						}
						String productId = fnThirdUnionSdkParams.get("productId");
						String tToken = fnThirdUnionSdkParams.get("purchase_token");
						final String callInfo = fnThirdUnionSdkParams.get("callbackInfo");
						final ResultCallback resultCallback = callback;
						final FNThirdSdkParams.TransformCallback callbackFN;
						// When the SDK supplies a consume listener, it is told the outcome
						// alongside the caller's callback, with 0 for success and 1 for failure.
						if(fnThirdUnionSdkParams.getObj("consume_listener") != null){
							callbackFN = (FNThirdSdkParams.TransformCallback) fnThirdUnionSdkParams.getObj("consume_listener");
						}else{
							callbackFN = null;
						}


						// Default headers and params go in first, then the token and product id;
						// applyPayload afterwards adds fields parsed from callbackInfo.
						HttpRequestInfo requestInfo = AppInfoReflector.getInstance().getDefaultRequestInfo();
						HttpRequest request = new HttpRequest.Builder()
								.method(HttpRequest.Method.POST)
								.url(orderUrl)
								.headers(requestInfo.getHeaders())
								.params(requestInfo.getParams())
								.param("purchaseToken", tToken)
								.param("product_id", productId)
								.build();
						applyPayload(request,callInfo);
						HttpHelper.createShortTimeout().enqueue(request, new HttpCallback() {
							@Override
							public void onSuccess(HttpResult result) {
								if(result.isSuccess()){
									JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener() {
										@Override
										public void onSuccess(Object data) {
											// The parsed string reaches consume but is not used
											// there; reaching this branch is what counts as
											// success.
											consume((String) data);
										}

										@Override
										public void onFailed(String msg, JSONObject targetObj) {
											Ut.logBaseE("CatappultPay", "下单失败，不进行消费");
											if (callbackFN != null) {
												callbackFN.onCallback(1, "pay failed: "+msg,new FNThirdSdkParams());
											}
											if(resultCallback != null){
												resultCallback.onCallback(1, "pay failed: "+msg, new EventParams());
											}
										}

										@Override
										public void onException(Exception exception) {
											Ut.logBaseException("CatappultPay", exception);
											if (callbackFN != null) {
												callbackFN.onCallback(1, "pay exception: "+exception.getMessage(),new FNThirdSdkParams());
											}
											if(resultCallback != null){
												resultCallback.onCallback(1, "pay exception: "+exception.getMessage(), new EventParams());
											}
										}

										public void consume(String reason) {
											Ut.logBaseI("CatappultPay", "下单成功，进行消费");
											if (callbackFN != null) {
												callbackFN.onCallback(0, "pay suc",new FNThirdSdkParams());
											}

											if(resultCallback != null){
												resultCallback.onCallback(0, "pay suc", new EventParams());
											}
										}
									});
								}
							}

							@Override
							public void onFailure(HttpException exception) {
								Ut.logBaseE("CatappultPay", "下单失败，网络错误,不进行消费");
								if (callbackFN != null) {
									callbackFN.onCallback(1, "pay internet error: "+exception.getMessage(),new FNThirdSdkParams());
								}
								if(resultCallback != null){
									resultCallback.onCallback(1, "pay internet error: "+exception.getMessage(), new EventParams());
								}
							}
						});
					}else if(status == 1){
						// Status 1 from the SDK is forwarded with its message, and no order
						// request is made.
						if (callback != null) {
							callback.onCallback(1, msg, new EventParams());
						}
					}else{
						// Any other status is logged and forwarded with its own code.
						Ut.logCommonI("CatappultPay", "其他code：" + status);
						if (callback != null) {
							callback.onCallback(status, msg, new EventParams());
						}
					}

				}
			};
		}
		// Registered on every call, even when payCallback is reused, so the factory receives the
		// Activity from the latest call.
		FNThirdSdkFactory.getInstance().setPayListener(context, FNThirdSdkType.CATAPPULT, new FNThirdSdkParams(), payCallback);
	}

	// 透传参数以 _SSJJ_ 分隔，第1至4段依次为回调信息、授权令牌、服务器ID、角色ID
	private void applyPayload(HttpRequest request,String devPayload){
		// Index 0 is skipped; for example "a_SSJJ_b_SSJJ_c" splits into three parts, giving max 2,
		// so only callback_info=b and the header "OAuth c" are set.
		if(devPayload != null && devPayload.contains("_SSJJ_")){
			String[] strs = devPayload.split("_SSJJ_");
			int max = strs.length - 1;
			if(max >= 1){
				request.getParams().putParam("callback_info",strs[1]);
			}
			if(max >= 2){
				request.getHeaders().put("Authorization", "OAuth "+strs[2]);
			}
			if(max >= 3){
				request.getParams().putParam("server_id", strs[3]);
			}
			if(max >= 4){
				request.getParams().putParam("role_id", strs[4]);
			}
		}else{
			// Without the separator, callback_info is sent empty and no header, server or role
			// fields are added.
			Ut.logBaseI("developmentpayload为空,使用当前参数");
			request.getParams().putParam("callback_info","");
		}
	}
}

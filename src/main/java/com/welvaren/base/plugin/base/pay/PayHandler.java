/*
 * Takes a game's purchase request through a throttle, a null check, review-mode and login checks
 * and an account limit check, then picks between PayEntry flows and a store purchase. The store
 * purchase uses the first supported store in a fixed order and falls back to Google Play billing,
 * whose callback maps results to success or failure. The game's listener waits in
 * mPurchaseListener, and onPurchaseResult hands it at most one result and clears it. Each realPay
 * also sends an integrity token to a server whose verdict is only logged. init must run first
 * because mContext feeds the limit and order checks, and release nulls it.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.event.EventConstants;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.limit.LoginLimitChecker;
import com.welvaren.base.plugin.base.pay.third.PayEntry;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.PayInfo;
import com.welvaren.third.rustore.RuStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * 描述：充值加载入口
 */
public class PayHandler extends BasePay {
	/**	上下文		*/
	protected Context mContext;
	/**
	 * Elapsed-realtime millis of the last pay call that passed the throttle; it starts at 0, so
	 * the first call passes once the device has been up at least a second.
	 */
	private long mLastClickTime = 0;
	/**	游戏的充值结果回调，结果只回调一次		*/
	private SsjjPurchaseCallBackListener mPurchaseListener;
	
	/**
	 * The context kept here is the one later used by the limit check, checkOrder and onStart, not
	 * the per-call context.
	 */
	@Override
	public void init(Context paramContext) {
		this.mContext = paramContext;
		PayEntry.initPaySdk(paramContext);
	}

	@Override
	public void getThirdPayServerConfig(Context context) {
		PayEntry.initPayView(context);
	}

	@Override
	public boolean isShowOfficialPay() {
		return PayEntry.isPayAvailable();
	}

	/**
	 * Pure or review mode turns third-party pay off before PayEntry is asked; otherwise the answer
	 * is whatever PayEntry.isPayBusy returns.
	 */
	@Override
	public boolean isShowThirdPay() {
		//纯净版、审核模式默认不开启第三方支付
		if(WelvarenLocalConfig.sIsUsePureMode || WelvarenLocalConfig.sIsOpenExamineMode) {
			return false;
		}
		return PayEntry.isPayBusy();
	}

	@Override
	public void pay(final Context context, final WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener) {
		//充值打点
		SdkManager.getInstance().logEvent(context, EventConstants.sCheckoutEvent);

		//判断重复点击
		if(isFastDoubleClick()) {
			// Throttled and null-info calls return before the listener is stored, so the game gets
			// no callback for them.
			return;
		}

		//校验参数
		if(!checkPayParamLegal(info)) {
			Ut.logBaseE("传入参数不合法");
			return;
		}

		// The listener is stored before any branch that can fail, so each failure path below
		// reaches it through onPurchaseResult.
		mPurchaseListener = listener;
		//初始化充值数据
		initDefaultPayValue(info);

		//开启了审核模式，禁止充值
		if(WelvarenLocalConfig.sIsOpenExamineMode) {
			Ut.logBaseI("开启审核模式，禁止充值");
			// Review mode fails the purchase even after defaults are filled in, and no store flow
			// starts.
			onPurchaseResult(false);
			return;
		}

		// When no user is logged in, the game hears failure.
		if (!SdkManager.getInstance().isLogin()) {
			onPurchaseResult(false);
		} else {
			// Both the normal and the warning outcomes go on to realPay; only onLimit ends the
			// purchase, with a failure.
			LoginLimitChecker.checkLimit(mContext, LoginLimitChecker.LoginScene.PAY, new LoginLimitChecker.LoginLimitListener() {
				@Override
				public void onNormal() {
					realPay(context, info, listener);
				}

				@Override
				public void onWarm() {
					Ut.logBaseI("退款充值警告，允许充值");
					realPay(context, info, listener);
				}

				@Override
				public void onLimit(final LoginLimitChecker.LimitedAccount acc, String tips) {
					if (acc!=null){
						Ut.logBaseE("账号已经被封禁，禁止充值，uid:" + acc.uid);
					}
					onPurchaseResult(false);
				}
			});

		}
	}

	@Override
	public void realPay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener) {
		// realPay is public and can be called without going through pay, so it re-checks its
		// arguments and does not fill role or server defaults itself.
		if(info == null || context == null) {
			Ut.logBaseE("传入充值接口参数错误");
			return;
		}

		//上报应用完整性校验
		doFirebaseAppCheck(context);

		// 先判断后台控制是否弹出第三方支付，如果不弹，则判断是否弹出官方支付，如果弹出，则直接弹出官方支付
		int level = PayEntry.getPayMode();
		// Example: with a configured level of 10 and roleLevel "8" this is false; with level -1 it
		// is true for any role.
		boolean canShowThirdByLevel = isCanShowThirdByLevel(info, level);

		// When third-party pay is off, the level check is skipped and the choice falls to official
		// pay or a failure result.
		if(isShowThirdPay()) {
			// When PayEntry reports it is already running, the VIP pay flow starts at once,
			// without checking the level or official pay.
			if(PayEntry.isPayRunning()) {
				Ut.logBaseI("直接开启第三方充值");
				PayEntry.startVipPay(context, info);
			} else {
				// Below the level, only official pay can run; if that is not available either, the
				// game is told the purchase failed.
				if(canShowThirdByLevel) {
					if(isShowOfficialPay()) {
						Ut.logBaseI("开启官方+第三方充值");
						showSelectPayWayDialog(context, info);
					} else {
						Ut.logBaseI("不开启官方充值，仅开启第三方充值");
						PayEntry.startVipPay(context, info);
					}
				}else {
					Ut.logBaseI("不开启第三方充值，当前等级:"+info.roleLevel+"，小于后台配置等级："+level);
					if(isShowOfficialPay()) {
						Ut.logBaseI("仅开启官方充值");
						// Exceptions from officialPay are caught and logged here, so they never
						// reach the caller.
						try {
							officialPay(context, info);
						} catch (Exception e) {
							Ut.logBaseException(e);
						}
					} else {
						Ut.logBaseI("不开启充值功能");
				onPurchaseResult(false);
					}
				}
			}
		} else {
			Ut.logBaseI("不开启第三方充值,后台控制："+isShowThirdPay());
			if(isShowOfficialPay()) {
				Ut.logBaseI("仅开启官方充值");
				try {
					officialPay(context, info);
				} catch (Exception e) {
					Ut.logBaseException(e);
				}
			} else {
				Ut.logBaseI("不开启充值功能");
				onPurchaseResult(false);
			}
		}
	}

	/**
	 * Only empty fields are filled in from AppInfo; values the game passed are kept. This has to
	 * run before realPay because the level check parses roleLevel.
	 */
	private void initDefaultPayValue(WelvarenTradeInfo info) {
		if(Ut.isStringEmpty(info.roleId)) {
			info.roleId = AppInfo.getInstance().getRoleId();
		}
		if(Ut.isStringEmpty(info.roleLevel)) {
			info.roleLevel = AppInfo.getInstance().getRoleLevel();
		}
		if(Ut.isStringEmpty(info.serverId)) {
			info.serverId = AppInfo.getInstance().getServerId();
		}
	}

	/**
	 * Reads the "com.welvaren.level" meta-data value and strips a "level_" prefix, so "level_15"
	 * gives 15. A missing value becomes "0", and any exception (no meta-data bundle, a value that
	 * is not a number) leaves the result at 0.
	 */
	private int getLocalOpenThirdPayLevelConfig(Context context) {
		int level = 0;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String levelDesc = appInfo.metaData
					.getString("com.welvaren.level");

			if (levelDesc == null){
				levelDesc = "0";
			}

			level = Integer.parseInt(levelDesc.replace("level_", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * A negative configured level allows third-party pay for every role. Otherwise the role's
	 * level must be at least the configured one, and a roleLevel that cannot be parsed (null or
	 * "abc") gives false.
	 */
	private boolean isCanShowThirdByLevel(WelvarenTradeInfo info, int level){
		if (level < 0){
			return true;
		}
		try {
			int needLevel = Integer.parseInt(info.roleLevel);
			return needLevel >= level;
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void setEnterGame(boolean isEnterGame) {
		GoogleEntry.getInstance().setEnterGame(true);
	}

	/**
	 * Copies the current session's common request info, uid, server id and access token onto the
	 * GoogleEntry singleton, then asks it to check orders using the stored mContext.
	 */
	@Override
	public void checkOrder(Context paramContext) {
		GoogleEntry.getInstance().setCommonParams(
				AppInfo.getInstance().getCommonHttpRequestInfo(""));
		GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().suid);
		GoogleEntry.getInstance().setServerId(AppInfo.getInstance().getServerId());
		GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().access_token);

		GoogleEntry.getInstance().checkOrder(mContext);
	}

	@Override
	public void officialPay(final Context context, final WelvarenTradeInfo info) {
		// Only the first supported store in this order is used: Huawei, OneStore, Samsung, Amazon,
		// Catappult, RuStore. Google Play is used when none of them is supported. The non-Google
		// calls take no callback, so this method reports no result for them.
		if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.HUAWEI)) {
			Ut.logBaseI("进行华为支付");
			huaWeiPay(context, info);
		}else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.ONESTORE)) {
			Ut.logBaseI("进行onestore支付");
			oneStorePay(context, info);
		} else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.SAMSUNG)) {
			Ut.logBaseI("进行三星支付");
			samsungPay(context, info);
		}else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.AMAZON)){
			Ut.logBaseI("进行亚马逊支付");
			amazonPay(context, info);
		}else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.CATAPPULT)) {
			Ut.logBaseI("进行Catappult支付");
			catappultPay(context, info);
		}else if (FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.RUSTORE)) {
			Ut.logBaseI("进行RuStore支付");
			ruStorePay(context, info);
		}else {
			GoogleEntry.getInstance().setCommonParams(
					AppInfo.getInstance().getCommonHttpRequestInfo(""));
			GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().suid);
			// The server id falls back to AppInfo when the trade info has none, but the product
			// below takes info.serverId exactly as it is.
			GoogleEntry.getInstance().setServerId(Ut.isStringEmpty(info.serverId) ? AppInfo.getInstance().getServerId() : info.serverId);
			GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().access_token);

			GoogleProduct product = new GoogleProduct(info.sku, info.serverId,
					SdkManager.getInstance().getUserInfo().suid, info.roleId, info.roleLevel,
					SdkManager.getInstance().getUserInfo().access_token,
					AppInfo.getInstance().getDid(), info.callbackInfo);
			// This callback is the only place in the Google path where onPurchaseResult runs.
			// Result types other than 0, or 2 without one of the listed codes, leave the listener
			// waiting for a later callback.
			GoogleEntry.getInstance().pay(context, product, new ResultCallback(){

				@Override
				public void onCallback(int resultType, String desc, EventParams result) {
					// When result is null, code is null and every equals check against a state
					// code is false, so only resultType decides the outcome.
					String code = result != null ? result.getString("code") : null;
					// Success, cancel and the failed end states are final; the other states are steps.
					if(resultType == 0) {
						onPurchaseResult(true);
					} else if(resultType == 2 || PayState.STATE_ORDER_UNSUCCESSFUL.getCode().equals(code)
							|| PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL.getCode().equals(code)
							|| PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST.getCode().equals(code)
							|| PayState.STATE_NOT_SUPPORTED.getCode().equals(code)) {
						onPurchaseResult(false);
					}
					// Only result type 1 with a code shows a toast.
					if(resultType == 1 && result != null) {
						// The unconsumed-order and not-supported codes both fail the purchase
						// above and, with result type 1, also show a localized toast.
						if(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST.getCode().equals(code)) {
							Ut.toastMsg(context, BaseLanguageUtils.getValue("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
						} else if(PayState.STATE_NOT_SUPPORTED.getCode().equals(code)) {
							Ut.toastMsg(context, BaseLanguageUtils.getValue("谷歌商店版本過低，請更新至最新版本"));
						}
					}
				}
			});
		}
	}

	@Override
	protected void showSelectPayWayDialog(Context context, WelvarenTradeInfo info) {
		PayEntry.startPay(context, info);
	}

	@Override
	public void onStart() {
		// Re-runs the order check on each start with the context stored by init; after release
		// that context is null.
		GoogleEntry.getInstance().checkOrder(mContext);
	}

	@Override
	public void release() {
		GoogleEntry.getInstance().purchaseRelease();
		PayEntry.closePay();
		// Clearing mContext means init has to run again before pay or onStart.
		mContext = null;
	}

	/**
	 * 把充值结果回调给游戏（每次充值只回调一次）
	 */
	public void onPurchaseResult(boolean success) {
		// The field is cleared before the listener is called, so a later call, such as a second
		// Google callback, finds null and returns. The listener is dropped even if its own method
		// throws.
		SsjjPurchaseCallBackListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (listener == null) {
			return;
		}
		if (success) {
			listener.onPurchaseSuccess();
		} else {
			listener.onPurchaseFailure();
		}
	}

	private void doFirebaseAppCheck(final Context context) {
		try {
			// Any Throwable from requesting the token is caught below, so the integrity check can
			// never stop realPay.
			GoogleEntry.getInstance().getIntegrityToken(context, new ResultCallback() {
				@Override
				public void onCallback(int resultType, String desc, EventParams result) {
					// The token stays empty when the request fails, and the server request is
					// still sent with an empty value.
					String token = "";
					if(resultType == 0) {
						Ut.logBaseI("获取integrityToken成功");
						token = result.getString("google_integrity_token");
					} else {
						Ut.logBaseE("获取integrityToken失败");
					}

					HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
					// The POST always goes over the network and carries the common headers and
					// params, the token in one extra param and an empty string in another.
					HttpRequest request = new HttpRequest.Builder()
							.method(HttpRequest.Method.POST)
							.url(NetUrls.sAppCheckUrl)
							.forceNetwork(true)
							.headers(requestInfo.getHeaders())
							.params(requestInfo.getParams())
							.param("wjtcaohsiek", token)
							.param("nctoaekatp", "")
							.build();
					HttpHelper.createDefault().enqueue(request, new HttpCallback() {
						@Override
						public void onSuccess(HttpResult result) {
							Ut.logBaseI("app check result:" + result.getBody());
							JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener() {
								@Override
								public void onSuccess(Object data) {
									String result = (String) data;
									checkResult(result);
								}

								@Override
								public void onFailed(String code, JSONObject json) {
									Ut.logBaseE("app check failed:" + code);
								}

								@Override
								public void onException(Exception e) {
									Ut.logBaseE("app check exception:" + e.getMessage());
								}

								public void checkResult(String result) {
									// The parsed server value counts as a pass only when it is
									// exactly "1" or "true"; either way the result is only logged
									// and does not change the purchase.
									if("1".equals(result) || "true".equals(result)) {
										Ut.logBaseI("app check success");
									} else {
										Ut.logBaseE("app check failed");
									}
								}
							});
						}

						@Override
						public void onFailure(HttpException exception) {
							Ut.logBaseE("app check error:" + exception.getMessage());
						}
					});
				}
			});
		} catch (Throwable e) {
			Ut.logBaseException(e);
		}
	}

	/**
	 * 华为支付
	 * @param context
	 * @param info 支付信息
	 */
	private void huaWeiPay(Context context, WelvarenTradeInfo info) {
		PayInfo product = createThirdSdkProduct(info);
		// The product is built from the trade info plus the logged-in user's suid and token, and
		// the call passes no callback.
		HuaWeiEntry.getInstance().pay(context, product);
	}

	/**
	 * onestore支付
	 * @param context
	 * @param info 支付信息
	 */
	private void oneStorePay(Context context, WelvarenTradeInfo info) {
		PayInfo product = createThirdSdkProduct(info);
		OneStoreEntry.getInstance().pay(context, product);
	}

	/**
	 * 三星支付
	 * @param context
	 * @param info 支付信息
	 */
	private void samsungPay(Context context, WelvarenTradeInfo info) {
		PayInfo product = createThirdSdkProduct(info);
		SamsungEntry.getInstance().pay(context, product);
	}

	/**
	 * 亚马逊支付
	 * @param context
	 * @param info 支付信息
	 */
	private void amazonPay(Context context, WelvarenTradeInfo info){
		PayInfo product = createThirdSdkProduct(info);
		AmazonEntry.getInstance().pay(context, product);
	}

	/**
	 * Catappult支付
	 * @param context
	 * @param info 支付信息
	 */
	private void catappultPay(Context context, WelvarenTradeInfo info) {
		PayInfo product = createThirdSdkProduct(info);
		CatappultEntry.getInstance().pay(context, product);
	}

	/**
	 * RuStore支付
	 * @param context
	 * @param info 支付信息
	 */
	private void ruStorePay(Context context, WelvarenTradeInfo info) {
		PayInfo product = createThirdSdkProduct(info);
		RuStoreEntry.getInstance().pay(context, product);
	}
	/**
	 * 判断是否快速点击
	 * @return false 不是快速点击
	 */
	private boolean isFastDoubleClick() {
		// Example: the last accepted call was at 5000 ms and this one is at 5600 ms, a gap of 600,
		// so it is a fast click. mLastClickTime is not updated, so the one-second window counts
		// from the last accepted call. A gap of 0 or of 1000 or more passes.
		long lastTime = SystemClock.elapsedRealtime();
		long timeD = lastTime - mLastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		mLastClickTime = lastTime;
		return false;
	}

	/**
	 * 创建商品实体
	 * @param info 支付信息
	 * @return 商品实体
	 */
	private PayInfo createThirdSdkProduct(WelvarenTradeInfo info) {
		// Takes the same fields in the same order as the GoogleProduct built in officialPay,
		// reading suid and token from the current user.
		PayInfo product = new PayInfo(info.sku, info.serverId, SdkManager.getInstance().getUserInfo().suid,
                info.roleId, info.roleLevel, SdkManager.getInstance().getUserInfo().access_token,
                AppInfo.getInstance().getDid(), info.callbackInfo);
		return product;
    }

	/**
	 * 检测充值的基本参数合法性
	 * @param info 支付信息
	 * @return true 合法；false 不合法
	 */
	private boolean checkPayParamLegal(WelvarenTradeInfo info) {
		// Null is the only case checked; empty sku or role fields pass here, and the role and
		// server fields are filled later by initDefaultPayValue.
		if(info == null) {
			return false;
		}

		return true;
	}
}

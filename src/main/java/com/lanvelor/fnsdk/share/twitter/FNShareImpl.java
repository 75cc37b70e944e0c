/*
 * Offers one Twitter share target and passes shares to the Twitter tweet composer. init registers
 * the key under the name "twitter" and initializes the Twitter SDK with FNConfigEN.CLIENT_ID.
 * share refuses keys that were not registered (so init must run first) and null items. doShare
 * then picks an image and builds the text, and doShareEntry runs a permission check. Its callback
 * calls doTwitterShare, which turns the IShareCallback result into the listener's onSucceed or
 * onFail. The outcome always reaches the caller through the listener, never through a return
 * value.
 */
package com.lanvelor.fnsdk.share.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.IShareCallback;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {

	@Override
	public boolean isSurport(String strShareTo) {
		return mSurportList.contains(strShareTo);
	}

	@Override
	public boolean checkShare(String strShareTo) {
		// Always true; problems surface only as onFail from the share callback or the catch in
		// doTwitterShare.
		return true;
	}

	@Override
	public Bitmap getIcon(String strShareTo) {
		return mIcons.get(strShareTo);
	}

	@Override
	public String getName(String strShareTo) {
		return mNames.get(strShareTo);
	}

	public static String TO_moments = "twitter_moments";
	public static String SHARE_NAME = "twitter";

	/**
	 * Parallel records keyed by the share-target string, written together by addSurportList and
	 * cleared together by reset.
	 */
	private final List<String> mSurportList = new ArrayList<String>();
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

	private void reset() {
		mIcons.clear();
		mNames.clear();
		mSurportList.clear();
	}

	private void addSurportList(final String strShareTo, final String name) {
		mSurportList.add(strShareTo);
		mNames.put(strShareTo, name);
		// Relies on init having set mActivity just before, since ShareUtil builds the icon from
		// it.
		mIcons.put(strShareTo, ShareUtil.getShareIcon(mActivity, strShareTo));
	}

	@Override
	public List<String> getSurportList() {
		return mSurportList;
	}

	private boolean hasInit = false;
	private Activity mActivity = null;

	@Override
	public void init(Activity act) {
		mActivity = act;
		// Clearing first keeps repeated init calls from duplicating the single key.
		reset();

		addSurportList(TO_moments, SHARE_NAME);


		// 注册twitter
		Twitter.initialize(act,  FNConfigEN.CLIENT_ID);
	}

	@Override
	public void share(Activity act, String strShareTo, FNShareItem item,
			FNShareListener listener) {

		if (!isSurport(strShareTo)) {
			// A null activity here means init never ran, which is the usual reason no key matches.
			if (mActivity == null) {
				LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
			}
			if (listener != null) {
				listener.onFail(item, "不支持分享到 " + strShareTo);
			}
			return;
		}

		if(item == null){
			if (listener != null) {
				listener.onFail(item, "參數有誤 item = " + item);
			}
			return;
		}

		mActivity = act;

		if (!hasInit) {
			hasInit = true;

		}

		// The boolean result is dropped; doShare returns true in every case anyway.
		doShare(act, strShareTo, item, listener);

	}

	private boolean doShare(final Activity act, final String strShareTo, final FNShareItem item,
			final FNShareListener listener) {
		String url = item.link;
		String desc = item.desc;

		// Image priority is imagePath, then imageUrl, then thumbPath; for example empty imagePath,
		// imageUrl "u" and thumbPath "t" give "u", and all empty give "".
		String img = "";
		if (!TextUtils.isEmpty(item.imagePath)) {
			img = item.imagePath;
		} else if (!TextUtils.isEmpty(item.imageUrl)) {
			img = item.imageUrl;
		} else if (!TextUtils.isEmpty(item.thumbPath)) {
			img = item.thumbPath;
		}

		LogUtil.i("twitter share text : " + "desc: " + desc + ", link：" + url);
		LogUtil.i("twitter share image :" + img);

		// If desc is empty, the text is the link alone. If link is empty, the text
		// is desc alone.
		String text = desc;
		if (!(TextUtils.isEmpty(url))) {
			text = TextUtils.isEmpty(desc) ? url : desc + "\n" + url;
		}

		doShareEntry(act, text, img, item, listener);

		return true;
	}

	private void doShareEntry(final Activity act, final String text, final String imgUrl,
			final FNShareItem item, final FNShareListener listener){
		// The callback ignores its code, message and params, so doTwitterShare runs whenever
		// PermissionUtils invokes it, whatever the check found.
		PermissionUtils.doSharePermissionCheck(act,imgUrl,
				new SsjjFNListener() {
					@Override
					public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
						doTwitterShare(act,text, imgUrl, item, listener);
					}
				});
	}


	private void doTwitterShare(Activity act, String text, String imgUrl,
								final FNShareItem item, final FNShareListener listener){
		// Only exceptions thrown while the call itself runs are caught here; results reported
		// later arrive through the callback methods.
		try{
			TwitterShare.doTwitterShare(act, text, imgUrl, new IShareCallback() {
				@Override
				public void onSuccess(String shareResult) {
					// The result string is only logged; the listener receives just the original
					// item.
					LogUtil.i("share suc : " + shareResult);
					if (listener != null) {
						listener.onSucceed(item);
					}
				}

				@Override
				public void onFailed(String errorResult) {
					LogUtil.i("share failed : " + errorResult);
					if (listener != null) {
						listener.onFail(item, "分享失敗： " + errorResult);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			LogUtil.i("share failed : " + e.getMessage());
			if (listener != null) {
				listener.onFail(item, "分享失敗");
			}
		}
	}


	@Override
	public void release(Activity act) {

	}

}

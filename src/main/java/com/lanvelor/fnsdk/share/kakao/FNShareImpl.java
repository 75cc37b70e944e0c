/*
 * Offers two Kakao share targets to the SDK's share framework and sends shares to the Kakao Talk
 * app. init stores the activity and registers both target keys under the display name "Kakao",
 * each with an icon from ShareUtil; isSurport, getName, getIcon and getSurportList read those
 * records. share needs init to have run, because any key that was not registered is refused
 * through the listener. It also refuses a null item, then doShare builds an ACTION_SEND intent for
 * the Kakao Talk package. release does nothing.
 */
package com.lanvelor.fnsdk.share.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.welvaren.utils.Ut;

import java.io.File;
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
		// Always true, so callers get no advance check; a missing Kakao Talk app is only found
		// when doShare starts the intent.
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

	/**
	 * Both keys are registered by init and share the same display name; they are non-final, so
	 * init registers whatever values they hold when it runs.
	 */
	public static String TO_messages = "kakao_moments";
	public static String TO_messages2 = "kakao_messages";

	/**
	 * Three collections kept in step by the share-target key: addSurportList writes all three
	 * together and reset clears all three.
	 */
	private final List<String> mSurportList = new ArrayList<String>();
	private final Map<String, String> mNames = new HashMap<>();
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

	private void reset() {
		mIcons.clear();
		mNames.clear();
		mSurportList.clear();
	}

	private void addSurportList(String strShareTo, String name) {
		mSurportList.add(strShareTo);
		mNames.put(strShareTo, name);
		// ShareUtil reads mActivity, which is why init assigns the activity before adding targets.
		mIcons.put(strShareTo, ShareUtil.getShareIcon(mActivity, strShareTo));
	}

	@Override
	public List<String> getSurportList() {
		// Returns the field itself, so a caller that changes this list also changes what isSurport
		// accepts.
		return mSurportList;
	}

	private boolean hasInit = false;
	private Activity mActivity = null;

	@Override
	public void init(Activity act) {
		mActivity = act;
		// Clearing first keeps a second init from adding duplicate keys to the list.
		reset();

		addSurportList(TO_messages, "Kakao");
		addSurportList(TO_messages2, "Kakao");
	}

	@Override
	public void share(Activity act, String strShareTo, FNShareItem item,
			FNShareListener listener) {

		if (!isSurport(strShareTo)) {
			// A null activity means init never ran, so no key is registered and every share lands
			// here; the log line points to that cause.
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

		// Later calls see the activity from the most recent share rather than the one given to
		// init.
		mActivity = act;

		if (!hasInit) {
			hasInit = true;

		}

		doShare(act, strShareTo, item, listener);

	}

	/**
	 * Hands the description and link (and the image file as a stream, when the item has one) to the
	 * Kakao Talk app in a plain share intent. onSucceed once the app is started, onFail when it
	 * cannot be; share() ignores the return value.
	 */
	private boolean doShare(final Activity act,
			final String strShareTo, final FNShareItem item,
			final FNShareListener listener) {
		// For example, desc "Hi" and link "L" give "Hi\nL"; an empty desc gives "L", and an empty
		// link leaves desc unchanged.
		String text = item.desc;
		if (!TextUtils.isEmpty(item.link)) {
			text = TextUtils.isEmpty(text) ? item.link : text + "\n" + item.link;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.kakao.talk");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// An image switches the MIME type, while the text stays in EXTRA_TEXT; the read grant lets
		// Kakao Talk open the content Uri from Ut.getFileUri.
		if (!TextUtils.isEmpty(item.imagePath)) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Ut.getFileUri(act, new File(item.imagePath)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.e("Share to kakao fail: " + e.getMessage());
			if (listener != null) {
				listener.onFail(item, "分享失敗： Kakao Talk not installed");
			}
			return false;
		}
		if (listener != null) {
			listener.onSucceed(item);
		}
		return true;
	}

	@Override
	public void release(Activity act) {
		// Kakao 无需销毁

	}

}

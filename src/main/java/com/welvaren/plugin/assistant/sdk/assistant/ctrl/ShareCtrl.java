/*
 * Shows a dialog with five share targets, carries out the chosen share, and reports outcomes to a
 * server in the background. show builds the dialog through buildShareLayout, which also fills
 * static tables indexed by button position. Each button's tag is that position, and doShare maps
 * it to a type id from 1 to 5. doShare records stage, type, status and code in static fields,
 * sends Facebook and Google+ through their own flows, and for Weixin and the system chooser
 * validates the data, prepares icon images and sends. Results reach ServerConfig.sendShareResult2
 * through ResultQueryTask, either directly or from a two-minute timer scheduled after a Weixin
 * send.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.StringRes;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantState;
import com.welvaren.plugin.assistant.sdk.assistant.model.ShareData;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ShareDialogFactory;
import com.welvaren.plugin.assistant.sdk.share.AssisFBShareDoc;
import com.welvaren.plugin.assistant.sdk.share.AssisFBShareInformation;
import com.welvaren.plugin.assistant.sdk.share.ShareWeixin;
import com.welvaren.plugin.assistant.sdk.util.BitmapUtil;
import com.welvaren.plugin.assistant.sdk.util.ErrorHandler;
import com.welvaren.plugin.assistant.sdk.util.SdkException;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.plugin.assistant.sdk.util.ToastUtil;
import com.welvaren.utils.Ut;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShareCtrl {
    /**
     * Holds the dialog currently on screen. createShareDialog dismisses any earlier one before
     * replacing it, and a button tap clears it.
     */
    private static Dialog dialog;

    /**
     * Sends one share result off the main thread. execute must receive four ints in this order:
     * stage, type, result, errCode.
     */
    public static class ResultQueryTask extends AsyncTask<Integer, Void, String> {

        protected String queryResult(Integer... para) {
            try {
                int stage = para[0];
                int type = para[1];
                int result = para[2];
                int errCode = para[3];
                String response = ServerConfig.sendShareResult2(stage, type,
                        result, errCode);
                Ut.logAssistantI(
                        TAG,
                        String.format("result, %d, %d, %d, %d", stage, type,
                                result, errCode));
                return response;

            } catch (SdkException e) {
                e.printStackTrace();
                ErrorHandler.handle(e);
            }
            return null;
        }

        /**
         * Runs on the main thread once the send finishes. It clears the static shareTask reference
         * and does not use the response.
         */
        protected void onResultDone(String response) {
            shareTask = null;
        }

        @Override
        protected String doInBackground(Integer... para) {
            return queryResult(para);
        }

        @Override
        protected void onPostExecute(String response) {
            onResultDone(response);
        }
    }

    /**
     * Opens the share dialog for a message. The payload is cast to ShareData only when the view is
     * tapped.
     */
    static class ShareClickListener implements OnClickListener {
        Context context;
        AssistantMessage message;

        ShareClickListener(Context context, AssistantMessage message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            ShareCtrl.show(context, (ShareData) message.payload);
        }
    }

    public static final String TAG = "i";
    /**
     * Both arrays are rebuilt by buildShareLayout and indexed by button position. getShareTypeId
     * and getShareMessage therefore rely on show having built the layout first.
     */
    private static int[] sItems;
    private static String[] sItemNames;

    /**
     * buildShareLayout replaces this with the five keys. Until then its five slots are null.
     */
    private static String[] sShareKeys = new String[5];
    /**
     * These result fields start at -1 and are set by doShare: stage 2, type 1 to 5, status 0, code
     * 0. Status later becomes 1 when Weixin is missing and 3 when a send fails.
     */
    private static int shareStage = -1;
    private static int shareType = -1;
    private static int shareCode = -1;
    private static int shareStatus = -1;
    /**
     * The task started by sendShareResult. It is cancelled and replaced when another result is
     * sent.
     */
    private static ResultQueryTask shareTask;

    /**
     * Requires the host app to declare an activity named after its own package plus
     * .wxapi.WXEntryActivity. If that activity is absent, it shows a long toast naming the missing
     * class and returns false. Any exception also yields false.
     */
    private static boolean checkWeixinEntry(Context context) {
        try {
            String WXEntry = context.getPackageName()
                    + ".wxapi.WXEntryActivity";
            if (!Ut.hasActivity(context, context.getPackageName(),
                    WXEntry)) {
                String msg = StringRes.getString("無法進行微信分享，您可嘗試在更多裏分享！");
                msg += "\n(" + StringRes.getString("未定義") + WXEntry + ")";
                msg += "\n";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                Log.i(TAG, msg);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Dismissing first ensures that only one share dialog is tracked at a time.
     */
    private static Dialog createShareDialog(Context context) {
        dismissDialog();
        dialog = ShareDialogFactory.create(context);
        return dialog;
    }

    /**
     * Each button uses the same listener. It reads the tag to learn which target was tapped, runs
     * doShare, and then dismisses the dialog, even when doShare returned early.
     */
    public static void show(final Context context, final ShareData shareData) {
        final Dialog dialog = createShareDialog(context);
        final String title = StringRes.getString("分享遊戲到");
        dialog.setContentView(buildShareLayout(context, title,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // buildShareLayout sets each tag to the loop index, so index runs from 0
                        // to 4.
                        int index = (Integer) v.getTag();
                        doShare(context, index, shareData);
                        dismissDialog();
                    }
                }));

        dialog.show();
    }

    /**
     * Builds a vertical panel with a title and then a horizontal row of five buttons, each above
     * its label. Besides returning the view, it rewrites the static tables that doShare reads.
     * buttonBgs, texts, sItemNames, sItems and iShareKeys must therefore keep the same length and
     * order.
     */
    private static View buildShareLayout(Context context,
            String title, OnClickListener listener) {

        LinearLayout sharePanel = new LinearLayout(context);
        sharePanel.setBackgroundDrawable(ResourceLoader.load("dlg_bg_web.9.png"));
        int hPadding = AssistantUiHelper.dpToPx(20);

        sharePanel.setPadding(hPadding, AssistantUiHelper.dpToPx(15), hPadding,
                AssistantUiHelper.dpToPx(10));
        sharePanel.setOrientation(LinearLayout.VERTICAL);
        sharePanel.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams messageLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView messageView = new TextView(context);
        messageLayout.gravity = Gravity.CENTER;
        messageView.setLayoutParams(messageLayout);
        messageView.setTextColor(0xffeeeeee);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AssistantUiHelper.dpToPx(18));
        messageView.setText(title);
        messageView.setGravity(Gravity.CENTER);
        sharePanel.addView(messageView);

        LinearLayout buttonPanel = new LinearLayout(context);
        LinearLayout.LayoutParams buttonPanelLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonPanelLayout.topMargin = AssistantUiHelper.dpToPx(10);
        buttonPanel.setLayoutParams(buttonPanelLayout);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setGravity(Gravity.CENTER);
        sharePanel.addView(buttonPanel);

        Drawable[] buttonBgs = new Drawable[] {
                AssistantUiHelper.createPressedStateDrawable("icon_fb.png"),
                AssistantUiHelper.createPressedStateDrawable("icon_gg.png"),
                AssistantUiHelper
                        .createPressedStateDrawable("icon_wx_haoyou.png"),
                AssistantUiHelper
                        .createPressedStateDrawable("icon_wx_pengyouquan.png"),
                AssistantUiHelper.createPressedStateDrawable("icon_more.png") };
        String[] texts = {
                StringRes.getString("Facebook好友"),
                StringRes.getString("Google+好友"),
                StringRes.getString("微信好友"),
                StringRes.getString("微信朋友圈"),
                StringRes.getString("更多"), };
        sItemNames = new String[] { StringRes.getString("即將分享給fackbook好友..."),
                StringRes.getString("即將分享給google+好友..."),
                StringRes.getString("即將分享給微信好友..."),
                StringRes.getString("即將分享到微信朋友圈..."),
                StringRes.getString("即將分享..."), };
        // A type id is the position plus one. Index 0 (Facebook) maps to 1, index 1 (Google+) to
        // 2, index 2 (Weixin friend) to 3, index 3 (Weixin timeline) to 4, and index 4 (system
        // chooser) to 5.
        sItems = new int[] { 1, 2, 3, 4, 5 };
        String[] iShareKeys = new String[] { "fbfriend", "ggfriend", "friend",
                "timeline", "more" };
        sShareKeys = iShareKeys;
        for (int i = 0; i < texts.length; i++) {
            LinearLayout buttonlayout = new LinearLayout(context);
            int padding = AssistantUiHelper.dpToPx(10);

            buttonlayout.setPadding(padding, AssistantUiHelper.dpToPx(0),
                    padding, AssistantUiHelper.dpToPx(5));
            buttonlayout.setOrientation(LinearLayout.VERTICAL);
            buttonlayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = AssistantUiHelper
                    .scaledLinearParams(buttonBgs[i],
                            AssistantConfig.buttonScale);
            Button button = new Button(context);

            button.setLayoutParams(layoutParams);
            button.setBackgroundDrawable(buttonBgs[i]);
            button.setOnClickListener(listener);
            // The tag carries the button position back to the click listener set up in show.
            button.setTag(i);
            buttonlayout.addView(button);

            LinearLayout.LayoutParams textlayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView text = new TextView(context);
            textlayout.topMargin = AssistantUiHelper.dpToPx(6);
            text.setLayoutParams(textlayout);
            text.setText(texts[i]);
            buttonlayout.addView(text);

            text.setTextColor(0xffeeeeee);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AssistantUiHelper.dpToPx(14));

            buttonPanel.addView((buttonlayout));

        }

        return sharePanel;

    }

    private static String getShareMessage(int index) {
        return sItemNames[index];
    }

    private static int getShareTypeId(int index) {
        return sItems[index];
    }

    /**
     * Encodes the bitmap once. While the bytes still exceed ShareWeixin.SIZE_32K, it rescales to
     * each target size in turn and re-encodes, stopping at the first result that fits or after
     * three tries. The input bitmap is recycled before the method returns, so callers must not
     * draw it afterwards.
     */
    public static byte[] compressThumb(Bitmap bitmap) {
        byte[] thumbData = null;
        thumbData = BitmapUtil.bitmapToBytes(bitmap, false);

        Ut.logAssistantI(TAG, "shareWeb, thumbData, len = "
                + thumbData.length + ", w = " + bitmap.getWidth() + ", h = "
                + bitmap.getHeight());

        int dw = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth()
                : bitmap.getHeight();

        // The first target is the longer side capped at 114. A 200×150 icon gives dw 200 and tries
        // 114 first. An 80×100 icon gives dw 100 and tries 100, then 90, then 60.
        int[] sizes = new int[] { dw > 114 ? 114 : dw, 90, 60 };
        for (int i = 0; i < 3; i++) {
            if (thumbData == null || thumbData.length <= ShareWeixin.SIZE_32K) {
                break;
            }
            int size = sizes[i];
            Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, size, size, true);
            thumbData = BitmapUtil.bitmapToBytes(scaledBitmap, true);
            scaledBitmap.recycle();
            Ut.logAssistantI(TAG, "shareWeb, thumbData, len = "
                    + thumbData.length + ", w = " + scaledBitmap.getWidth()
                    + ", h = " + scaledBitmap.getHeight());
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        return thumbData;
    }

    /**
     * Returns false at once for null data. Otherwise it checks the link with WebCtrl.isValidUrl
     * and requires a non-blank title and description. Every failed check is logged before the
     * combined result is returned, so one call reports all missing fields.
     */
    private static boolean validateShareData(Context context,
            final ShareData shareData) {
        boolean success = true;
        if (shareData == null) {
            Log.i(TAG, "share DataGame = null");
            return false;
        }

        if (!WebCtrl.isValidUrl(shareData.link)) {
            Log.i(TAG, "分享链接未设置！");
            success = false;
        }

        if (shareData.title == null || shareData.title.trim().length() == 0) {
            Log.i(TAG, "分享标题未设置！");
            success = false;
        }

        if (shareData.description == null
                || shareData.description.trim().length() == 0) {
            Log.i(TAG, "分享描述未设置！");
            success = false;
        }

        return success;
    }

    /**
     * Entry point for a tapped target. Facebook, and Google+ when available, return early. Every
     * other path checks the data, saves the app icon and a thumbnail, then sends through Weixin or
     * the system chooser and shows a success or failure toast.
     */
    private static void doShare(Context context, int index,
            final ShareData shareData) {
        // These statics are later read by ensureWeixinInstalled and scheduleTimeout when they
        // report results.
        shareStage = 2;
        shareType = getShareTypeId(index);
        shareStatus = 0;
        shareCode = 0;

        // Both Weixin targets must pass the install and entry-activity checks before any data is
        // prepared.
        if (shareType == 3 || shareType == 4) {
            if (!ensureWeixinInstalled(context)) {
                return;
            }
        } else if (shareType == 1) {// facebook
            AssisFBShareDoc doc = new AssisFBShareDoc();
            doc.name = shareData.title;
            doc.description = shareData.description;
            doc.inviteCode = "";
            doc.picture = shareData.picture;
            doc.picture="http://cdn.example/upload/png/2015/06/201506071619297113.png";
            doc.link = shareData.link;
            Log.i("link.icon", shareData.picture);

            AssisFBShareInformation.getInstance().FBShareInit(
                    (Activity) context, doc);
            AssisFBShareInformation.getInstance().shareToFB();
            // The shared flag is set as soon as the Facebook flow starts, not when the share
            // completes.
            AssistantState.shared = true;
            return;
        } else if (shareType == 2) {
            // [Google+]

            // check if device has Google Play Service installed or not
            int status = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(context);

            // if the service is available, share through Google+
            if (status == ConnectionResult.SUCCESS) {

                // Builds a plain-text Google+ share containing the description and link. Uri.parse
                // gives no check of its own, which is why validation matters elsewhere.
                Intent shareIntent = new PlusShare.Builder(context)
                        .setType("text/plain")
                        .setText(shareData.description)
                        .setContentUrl(Uri.parse(shareData.link)).getIntent();

                // When Google Play services is available, the method ends here without reaching
                // the result bookkeeping below.
                context.startActivity(shareIntent);
                return;

            } else {
                Toast.makeText(context, "Please install Google Service",
                        Toast.LENGTH_SHORT).show();
            }

        }

        if (!validateShareData(context, shareData)) {
            String msg = StringRes.getString("暫無分享數據！");
            ToastUtil.show(context, msg);
            return;
        }

        String url = shareData.link;
        // The token parameters are joined with ? when the link has no query and with & when it
        // already contains ?. For example, a link ending in page gets page?tokens, and one ending
        // in page?a=1 gets page?a=1&tokens.
        if (shareData.appendLogin) {
            String operator = "?";
            if (shareData.link.indexOf("?") >= 0) {
                operator = "&";
            }
            String tokenParams = AssistantManager.getInstance()
                    .buildTokenParams();
            url = shareData.link + operator + tokenParams;
        }

        String title = shareData.title;
        String description = shareData.description;

        // for weixin
        String iconPath = ServerConfig.getImageDirPath() + "/";
        // Both Weixin image files share the name from getImageName. The icon is saved as that name
        // with .png, and the thumbnail with 2.png.
        String thumbPath = BitmapUtil.getImageName(context);
        String iconImagePathForWx = iconPath + "/" + thumbPath + ".png";
        String iconThumbPathForWx = iconPath + "/" + thumbPath + "2.png";
        Bitmap imageBitmap = BitmapUtil.toCircleBitmap(BitmapUtil.loadBitmap(context,
                BitmapUtil.getAppIcon(context, context.getPackageName())));
        BitmapUtil.saveBitmap(imageBitmap, iconImagePathForWx);

        // compressThumb recycles imageBitmap, so saveBitmap has to run before it.
        byte[] thumbData = compressThumb(imageBitmap);
        BitmapUtil.saveBytes(thumbData, iconThumbPathForWx);
        boolean result = false;
        // This local reads the same type id again and hides the static shareType inside the
        // method.
        int shareType = getShareTypeId(index);
        if (shareType == 3 || shareType == 4) {
            // [WEIXIN]
            boolean timeline = isWeixinTimeline(index);
            if (!isWeixinAppIdSet(context)) {
                String msg = StringRes.getString("暫無數據");
                ToastUtil.show(context, msg);
                return;
            }
            ShareWeixin weixin = new ShareWeixin(context);
            result = weixin.shareWeb(timeline, url, title, description,
                    thumbData);
            // This send's transaction becomes the key for a two-minute timer that reports status 2
            // with code 11.
            String transaction = ShareWeixin.getLastTransaction();
            scheduleTimeout(transaction);
        } else if (shareType == 5) {
            // The chooser text is a localized prefix, then the title, a colon and newline, the
            // description, a space and the final url.
            String content = StringRes.getString("來自 ") + title + ": \n"
                    + description + " " + url;
            result = shareMore(context, title, content, null);

        }

        String msg = "";
        if (result) {
            msg = getShareMessage(index);
        } else {
            msg = StringRes.getString("分享失敗！");
        }

        SdkLog.debug(TAG, "shareWeb, url = " + url);
        ToastUtil.show(context, msg);
        // Only a failed send changes the status to 3. Nothing here reports it to the server.
        if (!result) {
            shareStatus = 3;
        }

    }

    /**
     * If Weixin is not installed, this shows a toast, records status 1, reports the result at once
     * and returns false. If only the entry activity is missing, it shows checkWeixinEntry's toast
     * and reports nothing.
     */
    private static boolean ensureWeixinInstalled(Context context) {
        if (!isWeixinInstalled(context)) {
            ToastUtil.show(context,
                    StringRes.getString("您未安裝微信，分享取消！"));
            shareStatus = 1;
            sendShareResult(shareStage, shareType, shareCode, 1);
            return false;
        }
        if (!checkWeixinEntry(context)) {
            return false;
        }
        return true;
    }

    private static boolean isWeixinAppIdSet(Context context) {
        if (ShareWeixin.APP_KEY == null
                || ShareWeixin.APP_KEY.trim().length() == 0) {
            Log.i(TAG, "未设置微信APPID");
            return false;
        }
        return true;
    }

    private static boolean isWeixinTimeline(int index) {
        return index == 3;
    }

    /**
     * Detects Weixin by asking Ut.hasActivity for a known entry activity inside the Weixin
     * package.
     */
    public static boolean isWeixinInstalled(Context context) {
        if (Ut.hasActivity(context, "com.tencent.mm",
                "com.tencent.mm.plugin.base.stub.WXEntryActivity")) {
            return true;
        }
        return false;
    }

    private static boolean shareMore(Context context, String subject,
            String content, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (path != null && path.length() > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            intent.setType("image/*");
        }
        context.startActivity(Intent.createChooser(intent,
                StringRes.getString("分享到")));
        Ut.logAssistantI(TAG, String.format("shareMore, %s, %s, %s",
                subject, content, path));
        return true;
    }

    /**
     * Cancels any pending task started here before starting a new one, so only the latest report
     * is tracked. cancel(true) may interrupt a send already running.
     */
    public static void sendShareResult(int stage, int type, int status,
            int code) {
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        shareTask = new ResultQueryTask();
        shareTask.execute(stage, type, status, code);
    }

    /**
     * Maps a Weixin transaction to the timer that will report its timeout.
     */
    private static Map<String, Timer> timers = new HashMap<String, Timer>();

    /**
     * Captures stage and type when the timer is scheduled, so later shares cannot alter what this
     * timeout reports. After 120 seconds it sends status 2 and code 11 from the timer's own
     * thread.
     */
    public static void scheduleTimeout(final String transaction) {

        Timer timer = new Timer();

        final int stage = shareStage;
        final int type = shareType;
        final int status = 2;
        final int code = 11;
        final String e = transaction;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Ut.logAssistantI(TAG, "wx call back fail. transaction = "
                        + e);
                // The timer thread has no message loop, so prepare creates one before the
                // AsyncTask starts. loop then keeps the thread running and processing messages.
                Looper.prepare();

                ResultQueryTask queryTask = new ResultQueryTask();
                queryTask.execute(stage, type, status, code);
                Looper.loop();

                Map<String, Timer> timers = ShareCtrl.timers;
                timers.remove(e);
            }

        }, 120 * 1000);
        Map<String, Timer> timers = ShareCtrl.timers;
        // The timer is stored under its transaction so that it can be looked up by that key later.
        timers.put(transaction, timer);
    }
}

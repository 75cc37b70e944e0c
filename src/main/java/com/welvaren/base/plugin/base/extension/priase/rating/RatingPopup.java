/*
 * Handles rating for the GOOGLE store: init hands off to GoogleInAppReview, and showRatingDialog
 * shows a bottom PopupWindow holding a ViewMockStorePraise over a dimmed Activity. It reports a
 * chosen score, or a dismissal without one, to the caller's PraiseCallback. showPraise tries the
 * in-app review while its stored flag is unset and otherwise calls openStore. That first path sets
 * the flag, so later calls also take openStore. The popup and its listeners are built once per
 * instance, while rated, showingContext and showingCallback are rewritten on each show. Contexts
 * passed to the dialog methods must be Activities, since they are cast.
 */
package com.welvaren.base.plugin.base.extension.priase.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welvaren.base.plugin.base.extension.priase.ui.ViewMockStorePraise;
import com.welvaren.base.plugin.base.utils.ui.popup.widget.BottomPopup;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * Provides rating dialog.
 */
public class RatingPopup implements PraiseHandler {

    // whether a score was chosen before the popup was dismissed
    private boolean rated;

    /**
     * Created on the first showRatingDialog call and kept for the life of this handler.
     */
    private PopupWindow popupWindow;
    /**
     * Rebuilt on every showRatingDialog so the content view carries that call's context and
     * callback.
     */
    private ViewMockStorePraise praiseView;
    // the Activity and callback of the latest show, which the dismiss listener answers
    private Context showingContext;
    private PraiseCallback showingCallback;

    @Override
    public void init(Context context){
        GoogleInAppReview.init(context);
    }

    @Override
    public void showPraise(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener){
        //google商店弹窗，如果google内部弹窗可用 就尝试拉起内部弹窗，如果内部弹窗已经显示过了，就直接展示google商店引导
        boolean isShowed = Ut.getBooleanParam(context, "store_priase", "key_google_internal_show",false);
        // The in-app path is taken only when GoogleInAppReview initialised and
        // key_google_internal_show under store_priase reads false.
        if(GoogleInAppReview.isInitialized() && !isShowed){
            Ut.logBaseI("43_GoolgeReview","Google商店应用内弹窗引导");
            GoogleInAppReview.requestReview(context, listener);
            // Set straight after the request is issued, before its asynchronous result is known,
            // so a failed or unseen in-app attempt still counts as used.
            Ut.setBooleanParam(context, "store_priase", "key_google_internal_show",true);
        }else{
            Ut.logBaseI("43_GoolgeReview","Googles商店引导");
            openStore(context, listener);
        }
    }

    @Override
    public void showRatingDialog(final Context context, final SsjjHaiWaiParams params, final PraiseCallback callback){
        // Reset so that a dismissal during this show counts as a cancel unless onScore marks it
        // rated first.
        rated = false;
        showingContext = context;
        showingCallback = callback;

        // The window and its listeners are built once and reused. The dismiss listener reads the
        // context and callback of the latest call.
        if(popupWindow == null){
            BottomPopup.PopupWindowBuilder builder = new BottomPopup.PopupWindowBuilder(context, null);
            popupWindow = new BottomPopup(builder);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new PaintDrawable());


            // An ACTION_DOWN outside the popup's bounds, or any ACTION_OUTSIDE event, is consumed
            // here rather than passed on to the popup's own handling. For example, a popup 600
            // wide and 400 high consumes a press at (650, 100) or at (10, -5). A width of -1 is
            // replaced by 999999, so only y and negative x can then fall outside.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            && ((x < 0) || (x >= (popupWindow.getWidth() != -1 ?
                            popupWindow.getWidth() : 999999))
                            || (y < 0) || (y >= popupWindow.getHeight()))) {
                        return true;
                    }
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });


            // Undimming the window and the cancel report both live here, so every way the popup
            // closes restores alpha 1.0; it reads showingContext and showingCallback, the values
            // from the latest show.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha((Activity)showingContext,1.0f);
                    if(!rated && showingCallback != null){
                        showingCallback.onCancel();
                    }
                }
            });
        }
        // onScore sets rated before dismissing, so the dismiss listener skips onCancel. The score
        // then goes to the caller's callback after the popup has closed.
        praiseView = ViewMockStorePraise.create(context, new PraiseCallback() {
            @Override
            public void onScore(String score) {
                rated = true;
                dismissPopup((Activity)context);
                if (callback != null) {
                    callback.onScore(score);
                }
            }
            @Override
            public void onCancel() {
                // Leaving rated false makes the dismiss listener report onCancel to the caller's
                // callback; this handler does not call it itself.
                rated = false;
                dismissPopup((Activity)context);
            }
        });

        // Both casts here and in the view's callbacks require the context to be an Activity.
        showPopup((Activity)context, praiseView);

    }

    /**
     * helper method to open the app in the Google Play Store.
     *
     * @param context context.
     */
    public static void openStore(Context context,final SsjjHaiWaiListener listener) {
        // A null context returns without calling the listener, so the caller gets no result at
        // all.
        if (context == null) {
            return;
        }
        final String appPackageName = context.getPackageName();
        // Tries the Play Store app first; only if that fails is the web details page opened as a
        // fallback, and a failure there gives code 1 plus a toast.
        if (!openMarketApp(context, appPackageName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                //防止跳转页面失败(网络问题)，跳转到商店失败回调
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                context.startActivity(intent);

                if(listener != null){
                    //回调结果 执行成功
                    listener.onCallback(0,"open store suc",null);
                }
            } catch (Exception e) {
                if(listener != null){
                    //回调结果 页面打开失败
                    listener.onCallback(1,"open store failed",null);
                }
                Toast.makeText(context, "you need install google play", Toast.LENGTH_SHORT).show();
            }
        }else{
            //特殊逻辑，包名的市场、应用商店存在应用，提前打开到商店对应页面，判定为引导成功
            //回调结果 执行成功
            if(listener != null){
                // Success is reported as soon as the store activity starts; nothing tells whether
                // the user rated.
                listener.onCallback(0,"open store suc",null);
            }
        }
    }

    private static boolean openMarketApp(Context context, String appPackageName) {
        try {
            // An empty package name skips the market intent and sends openStore to the web
            // fallback.
            if (TextUtils.isEmpty(appPackageName)) {
                return false;
            }
            Uri uri = Uri.parse("market://details?id="+appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package to the Play Store app makes startActivity throw when that app is
            // absent; the catch turns this into false and thus the web fallback.
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void showPopup(final Activity activity, ViewMockStorePraise praiseView) {
        // When the popup is already showing, the new praiseView is not shown.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setContentView(praiseView);
            // The window size comes from the layout params already set on the view.
            ViewGroup.LayoutParams layoutParams = praiseView.getLayoutParams();
            popupWindow.setWidth(layoutParams.width);
            popupWindow.setHeight(layoutParams.height);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the host Activity to 0.2; only the dismiss listener restores it to 1.0.
            setWindowAlpha(activity,0.2f);
        }
    }

    /**
     * Dismissing triggers the dismiss listener, which restores alpha and reports a cancel if
     * nothing was rated.
     */
    private void dismissPopup(Activity activity) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes the alpha of the whole Activity window, not just the area behind the popup.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}

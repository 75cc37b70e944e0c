/*
 * Wraps the Play Core in-app review API behind static state shared by all callers. init checks by
 * reflection that the review classes are present, creates the ReviewManager and records success in
 * initialized. requestReview requires that flag and an Activity context. It then chains
 * requestReviewFlow into launchReviewFlow asynchronously and reports to the listener once the
 * chain ends: code 0 when the launch task succeeds, code 1 through notifyFailure at any earlier
 * failing step.
 */
package com.welvaren.base.plugin.base.extension.priase.rating;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class GoogleInAppReview {

    /**
     * Set only by init and reused by every requestReview; it stays null when the library check
     * fails.
     */
    private static ReviewManager reviewManager;
    /**
     * False until init succeeds; RatingPopup reads it through isInitialized to choose between
     * in-app review and opening the store.
     */
    private static boolean initialized;

    public static void init(Context context){
        // The reflection check runs before ReviewManagerFactory is touched, so a build without the
        // review library logs an error instead of failing on the missing class.
        if(isLibraryAvailable()){
            reviewManager = ReviewManagerFactory.create(context);
            Ut.logBaseI("43_GoogleInternalReView", "Google core api 初始化成功...");
            initialized = true;
        }else{
            Ut.logBaseE("43_GoogleInternalReView", "没有加入Google Core Api 库，初始化失败....");
            initialized = false;
        }
    }

    static void requestReview(final Context context, final SsjjHaiWaiListener listener){
        if(initialized){
            // instanceof already rejects null; an Activity is required because launchReviewFlow
            // takes one, and any other context gets code 1 with a parameter-error message.
            if(context != null&&context instanceof Activity){
                // Returns at once; the listener is called later from the completion callbacks, not
                // from this method.
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            Ut.logBaseI("43_GoogleInternalReView", "连接Google商店ReviewInfo成功");
                            ReviewInfo reviewInfo = task.getResult();
                            // The ReviewInfo from the first task is passed straight into launching
                            // the flow, so the two requests always run in this order.
                            Task<Void> flow = reviewManager.launchReviewFlow((Activity)context, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if(task.isSuccessful()){
                                        // The flow has finished. The API does not indicate whether the user
                                        // reviewed or not, or even whether the review dialog was shown.
                                        Ut.logBaseI("43_GoogleInternalReView", "评价展示成功:"+task.getResult());
                                        if(listener != null){
                                            //回调结果 执行成功
                                            listener.onCallback(0,"open usc",new SsjjHaiWaiParams());
                                        }
                                    }else{
                                        Ut.logBaseE("43_GoogleInternalReView", "评价展示失败：");
                                        if (task.getException() != null){
                                            task.getException().printStackTrace();
                                        }
                                        notifyFailure(listener,"open store failed");
                                    }
                                }
                            });
                        } else {
                            // There was some problem, log or handle the error code.

                            Ut.logBaseE("43_GoogleInternalReView", "请求评价失败");
                            if (task.getException() != null){
                                task.getException().printStackTrace();
                            }
                            // Each failure path passes its own message, so the caller can tell a
                            // failed request, a failed launch, a bad context or a missing init
                            // apart.
                            notifyFailure(listener,"open store failed,link error");
                        }
                    }
                });
            }else{
                Ut.logBaseE("43_GoogleInternalReView", "open failed,param error");
                notifyFailure(listener,"open failed,param error");
            }
        }else{
            notifyFailure(listener,"open store failed ,not init google");
            Ut.logBaseE("43_GoogleInternalReView", "未初始化Google 评价");
        }
    }

    /**
     * Every failure uses code 1 with an empty params object, and a null listener is silently
     * skipped.
     */
    private static void notifyFailure(SsjjHaiWaiListener listener,String msg) {
        if(listener != null){
            //回调错误结果
            listener.onCallback(1,msg,new SsjjHaiWaiParams());
        }
    }

    private static boolean isLibraryAvailable() {
        try {
            Class.forName("com.google.android.play.core.review.ReviewManager");
            return true;
        } catch (ClassNotFoundException e1) {
        }
        return false;
    }

    static boolean isInitialized() {
        return initialized;
    }
}

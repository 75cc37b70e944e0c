/*
 * A lazily created shared sender that dispatches each payment request through a new short-timeout
 * HttpHelper and a fresh tag. The helper and tag fields track only the latest send. Each callback
 * clears them before forwarding to the caller's callback, and cancel acts on whichever send they
 * still point to.
 */
package com.welvaren.base.plugin.base.pay.third.core.request2;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request.exception.HttpException;

public class PayRequestDispatcher {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile PayRequestDispatcher instance = null;

    private HttpHelper httpHelper;
    private String requestTag;

    public static PayRequestDispatcher getInstance(){
        if(instance == null){
            synchronized (PayRequestDispatcher.class){
                if(instance == null){
                    instance = new PayRequestDispatcher();
                }
            }
        }
        return instance;
    }

    public void send(HttpRequest request, final HttpCallback callback) {
        httpHelper = HttpHelper.createShortTimeout();
        // Current milliseconds plus a random fraction below 100, so two sends in the same
        // millisecond most likely get different tags.
        requestTag = "" + (System.currentTimeMillis() + Math.random() * 100);
        HttpRequest httpRequest = request.copy(request);
        httpRequest.setTag(requestTag);

        httpHelper.enqueue(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                httpHelper = null;
                requestTag = null;
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onFailure(HttpException e) {
                httpHelper = null;
                requestTag = null;
                if (callback != null)
                    callback.onFailure(e);

            }

            @Override
            public void onCancelled() {
                httpHelper = null;
                requestTag = null;
                if (callback != null)
                    callback.onCancelled();
            }
        });
    }

    public void cancel(){
        // The field is read once into a local, so a callback clearing it between the check and the
        // call cannot cause a NullPointerException.
        HttpHelper helper = httpHelper;
        if (helper != null) {
            helper.setCommonParam(requestTag, null);
        }
    }
}

// Stand-in for com.twitter.sdk.android.tweetcomposer.IShareCallback (Twitter share helper).
package com.twitter.sdk.android.tweetcomposer;

public interface IShareCallback {
    void onSuccess(String shareResult);
    void onFailed(String errorResult);
}

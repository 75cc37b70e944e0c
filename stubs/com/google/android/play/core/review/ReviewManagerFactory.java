// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play In-App Review): the
// review flow is granted and finishes at once, as the real one does when no dialog is due; a
// ReviewInfo can be used for one launch only.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.<ReviewInfo>forResult(new ReviewInfo() {});
            }

            private ReviewInfo used;

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (activity == null || reviewInfo == null || reviewInfo == used) {
                    return Tasks.forException(new IllegalArgumentException("invalid review info"));
                }
                used = reviewInfo;
                return Tasks.forResult(null);
            }
        };
    }
}

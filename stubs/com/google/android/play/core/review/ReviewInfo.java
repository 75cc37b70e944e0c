// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review).
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}

// Stands in for com.google.android.play.core.review.ReviewInfo (Play Core in-app review, not served).
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}

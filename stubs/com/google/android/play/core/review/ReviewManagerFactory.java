// Stands in for com.google.android.play.core.review.ReviewManagerFactory (Play Core in-app review, not served): the
// store's review service is not rebuilt, so the manager it makes is the granted flow that shows nothing.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}

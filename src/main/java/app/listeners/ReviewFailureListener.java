/*
 * When a review task fails, falls back to opening the Play Store listing from the rate-and-review
 * activity. The exception itself is not examined.
 */
package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import app.ui.dialog.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewFailureListener implements com.google.android.play.core.tasks.OnFailureListener {
    public final RateReviewActivity activity;

    public ReviewFailureListener(RateReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        RateReviewActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AppUtilsKt.openPlayStoreListing(activity);
    }
}

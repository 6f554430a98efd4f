package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;


import kotlin.jvm.internal.Intrinsics;

/**
 * Starts the in-app review request from RateReviewActivity.
 */
public final class InAppReviewClickListener implements View.OnClickListener {
    public final RateReviewActivity activity;

    public InAppReviewClickListener(RateReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RateReviewActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        com.google.android.play.core.review.ReviewManager manager = activity.reviewManager;
        com.google.android.play.core.tasks.Task<com.google.android.play.core.review.ReviewInfo> task;
        // With no reviewManager, no task is created and the click does nothing.
        if (manager == null) {
            task = null;
        } else {
            // requestReviewFlow logs the request and fails at once without a Play Store connection.
            task = manager.requestReviewFlow();
        }
        // ReviewRequestListener is attached with addOnCompleteListener (main-thread executor), and
        // only when a task exists.
        if (task != null) {
            ReviewRequestListener listener = new ReviewRequestListener(activity);
            task.addOnCompleteListener(listener);
        }
    }
}

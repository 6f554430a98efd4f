/*
 * Handles completion of the in-app review flow task for the rate screen, falling back to the store
 * listing through AppUtilsKt.
 */
package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import app.ui.dialog.AppUtilsKt;

/**
 * Opens the store listing unless the task is successful and complete.
 */
public final class ReviewCompleteListener2 implements com.google.android.play.core.tasks.OnCompleteListener<Void> {
    public final RateReviewActivity activity;

    @Override
    public final void onComplete(com.google.android.play.core.tasks.Task<Void> it) {
        RateReviewActivity activityVal = this.activity;
        // The listener stays quiet only when both checks pass; a failed task, or one reported
        // successful but not complete, opens the listing.
        if (it.isSuccessful()) {
            if (it.isComplete()) {
                return;
            }
        }
        AppUtilsKt.openPlayStoreListing(activityVal);
    }

    public ReviewCompleteListener2(final RateReviewActivity activity) {
        this.activity = activity;
    }

}

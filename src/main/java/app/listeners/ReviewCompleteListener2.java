package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import app.ui.dialog.AppUtilsKt;

/**
 * Opens the store listing unless it.g() is true and it.c, read under it.a, is also true.
 */
public final class ReviewCompleteListener2 implements com.google.android.play.core.tasks.OnCompleteListener<Void> {
    public final RateReviewActivity activity;

    @Override
    public final void onComplete(com.google.android.play.core.tasks.Task<Void> it) {
        RateReviewActivity activityVal = this.activity;
        int defaultValue = RateReviewActivity.defaultValue;
        if (it.isSuccessful()) {
            boolean complete;
            // Read the task's state under its lock
            complete = it.isComplete();
            if (complete) {
                return;
            }
        }
        AppUtilsKt.openPlayStoreListing(activityVal);
    }

    public ReviewCompleteListener2(final RateReviewActivity activity) {
        this.activity = activity;
    }

}

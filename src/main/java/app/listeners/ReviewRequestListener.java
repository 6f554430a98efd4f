package app.listeners;

import com.google.android.play.core.review.ReviewInfo;
import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;


import app.ui.dialog.AppUtilsKt;

/**
 * If the review-info request fails, opens the store listing. If it succeeds, launches the in-app
 * review flow and attaches listeners to its result.
 */
public final class ReviewRequestListener implements com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo> {
    public final RateReviewActivity activity;

    @Override
    public final void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> it) {
        com.google.android.play.core.tasks.Task<Void> launchFlow;
        RateReviewActivity activityVal = this.activity;
        // Any unsuccessful request goes straight to the store listing, and no review flow is
        // started.
        if (!it.isSuccessful()) {
            AppUtilsKt.openPlayStoreListing(activityVal);
            return;
        }
        // On success the result must be a ReviewInfo or the cast throws.
        Object result = it.getResult();
        ReviewInfo reviewInfo = (ReviewInfo) result;
        com.google.android.play.core.review.ReviewManager reviewManager = activityVal.reviewManager;

        // Without reviewManager no flow starts and no listener is attached, so the user sees
        // nothing further.
        if (reviewManager == null) {
            launchFlow = null;
        } else {
            // Launch the in-app review dialog (PlayCoreDialogWrapperActivity) and keep its result task
            launchFlow = reviewManager.launchReviewFlow(activityVal, reviewInfo);
        }

        // All three listeners run on the main-thread executor: ReviewCompleteListener2,
        // ReviewFailureListener, and the shared ReviewCompleteListener instance.
        if (launchFlow != null) {
            ReviewCompleteListener2 reviewCompleteListener2 = new ReviewCompleteListener2(activityVal);
            launchFlow.addOnCompleteListener(reviewCompleteListener2);
        }
        // ReviewCompleteListener2 already opens the listing on failure; a ReviewFailureListener too
        // would open it twice.
        if (launchFlow != null) {
            ReviewCompleteListener reviewCompleteListener = ReviewCompleteListener.INSTANCE;
            launchFlow.addOnSuccessListener(reviewCompleteListener);
        }
    }

    public ReviewRequestListener(final RateReviewActivity activity) {
        this.activity = activity;
    }

}

package app.listeners;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import java.util.concurrent.Executor;

import app.ui.dialog.AppUtilsKt;

/**
 * If the review-info request fails, opens the store listing. If it succeeds, launches the in-app
 * review flow and attaches listeners to its result.
 */
public final class ReviewRequestListener implements d.h.a.e.a.i.a {
    public final RateReviewActivity activity;

    @Override
    public final void a(d.h.a.e.a.i.r_2 it) {
        d.h.a.e.a.i.r_2 launchFlow;
        RateReviewActivity activityVal = this.activity;
        int defaultValue = RateReviewActivity.defaultValue;
        // Any unsuccessful request goes straight to the store listing, and no review flow is
        // started.
        if (!it.g()) {
            AppUtilsKt.openPlayStoreListing(activityVal);
            return;
        }
        // On success the result must be a ReviewInfo or the cast throws.
        Object result = it.f();
        ReviewInfo reviewInfo = (ReviewInfo) result;
        d.h.a.e.a.g.a reviewManager = activityVal.reviewManager;

        // Without reviewManager no flow starts and no listener is attached, so the user sees
        // nothing further.
        if (reviewManager == null) {
            launchFlow = null;
        } else {
            // Launch the in-app review dialog and keep its result task
            Intent intent = new Intent(activityVal, PlayCoreDialogWrapperActivity.class);
            // PlayCoreDialogWrapperActivity reads these extras. The receiver holds
            // completionSource, whose task is kept as launchFlow.
            intent.putExtra("confirmation_intent", reviewInfo.a());
            intent.putExtra("window_flags", activityVal.getWindow().getDecorView().getWindowSystemUiVisibility());
            d.h.a.e.a.i.n_2 completionSource = new d.h.a.e.a.i.n_2<>();
            intent.putExtra("result_receiver", new com.google.android.play.core.review.b_2(reviewManager.b, completionSource));
            activityVal.startActivity(intent);
            launchFlow = completionSource.a;
        }

        // All three listeners use executor e_2.a: ReviewCompleteListener2, ReviewFailureListener,
        // and the shared ReviewCompleteListener instance.
        if (launchFlow != null) {
            ReviewCompleteListener2 reviewCompleteListener2 = new ReviewCompleteListener2(activityVal);
            Executor executor = d.h.a.e.a.i.e_2.a;
            launchFlow.b.a(new d.h.a.e.a.i.g_2<>(executor, reviewCompleteListener2));
            launchFlow.e();
        }
        if (launchFlow != null) {

            ReviewFailureListener reviewFailureListener = new ReviewFailureListener(activityVal);
            launchFlow.b(d.h.a.e.a.i.e_2.a, reviewFailureListener);
        }
        if (launchFlow != null) {
            ReviewCompleteListener reviewCompleteListener = ReviewCompleteListener.INSTANCE;
            launchFlow.c(d.h.a.e.a.i.e_2.a, reviewCompleteListener);
        }
    }

    public ReviewRequestListener(final RateReviewActivity activity) {
        this.activity = activity;
    }

}

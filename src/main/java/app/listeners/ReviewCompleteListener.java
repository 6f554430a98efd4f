/*
 * Success callback for a review task that does nothing, kept as one shared stateless instance.
 */
package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

public final class ReviewCompleteListener implements com.google.android.play.core.tasks.OnSuccessListener<Void> {
    public static final ReviewCompleteListener INSTANCE = new ReviewCompleteListener();

    @Override
    public final void onSuccess(Void obj) {
    }
}

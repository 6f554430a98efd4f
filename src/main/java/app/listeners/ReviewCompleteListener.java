package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

/**
 * Shared callback that ignores its value and changes no state.
 */
public final class ReviewCompleteListener implements d.h.a.e.a.i.c {
    public static final ReviewCompleteListener INSTANCE = new ReviewCompleteListener();

    @Override
    public final void a(Object obj) {
        int defaultValue = RateReviewActivity.defaultValue;
    }
}

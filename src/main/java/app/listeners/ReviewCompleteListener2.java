package app.listeners;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import app.ui.dialog.AppUtilsKt;

/**
 * Opens the store listing unless it.g() is true and it.c, read under it.a, is also true.
 */
public final class ReviewCompleteListener2 implements d.h.a.e.a.i.a {
    public final RateReviewActivity activity;

    @Override
    public final void a(d.h.a.e.a.i.r_2 it) {
        RateReviewActivity activityVal = this.activity;
        int defaultValue = RateReviewActivity.defaultValue;
        if (it.g()) {
            boolean complete;
            // Read the task's state under its lock
            synchronized (it.a) {
                complete = it.c;
            }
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

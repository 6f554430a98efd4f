/*
 * Sends a click on its view to the Play Store listing for the rate-and-review activity, after a
 * non-null check that throws if the listener was built with a null activity.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import app.ui.dialog.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RateReviewClickListener implements View.OnClickListener {
    public final RateReviewActivity activity;

    public RateReviewClickListener(RateReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RateReviewActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AppUtilsKt.openPlayStoreListing(activity);
    }
}

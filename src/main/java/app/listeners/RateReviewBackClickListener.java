package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Back-control click handler for RateReviewActivity.
 */
public final class RateReviewBackClickListener implements View.OnClickListener {
    public final RateReviewActivity activity;

    public RateReviewBackClickListener(RateReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        // Throws if the listener was built with a null activity, before the back dispatcher runs.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}

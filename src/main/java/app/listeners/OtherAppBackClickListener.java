package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.OtherAppActivity;

import kotlin.jvm.internal.Intrinsics;

/** Back click to activity's back dispatcher. */
public final class OtherAppBackClickListener implements View.OnClickListener {
    public final OtherAppActivity activity;

    public OtherAppBackClickListener(OtherAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Presses back on the activity's dispatcher. The clicked view is ignored.
        OtherAppActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}

package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.ClearActivity;

import kotlin.jvm.internal.Intrinsics;

/** Back click to activity's back dispatcher. */
public final class ClearBackClickListener implements View.OnClickListener {
    public final ClearActivity activity;

    public ClearBackClickListener(ClearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Presses back on the activity's dispatcher. The clicked view is ignored.
        ClearActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}

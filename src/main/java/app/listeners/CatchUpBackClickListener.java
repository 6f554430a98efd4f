package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;

import kotlin.jvm.internal.Intrinsics;

/** Back click to activity's back dispatcher. */
public final class CatchUpBackClickListener implements View.OnClickListener {
    public final CatchUpActivity activity;

    public CatchUpBackClickListener(CatchUpActivity activity) {
        this.activity = activity;
    }

    /**
     * Presses back on the activity's dispatcher. The clicked view is ignored.
     */
    @Override
    public void onClick(View view) {
        CatchUpActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}

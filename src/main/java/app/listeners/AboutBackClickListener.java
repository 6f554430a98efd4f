package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

/** Back click handler for AboutActivity. */
public final class AboutBackClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Presses back on the activity's dispatcher. The clicked view is ignored.
        AboutActivity context = this.activity;
        Intrinsics.checkNotNullParameter(context, "this$0");
        context.getOnBackPressedDispatcher().onBackPressed();
    }
}

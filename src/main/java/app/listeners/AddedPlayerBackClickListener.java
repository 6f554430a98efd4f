package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Back-control click handler for AddedExternalPlayerActivity.
 */
public final class AddedPlayerBackClickListener implements View.OnClickListener {
    public final AddedExternalPlayerActivity activity;

    public AddedPlayerBackClickListener(AddedExternalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        // Throws if the listener was built with a null activity, so the back dispatcher is reached only with a
        // real one.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}

/*
 * Makes the external player list screen's back control act like the system back key: the
 * activity's dispatcher runs the most recently added enabled callback, or falls back to the
 * default back behaviour when none is enabled.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.ShowExternalPlayerListActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Back click handler. All work goes to the activity's back dispatcher.
 */
public final class ShowExternalPlayerBackListener implements View.OnClickListener {
    public final ShowExternalPlayerListActivity activity;

    public ShowExternalPlayerBackListener(ShowExternalPlayerListActivity showExternalPlayerListActivity) {
        this.activity = showExternalPlayerListActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getOnBackPressedDispatcher().onBackPressed();
    }
}

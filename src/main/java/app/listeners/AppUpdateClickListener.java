/*
 * Click handler for the update screen. A click sends a back press through that activity's
 * back-press dispatcher, so any registered back callbacks run before the default behaviour of
 * finishing the screen.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateClickListener implements View.OnClickListener
{
    public final AppUpdateActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity appUpdateActivity = this.activity;
        // Throws at once if the stored activity is null, before the dispatcher is used.
        Intrinsics.checkNotNullParameter(appUpdateActivity, "this$0");
        appUpdateActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public AppUpdateClickListener(AppUpdateActivity appUpdateActivity) {
        this.activity = appUpdateActivity;
    }
}

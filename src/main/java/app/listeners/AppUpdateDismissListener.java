package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;

/**
 * Every click presses back on the activity's dispatcher. The clicked view is not used.
 */
public final class AppUpdateDismissListener implements View.OnClickListener {
    public final AppUpdateActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity activityVal = this.activity;
        activityVal.getOnBackPressedDispatcher().onBackPressed();
    }

    public AppUpdateDismissListener(final AppUpdateActivity activity) {
        this.activity = activity;
    }

}

package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.RecordingActivity;

/**
 * Every click presses back on the activity's dispatcher. The clicked view is not used.
 */
public final class RecordingDismissListener implements View.OnClickListener {
    public final RecordingActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity activityVal = this.activity;
        activityVal.getOnBackPressedDispatcher().onBackPressed();
    }

    public RecordingDismissListener(final RecordingActivity activity) {
        this.activity = activity;
    }

}

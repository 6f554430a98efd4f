package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.ThemeActivity;

/**
 * Every click presses back on the activity's dispatcher. The clicked view is not used.
 */
public final class ThemeDismissListener implements View.OnClickListener {
    public final ThemeActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity activityVal = this.activity;
        activityVal.getOnBackPressedDispatcher().onBackPressed();
    }

    public ThemeDismissListener(final ThemeActivity activity) {
        this.activity = activity;
    }

}

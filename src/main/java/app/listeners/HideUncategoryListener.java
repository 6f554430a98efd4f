/*
 * Writes the hide-uncategorized-movies switch state to the shared preferences each time the switch
 * toggles.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

/** Persists hide uncategorized movies setting. */
public final class HideUncategoryListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The listener holds no state, so one shared instance can serve every switch.
     */
    public static final HideUncategoryListener instance = new HideUncategoryListener();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        // If AppPreferences has no editor yet, the change is dropped and nothing is saved.
        if (editor2 != null) {
            editor2.putBoolean("hideUnCategoryMovieEnable", isChecked);
        }
        SharedPreferences.Editor editor3 = AppPreferences.editor;
        if (editor3 != null) {
            // apply() writes in the background without blocking the UI thread.
            editor3.apply();
        }
    }
}

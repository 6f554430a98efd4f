/*
 * Writes the hide-recently-watched-live switch state to the shared preferences each time the
 * switch toggles.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

/** Persists hide recently-watched live setting. */
public final class HideRecentWatchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The listener holds no state, so one shared instance can serve every switch.
     */
    public static final HideRecentWatchListener instance = new HideRecentWatchListener();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        // If AppPreferences has no editor yet, the change is dropped and nothing is saved.
        if (editor2 != null) {
            editor2.putBoolean("hideRecentWatchLive", isChecked);
        }
        SharedPreferences.Editor editor3 = AppPreferences.editor;
        if (editor3 != null) {
            // apply() writes in the background without blocking the UI thread.
            editor3.apply();
        }
    }
}

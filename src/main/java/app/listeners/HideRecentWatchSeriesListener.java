/*
 * Saves the hide recent watch series switch under hideRecentWatchSeries each time it changes.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final  class HideRecentWatchSeriesListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds no state, so one shared instance serves every switch.
     */
    public static final HideRecentWatchSeriesListener instance = new HideRecentWatchSeriesListener();

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // With no editor in AppPreferences the change is dropped silently; otherwise apply saves
        // it asynchronously.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideRecentWatchSeries", isChecked);
        }

        editor = AppPreferences.editor;
        if (editor != null) {
            editor.apply();
        }

    }
}

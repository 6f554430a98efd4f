/*
 * Saves the hide item counts switch under hideItemCounts each time it changes.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final  class HideItemCountsListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds no state, so one shared instance serves every switch.
     */
    public static final HideItemCountsListener instance = new HideItemCountsListener();

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // With no editor in AppPreferences the change is dropped silently; otherwise apply saves
        // it asynchronously.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideItemCounts", isChecked);
        }

        editor = AppPreferences.editor;
        if (editor != null) {
           editor.apply();
        }

    }
}

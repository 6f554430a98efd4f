/*
 * Stores a switch's checked state under the "autoDataUpdateEnable" preference key through the
 * shared editor in AppPreferences; one stateless INSTANCE can serve every switch it is attached
 * to.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class AutoDataUpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final AutoDataUpdateSwitchListener INSTANCE = new AutoDataUpdateSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // If AppPreferences has no editor yet, the toggle is not saved and no error is raised.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("autoDataUpdateEnable", z);
        }

        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

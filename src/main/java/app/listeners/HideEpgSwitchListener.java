/*
 * Stores a switch's checked state as the "hideEpg" preference through AppPreferences.editor; a
 * single stateless INSTANCE can serve any number of switches.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class HideEpgSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideEpgSwitchListener INSTANCE = new HideEpgSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // When the editor is not set, both the put and the apply are skipped and the change is
        // lost without an error.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideEpg", z);
        }

        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

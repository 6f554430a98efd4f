/*
 * Saves a switch's checked state as the "auto_play" boolean through the editor shared in
 * AppPreferences and applies it at once; the button argument is never read, so the single static
 * instance can serve any switch.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final class AutoPlayListener implements CompoundButton.OnCheckedChangeListener {
    public static final AutoPlayListener instance = new AutoPlayListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = AppPreferences.editor;
        // With no editor yet, both the put and the apply are skipped and the toggle is not stored.
        if (editor != null) {
            editor.putBoolean("auto_play", isChecked);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }

    public AutoPlayListener() {
    }

}

/*
 * Saves a switch's checked state as the auto_play_live_channel boolean preference, using the
 * shared editor held by AppPreferences.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

public final class AutoPlayLiveListener implements CompoundButton.OnCheckedChangeListener {

    public static final AutoPlayLiveListener INSTANCE = new AutoPlayLiveListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // If AppPreferences has no editor, nothing is stored. apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("auto_play_live_channel", isChecked);
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
    }
}

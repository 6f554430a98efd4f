/*
 * Saves a switch's checked state as the live_type boolean preference through the shared editor
 * held by AppPreferences.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

public final class LiveTypeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public static final LiveTypeSwitchListener INSTANCE = new LiveTypeSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // When the editor is null, nothing is written. Otherwise apply() commits the value to
        // memory at once and to disk in the background.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("live_type", isChecked);
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
    }
}

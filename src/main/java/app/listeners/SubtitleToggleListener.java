/*
 * Saves a switch's checked state as the subTitleEnable boolean preference through the shared
 * AppPreferences editor.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

public final class SubtitleToggleListener implements CompoundButton.OnCheckedChangeListener {

    public static final SubtitleToggleListener INSTANCE = new SubtitleToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Nothing is persisted when the editor is null. Otherwise apply() updates the in-memory
        // value immediately and writes to disk asynchronously.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("subTitleEnable", isChecked);
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
    }
}

/*
 * Saves a switch's checked state as the hideFavMovie boolean preference through the shared
 * AppPreferences editor, applying the change immediately.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

public final class HideFavMovieListener implements CompoundButton.OnCheckedChangeListener {

    public static final HideFavMovieListener INSTANCE = new HideFavMovieListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // When the editor is null, the toggle changes only the widget and nothing is stored.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideFavMovie", isChecked);
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
    }
}

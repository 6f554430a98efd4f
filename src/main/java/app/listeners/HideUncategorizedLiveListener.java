/*
 * Saves a switch's checked state as the hideUnCategoryLiveEnable boolean preference through the
 * shared AppPreferences editor.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

public final class HideUncategorizedLiveListener implements CompoundButton.OnCheckedChangeListener {

    public static final HideUncategorizedLiveListener INSTANCE = new HideUncategorizedLiveListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both the put and the apply are skipped when the editor is null, so the switch can show a
        // state that was never saved.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideUnCategoryLiveEnable", isChecked);
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
    }
}

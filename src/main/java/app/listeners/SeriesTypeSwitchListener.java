/*
 * Writes a switch's checked state to the "seriesType" boolean preference through the editor in
 * AppPreferences and applies it right away.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class SeriesTypeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final SeriesTypeSwitchListener INSTANCE = new SeriesTypeSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // With no editor set, nothing is written, although the switch still shows its new state.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("seriesType", z);
        }

        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

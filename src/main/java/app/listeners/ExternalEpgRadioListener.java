/*
 * Saves which EPG source a radio group selects as the boolean "external_epg" preference, through
 * one shared, stateless INSTANCE.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.data.AppPreferences;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.EPGSettingActivity;

public final class ExternalEpgRadioListener implements RadioGroup.OnCheckedChangeListener {
    public static final ExternalEpgRadioListener INSTANCE = new ExternalEpgRadioListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i2) {
        boolean z = true;
        // Only the internal button stores false. The external button and any other checked id
        // store true, including -1, which a cleared group reports.
        if (i2 != R.id.radio_external && i2 == R.id.radio_internal) {
            z = false;
        }

        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("external_epg", z);
        }

        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

/*
 * Stores whether the EPG comes from an external source, as the boolean external_epg, whenever a
 * settings radio selection changes.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final  class ExternalEpgRadioListener2 implements RadioGroup.OnCheckedChangeListener {
    public static final ExternalEpgRadioListener2 instance = new ExternalEpgRadioListener2();

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean externalEpg = true;
        // Only radio_internal stores false; radio_external and any other id, such as -1 from a
        // cleared group, store true.
        if (checkedId != R.id.radio_external && checkedId == R.id.radio_internal) {
            externalEpg = false;
        }

        // Nothing is saved if AppPreferences has no editor.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("external_epg", externalEpg);
        }

        editor = AppPreferences.editor;
        if (editor != null) {
           editor.apply();
        }

    }
}

/*
 * Saves the live cast format picked in a settings radio group as a file-extension string under
 * cast_live_format.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final  class CastLiveFormatRadioListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The listener holds no state, so one shared instance serves every group.
     */
    public static final CastLiveFormatRadioListener instance = new CastLiveFormatRadioListener();

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        String format;
        // radio_cast_m3u8 stores ".m3u8" and radio_cast_ts stores ".ts". Any other id stores an empty
        // string.
        if (checkedId != R.id.radio_cast_m3u8) {
            if (checkedId != R.id.radio_cast_ts) {
                format = "";
            } else {
                format = ".ts";
            }
        } else {
            format = ".m3u8";
        }

        // With no editor set in AppPreferences nothing is saved and no error is raised; otherwise
        // apply writes the value asynchronously.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putString("cast_live_format", format);
        }

        editor = AppPreferences.editor;
        if (editor != null) {
            editor.apply();
        }

    }
}

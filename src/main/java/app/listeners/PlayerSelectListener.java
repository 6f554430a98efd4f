/*
 * Maps the checked radio button in the player group to a player name string and saves it under
 * "selectedplayer".
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.data.AppPreferences;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

/** Persists player selection (MX/VLC/Native). */
public final class PlayerSelectListener implements RadioGroup.OnCheckedChangeListener {
    public static final PlayerSelectListener instance = new PlayerSelectListener();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String value;
        // Using R.id values as case labels requires those ids to be compile-time constants.
        switch (checkedId) {
            case R.id.radio_vlc:
                value = "vlc";
                break;
            case R.id.radio_mx:
                value = "mx";
                break;
            case R.id.radio_native_player:
                value = "Native Player";
                break;
            // Any other id, including -1 when the group is cleared, stores "Default Player".
            default:
                value = "Default Player";
        }
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            // For example, checking radio_mx saves "mx" and checking radio_native_player saves
            // "Native Player".
            editor2.putString("selectedplayer", value);
        }
        SharedPreferences.Editor editor3 = AppPreferences.editor;
        if (editor3 != null) {
            editor3.apply();
        }
    }
}

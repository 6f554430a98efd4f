/*
 * Maps a radio selection to a time format pattern and stores it as the "time_format" string
 * preference. The radio_12 button and any unrecognised id store "hh:mm a", while radio_24 stores
 * "HH:mm". Every branch ends with apply, and writes nothing when AppPreferences has no editor.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.data.AppPreferences;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TimeFormatRadioListener implements RadioGroup.OnCheckedChangeListener {
    public static final TimeFormatRadioListener INSTANCE = new TimeFormatRadioListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i2) {
        // "hh:mm a" is the 12-hour pattern with an AM/PM marker, so 14:05 is shown as 02:05 PM,
        // while "HH:mm" shows the same time as 14:05.
        String str = "hh:mm a";

        // radio_12 is tested first. A cleared group reports -1, which matches neither id and ends
        // in the last branch.
        if (i2 != R.id.radio_12) {
            if (i2 == R.id.radio_24) {
                // This check on a literal cannot fail; the value then goes through the same put
                // and apply as in the other branches.
                Intrinsics.checkNotNullParameter("HH:mm", "value");
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putString("time_format", "HH:mm");
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
            } else {
                // Any other selection falls back to the 12-hour format
                Intrinsics.checkNotNullParameter(str, "value");
                SharedPreferences.Editor editor5 = AppPreferences.editor;
                if (editor5 != null) {
                    editor5.putString("time_format", str);
                }
                SharedPreferences.Editor editor6 = AppPreferences.editor;
                if (editor6 != null) {
                    editor6.apply();
                }
            }
        } else {
            Intrinsics.checkNotNullParameter(str, "value");
            SharedPreferences.Editor editor3 = AppPreferences.editor;
            if (editor3 != null) {
                editor3.putString("time_format", str);
            }
            SharedPreferences.Editor editor4 = AppPreferences.editor;
            if (editor4 != null) {
                editor4.apply();
            }
        }
    }
}

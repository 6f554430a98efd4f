/*
 * Stores the live stream format chosen in a radio group as a preference, mapping the checked
 * button id to a file extension.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.data.AppPreferences;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LiveFormatCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public static final LiveFormatCheckedListener INSTANCE = new LiveFormatCheckedListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Only the two known ids map to an extension: radio_m3u8 gives .m3u8, radio_ts gives .ts,
        // and any other id stores an empty value.
        String str;
        if (i != R.id.radio_m3u8) {
            if (i != R.id.radio_ts) {
                str = "";
            } else {
                str = ".ts";
            }
        } else {
            str = ".m3u8";
        }
        Intrinsics.checkNotNullParameter(str, "value");
        // Nothing is saved while the shared editor is null.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putString("live_format", str);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

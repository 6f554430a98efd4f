/*
 * Saves the state of a compound button under the isHideLiveName preference each time it changes.
 * The listener holds no state, so the single shared instance can serve any button.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class HideLiveNameCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideLiveNameCheckListener INSTANCE = new HideLiveNameCheckListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // With a null shared editor the change is dropped silently. Apply writes in the
        // background, so the value may not yet be on disk when this returns.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("isHideLiveName", b);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

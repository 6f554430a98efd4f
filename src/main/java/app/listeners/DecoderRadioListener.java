/*
 * Saves the decoder choice from a radio group as the boolean decoder preference, using the shared
 * editor from AppPreferences.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.data.AppPreferences;
import com.velbevel.plumeottpro.R;

public final class DecoderRadioListener implements RadioGroup.OnCheckedChangeListener {

    public static final DecoderRadioListener INSTANCE = new DecoderRadioListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        // Only the hardware-decode button gives true. Any other checked id gives false, including
        // -1, which RadioGroup passes when the group is cleared.
        boolean hardwareDecode = false;
        if (selectedId == R.id.radio_hardware_decode) {
            hardwareDecode = true;
        }
        // Nothing is saved while AppPreferences has no editor.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("decoder", hardwareDecode);
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
    }
}

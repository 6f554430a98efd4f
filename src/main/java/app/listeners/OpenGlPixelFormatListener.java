/*
 * Handles checkbox changes by storing the checked state under the "openGLPixelFormat" preference
 * key and applying it. Nothing is written if the shared editor is null.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class OpenGlPixelFormatListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One stateless instance is shared, because the key is fixed and the button argument is
     * unused.
     */
    public final static OpenGlPixelFormatListener instance = new OpenGlPixelFormatListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor editor = app.data.AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("openGLPixelFormat", z);
        }
        SharedPreferences.Editor editor2 = app.data.AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

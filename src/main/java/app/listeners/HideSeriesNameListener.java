/*
 * Records the switch's checked state as the "isHideSeriesName" boolean through the shared
 * AppPreferences editor and applies it; the switch view passed in is ignored, so the static
 * instance can be reused.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final class HideSeriesNameListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideSeriesNameListener instance = new HideSeriesNameListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = AppPreferences.editor;
        // A null editor skips both this write and the apply below, so the change is dropped.
        if (editor != null) {
            editor.putBoolean("isHideSeriesName", isChecked);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }

    public HideSeriesNameListener() {
    }

}

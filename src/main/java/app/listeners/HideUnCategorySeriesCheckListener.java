/*
 * Handles checkbox changes by storing the checked state under the "hideUnCategorySeriesEnable"
 * preference key and applying it. If the shared editor is null, nothing is written.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class HideUnCategorySeriesCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One shared stateless instance works because the key is fixed and the clicked button is never
     * read.
     */
    public final static HideUnCategorySeriesCheckListener instance = new HideUnCategorySeriesCheckListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor editor = app.data.AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideUnCategorySeriesEnable", z);
        }
        SharedPreferences.Editor editor2 = app.data.AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}

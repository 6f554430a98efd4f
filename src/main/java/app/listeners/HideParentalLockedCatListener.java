/*
 * Saves the hide parental locked categories switch under hideParentalLockedCat, then clears the
 * category cache.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;

public final  class HideParentalLockedCatListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideParentalLockedCatListener instance = new HideParentalLockedCatListener();

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // With no editor in AppPreferences the value is not saved, yet the cache below is still
        // cleared.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideParentalLockedCat", isChecked);
        }

        editor = AppPreferences.editor;
        if (editor != null) {
            editor.apply();
        }
        // The category lists were built under the old setting.
        app.ui.dialog.AppUtilsKt.clearCategoryCache();

    }
}

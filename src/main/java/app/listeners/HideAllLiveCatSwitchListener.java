/*
 * Saves a switch's state as the "hideAllLiveCat" preference and then clears the cached live
 * categories.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;
import app.cache.model.LiveCategoryCache;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class HideAllLiveCatSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideAllLiveCatSwitchListener INSTANCE = new HideAllLiveCatSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideAllLiveCat", z);
        }

        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }

        // The cached list is set to null after the new value is stored, so a list built under the
        // previous setting is no longer held in the cache.
        LiveCategoryCache.INSTANCE.setCategories(null);
    }
}

/*
 * Stores the switch state under "hideAllSeriesCat" through the editor shared in AppPreferences,
 * applies it, and then clears the cached series category list.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import app.data.AppPreferences;
import app.cache.model.SeriesCategoryCache;

public final class HideAllSeriesCatListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideAllSeriesCatListener instance = new HideAllSeriesCatListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("hideAllSeriesCat", isChecked);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
        // The cached categories are set to null on every toggle, even when the editor is null and
        // nothing was saved.
        SeriesCategoryCache.INSTANCE.setCategories(null);
    }

    public HideAllSeriesCatListener() {
    }

}

/*
 * Saves the switch that hides all movie categories, then discards the cached VOD category list.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.data.AppPreferences;
import app.cache.model.VodCategoryCache;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

/** Persists the hide-all-movie-categories setting and clears the cached categories. */
public final class HideAllMovieListener implements CompoundButton.OnCheckedChangeListener {
    public static final HideAllMovieListener instance = new HideAllMovieListener();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        // Without an editor the value is not saved, but the cache below is still cleared.
        if (editor2 != null) {
            editor2.putBoolean("hideAllMovieCat", isChecked);
        }
        SharedPreferences.Editor editor3 = AppPreferences.editor;
        if (editor3 != null) {
            editor3.apply();
        }
        // The cache is cleared after the preference is written, so the list cached under the
        // previous setting is not reused.
        VodCategoryCache.INSTANCE.setCategories(null);
    }
}

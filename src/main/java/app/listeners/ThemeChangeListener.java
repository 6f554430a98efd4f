/*
 * Saves the chosen theme number to the "themes" preference when a button in the theme radio group
 * is checked, then recreates the theme activity so it is rebuilt. Four radio ids map to the
 * numbers 2 to 5, and any other id, including -1 when the group is cleared, maps to 1.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.ThemeActivity;

import app.data.AppPreferences;
import app.ui.dialog.AppFlags;

public final class ThemeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ThemeActivity activity;

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        Activity activityVal = (Activity) this.activity;
        // isLoggedIn is set to true on every theme change, before the switch and whichever button
        // was checked.
        AppFlags.isLoggedIn = true;
        switch (checkedId) {
            case R.id.radio_theme2: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("themes", 2);
                }
                SharedPreferences.Editor editor1 = AppPreferences.editor;
                // A null editor leaves the case before apply, but recreate below still runs, so
                // the activity is rebuilt even when the choice was not saved.
                if (editor1 == null) {
                    break;
                }
                editor1.apply();
                break;
            }

            case R.id.radio_theme5: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("themes", 5);
                }
                SharedPreferences.Editor editor1 = AppPreferences.editor;
                if (editor1 == null) {
                    break;
                }
                editor1.apply();
                break;
            }

            case R.id.radio_theme3: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("themes", 3);
                }
                SharedPreferences.Editor editor1 = AppPreferences.editor;
                if (editor1 == null) {
                    break;
                }
                editor1.apply();
                break;
            }

            case R.id.radio_theme4: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("themes", 4);
                }
                SharedPreferences.Editor editor1 = AppPreferences.editor;
                if (editor1 == null) {
                    break;
                }
                editor1.apply();
                break;
            }

            // Fallback branch: for example, a checkedId of -1, meaning no button is checked,
            // stores theme 1.
            default: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("themes", 1);
                }
                SharedPreferences.Editor editor1 = AppPreferences.editor;
                if (editor1 == null) {
                    break;
                }
                editor1.apply();
                break;
            }
        }
        // SharedPreferences.apply updates the in-memory values at once and writes to disk later,
        // so the new "themes" value is already visible in those preferences by the time recreate
        // runs.
        activityVal.recreate();
    }

    public ThemeChangeListener(final ThemeActivity activity) {
        this.activity = activity;
    }

}

/*
 * Applies a language chosen from a radio group. It maps the checked button to a language code,
 * shows a toast naming the language, saves the code under the language preference and reapplies
 * the language to the activity.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity;

import app.callback.AppUtils;
import app.data.AppPreferences;
import app.ui.dialog.CustomToast;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final AppLanguageActivity activity;
    public final String[] languageCodes;

    public LanguageSelectListener(AppLanguageActivity activity, String[] languageCodes) {
        this.activity = activity;
        this.languageCodes = languageCodes;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        AppLanguageActivity activity = this.activity;
        String[] languageCodes = this.languageCodes;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(languageCodes, "$languageCodeArray");
        // The checked button's id doubles as the index into the language codes
        int checkedRadioButtonId = ((RadioGroup) activity.findViewById(R.id.rg_language))
                .getCheckedRadioButtonId();
        // The callback's id argument is not used; the index is read back from the group. Button
        // ids must therefore run from 0 to the array length minus one, e.g. id 2 selects the third
        // code, and a larger id throws.
        String languageCode = languageCodes[checkedRadioButtonId];
        CustomToast.makeCustomToast(AppActivity.getAppContext(),
                AppUtils.getLanguageName(languageCode)
                        + ' ' + activity.getString(R.string.language_selected), 2000, 1)
                .show();
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putString("language", languageCode);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
        // The flag is set on the activity before the language is reapplied.
        activity.fromDashboard = true;
        AppUtils.applyLanguage(activity);
    }
}

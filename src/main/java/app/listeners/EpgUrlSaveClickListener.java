/*
 * Checks the EPG URL typed on the settings screen and saves it as the epg_url preference. An empty
 * field gets an inline error, text that does not start with http gets an error toast, and a saved
 * value gets a success toast.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.data.AppPreferences;
import app.ui.dialog.CustomToast;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

public final class EpgUrlSaveClickListener implements View.OnClickListener {

    public final  SettingActivity activity;

    @Override
    public final void onClick(View view) {
        EditText text = (EditText) activity.findViewById(R.id.editTextEpgUrl);
        // String.valueOf on a null reference returns the text "null". So if the field is missing,
        // the empty check is skipped and the http prefix test rejects the value instead.
        String url = String.valueOf(text == null ? null : text.getText());
        // An empty entry is flagged on the EditText itself with the required message, and no toast
        // is shown.
        if (url.length() == 0) {
            EditText text1 = (EditText) activity.findViewById(R.id.editTextEpgUrl);
            if (text1 != null) {
                text1.setError(activity.getString(R.string.required));
            }
        } else if (!url.startsWith("http")) {
            String string = activity.getString(R.string.url_not_valid);
            CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 3000, 3).show();
        } else {
            SharedPreferences.Editor editor = AppPreferences.editor;
            if (editor != null) {
                editor.putString("epg_url", url);
            }
            SharedPreferences.Editor editor1 = AppPreferences.editor;
            if (editor1 != null) {
                editor1.apply();
            }
            String string = activity.getString(R.string.save_successfully);
            CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 2000, 1).show();
        }
    }

    public EpgUrlSaveClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}

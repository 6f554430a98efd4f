/*
 * Saves the user-agent text from the settings screen when tapped. An empty field gets a required
 * error and takes focus. Any other text is stored under "userAgent", followed by a success toast.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.data.AppPreferences;
import app.ui.dialog.AppUtilsKt;
import app.ui.dialog.CustomToast;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

/** Saves user-agent from edit text. */
public final class UserAgentSaveClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public UserAgentSaveClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        SettingActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The keyboard is hidden before validation, whichever branch follows.
        AppUtilsKt.hideKeyboard(activity, it);
        EditText editText = (EditText) activity.findViewById(R.id.editTextUserAgent);
        CharSequence text = editText == null ? null : editText.getText();
        String userAgent = String.valueOf(text);
        // Only zero length is rejected. Spaces are not trimmed, so a field of blanks is saved as
        // it is.
        boolean isUserAgentEmpty = userAgent.length() == 0;
        if (isUserAgentEmpty) {
            // The view is looked up again for the error and again for the focus call, each with
            // its own null check.
            EditText editTextUserAgentErr = (EditText) activity.findViewById(R.id.editTextUserAgent);
            if (editTextUserAgentErr != null) {
                editTextUserAgentErr.setError(activity.getString(R.string.required));
            }
            EditText editTextUserAgentFocus = (EditText) activity.findViewById(R.id.editTextUserAgent);
            if (editTextUserAgentFocus != null) {
                editTextUserAgentFocus.requestFocus();
            }
        } else {
            String value = userAgent;
            Intrinsics.checkNotNullParameter(value, "value");
            SharedPreferences.Editor editor2 = AppPreferences.editor;
            if (editor2 != null) {
                editor2.putString("userAgent", value);
            }
            SharedPreferences.Editor editor3 = AppPreferences.editor;
            if (editor3 != null) {
                // apply() writes in the background. If the editor is null nothing is stored, yet
                // the success toast still shows.
                editor3.apply();
            }
            String string = activity.getString(R.string.save_successfully);
            CustomToast
                    .makeCustomToast(AppActivity.getAppContext(), string, 2000, 1)
                    .show();
        }
    }
}

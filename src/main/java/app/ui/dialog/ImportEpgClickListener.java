/*
 * Click handler for an EPG URL dialog: it requires non-blank text, stores it under the epg_url
 * preference key and then, unless skipImport is set, opens ImportEPGActivity. Blank input leaves
 * the dialog open and shows a required-field error on the text field.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.ImportEPGActivity;

import app.data.AppPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class ImportEpgClickListener implements View.OnClickListener {

    public final EditText editText;

    public final Dialog dialog;

    public final boolean skipImport;

    public final Context context;

    public ImportEpgClickListener(EditText editText, Dialog dialog, boolean skipImport, Context context) {
        this.editText = editText;
        this.dialog = dialog;
        this.skipImport = skipImport;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.editText;
        Dialog dialog = this.dialog;
        boolean skipImport = this.skipImport;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(context, "$context");
        String url = editText.getText().toString();
        boolean notBlank = true;
        // Whitespace-only input counts as empty
        if (url.trim().length() <= 0) {
            // Example: three spaces trim to length 0 and are rejected, while a URL with
            // surrounding spaces passes and is stored with the spaces kept, since the trimmed copy
            // is used only for this check.
            notBlank = false;
        }
        if (notBlank) {
            dialog.dismiss();
            // AppPreferences.editor may be null, in which case nothing is saved, yet the dialog
            // still closes and the activity may still start.
            SharedPreferences.Editor editor = AppPreferences.editor;
            if (editor != null) {
                editor.putString("epg_url", url);
            }
            SharedPreferences.Editor editorToApply = AppPreferences.editor;
            if (editorToApply != null) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the new value is readable when ImportEPGActivity starts.
                editorToApply.apply();
            }
            // When skipImport is true, the click only saves the URL and closes the dialog.
            if (!skipImport) {
                context.startActivity(new Intent(context, ImportEPGActivity.class));
                return;
            }
            return;
        }
        editText.setError(AppUtilsKt.getStringResource(R.string.required));
    }
}

package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.velbevel.plumeottpro.R;

/**
 * "Copy Email" of the support dialog: puts the support e-mail address on the clipboard, confirms
 * with a toast and closes the dialog.
 */
public final class CopyEmailClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public CopyEmailClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String email = activity.getString(R.string.support_email);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("email", email));
            CustomToast.makeCustomToast(activity, activity.getString(R.string.email_copied), 2000, 1).show();
        }
        dialog.dismiss();
    }
}

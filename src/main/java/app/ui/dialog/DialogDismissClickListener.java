package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import m.o.c.Intrinsics;

/**
 * Closes the dialog and nothing else. No callback is notified.
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Intrinsics.e(dialog, "$dialog");
        dialog.dismiss();
    }
}

package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only dismisses the dialog it was built with, whichever view was clicked.
 */
public final class HideDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public HideDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }
}

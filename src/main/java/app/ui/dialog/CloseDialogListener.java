/*
 * Click handler that only dismisses the dialog it was built with, whichever view was clicked.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }
}

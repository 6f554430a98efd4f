/*
 * Click handler that only dismisses the dialog it was built with; the clicked view is ignored.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissCreateDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissCreateDialogListener(Dialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}

/*
 * Click handler that calls dismiss on the dialog captured at construction and does nothing more.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListenerF implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListenerF(Dialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}

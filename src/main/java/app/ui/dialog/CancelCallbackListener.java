/*
 * Click handler that calls the listener's onClose and then dismisses the dialog, whichever view
 * was clicked.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import app.callbacks.OpenCloseListener;

public final class CancelCallbackListener implements View.OnClickListener {
    public final OpenCloseListener openCloseListener;
    public final Dialog dialog;

    public CancelCallbackListener(OpenCloseListener openCloseListener, Dialog dialog) {
        this.openCloseListener = openCloseListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OpenCloseListener openCloseListener = this.openCloseListener;
        Dialog dialog = this.dialog;
        // The callback runs before dismiss, so it is called while the dialog is still showing.
        openCloseListener.onClose();
        dialog.dismiss();
    }
}

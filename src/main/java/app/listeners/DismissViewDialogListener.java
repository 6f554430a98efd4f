/*
 * Closes the dialog given at construction when any view this listener is set on is clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;

public final  class DismissViewDialogListener implements View.OnClickListener {
    /**
     * Kept for the listener's whole life; the clicked view itself is ignored.
     */
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        Dialog currentDialog = this.dialog;
        currentDialog.dismiss();
    }

    public DismissViewDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }
}

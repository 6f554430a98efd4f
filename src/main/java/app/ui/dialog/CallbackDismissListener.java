/*
 * Click handler that first calls onPositionChanged with the value 2 on the stored PositionListener
 * and then dismisses the stored dialog, so the listener runs while the dialog is still showing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import app.callbacks.PositionListener;

public final class CallbackDismissListener implements View.OnClickListener {
    public final PositionListener callback;
    public final Dialog dialog;

    public CallbackDismissListener(PositionListener callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View p0) {
        this.callback.onPositionChanged(2);
        this.dialog.dismiss();
    }
}

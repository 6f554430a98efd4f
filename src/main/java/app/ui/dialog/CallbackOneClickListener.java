/*
 * Click handler for a dialog button that reports position 1 to the given listener and then
 * dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import app.callbacks.PositionListener;

public final class CallbackOneClickListener implements View.OnClickListener {
    public final PositionListener positionListener;
    public final Dialog dialog;

    public CallbackOneClickListener(PositionListener positionListener, Dialog dialog) {
        this.positionListener = positionListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PositionListener positionListener = this.positionListener;
        Dialog dialog = this.dialog;
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        positionListener.onPositionChanged(1);
        dialog.dismiss();
    }
}

/*
 * Cancels an AutoPlayDialogFragment on a tap: stops auto-play, dismisses the dialog, and then
 * reports the cancel to the listener.
 */
package app.ui.category;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final AutoPlayDialogFragment owner;

    public DialogDismissClickListener(AutoPlayDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AutoPlayDialogFragment fragment = owner;
        fragment.stopAutoPlay();
        // Unlike the play handlers, this one closes the dialog before the listener hears
        // onCancelClicked; each step is skipped if its dialog or listener is null.
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        AutoPlayDialogFragment.AutoPlayListener listener = fragment.listener;
        if (listener != null) {
            listener.onCancelClicked();
        }
    }
}

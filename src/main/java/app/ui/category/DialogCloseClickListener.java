/*
 * On a tap, stops the AutoPlayDialogFragment's auto-play, reports onPlayClicked to its listener,
 * and then closes the dialog.
 */
package app.ui.category;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final AutoPlayDialogFragment owner;

    public DialogCloseClickListener(AutoPlayDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AutoPlayDialogFragment fragment = owner;
        // The order is fixed: auto-play stops first, then the listener call, then the dismissal; a
        // null listener or dialog just skips its step.
        fragment.stopAutoPlay();
        AutoPlayDialogFragment.AutoPlayListener listener = fragment.listener;
        if (listener != null) {
            listener.onPlayClicked();
        }
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

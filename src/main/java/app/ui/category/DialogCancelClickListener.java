/*
 * On a tap, stops the AutoPlayDialogFragment's auto-play, tells its listener that play was chosen,
 * and then dismisses the dialog.
 */
package app.ui.category;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final AutoPlayDialogFragment owner;

    public DialogCancelClickListener(AutoPlayDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AutoPlayDialogFragment fragment = owner;
        // Auto-play is stopped before the listener is told, and the listener runs before the
        // dialog is dismissed; each step is skipped when its listener or dialog is null.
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

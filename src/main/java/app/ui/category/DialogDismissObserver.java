/*
 * When the observed value changes, reports play to the AutoPlayDialogFragment's listener and
 * dismisses its dialog; the value itself is ignored.
 */
package app.ui.category;

import android.app.Dialog;

import androidx.lifecycle.Observer;

public final class DialogDismissObserver implements Observer {
    public final AutoPlayDialogFragment owner;

    public DialogDismissObserver(AutoPlayDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        AutoPlayDialogFragment fragment = owner;
        // Auto-play is not stopped here, unlike the click handlers; only the listener call and the
        // dismissal happen.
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

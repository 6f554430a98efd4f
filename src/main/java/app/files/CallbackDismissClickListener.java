/*
 * Click handler that reports index 3 to an optional IntSelectionListener and then dismisses the
 * dialog. Sibling listeners in this package report 1 and 2.
 */
package app.files;

import android.app.Dialog;
import android.view.View;

import app.player.callbacks.IntSelectionListener;

public final class CallbackDismissClickListener implements View.OnClickListener {
    public final IntSelectionListener callback;
    public final Dialog dialog;

    public CallbackDismissClickListener(IntSelectionListener intSelectionListener, Dialog dialog) {
        this.callback = intSelectionListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A null callback is allowed; the click then only dismisses the dialog, which happens
        // either way.
        if (callback != null) {
            callback.onIndexSelected(3);
        }
        dialog.dismiss();
    }
}

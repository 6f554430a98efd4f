/*
 * Click handler that runs the stored Runnable_Action callback and then dismisses the stored
 * dialog, so the action executes while the dialog is still showing.
 */
package app.files;

import android.app.Dialog;
import android.view.View;

import app.player.callbacks.Runnable_Action;

public final class AlertBoxClickListener implements View.OnClickListener {
    public final Runnable_Action callback;
    public final Dialog dialog;

    public AlertBoxClickListener(Runnable_Action callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        callback.onAction();
        dialog.dismiss();
    }
}

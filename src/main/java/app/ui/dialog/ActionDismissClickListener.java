/*
 * Click handler that tells an OpenCloseListener a close action happened and then dismisses the
 * dialog it was built with.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import app.callbacks.OpenCloseListener;
import kotlin.jvm.internal.Intrinsics;

public final class ActionDismissClickListener implements View.OnClickListener {

    public final OpenCloseListener openCloseListener;

    public final Dialog dialog;

    public ActionDismissClickListener(OpenCloseListener openCloseListener, Dialog dialog) {
        this.openCloseListener = openCloseListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        OpenCloseListener openCloseListener = this.openCloseListener;
        Dialog dialog = this.dialog;
        // Both captured values are checked here, so a null listener or dialog fails with an
        // exception before either call runs.
        Intrinsics.checkNotNullParameter(openCloseListener, "$callBack");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // onClose runs before dismiss, so the listener code executes while the dialog is still
        // showing.
        openCloseListener.onClose();
        dialog.dismiss();
    }
}

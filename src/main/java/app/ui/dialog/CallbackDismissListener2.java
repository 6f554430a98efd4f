/*
 * Click handler that reports an open action to an OpenCloseListener and then dismisses its dialog;
 * it differs from ActionDismissClickListener only in calling onOpen instead of onClose.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import app.callbacks.OpenCloseListener;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackDismissListener2 implements View.OnClickListener {

    public final OpenCloseListener openCloseListener;

    public final Dialog dialog;

    public CallbackDismissListener2(OpenCloseListener openCloseListener, Dialog dialog) {
        this.openCloseListener = openCloseListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        OpenCloseListener openCloseListener = this.openCloseListener;
        Dialog dialog = this.dialog;
        // A null listener or dialog is rejected here with an exception, so neither call is
        // attempted.
        Intrinsics.checkNotNullParameter(openCloseListener, "$callBack");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // onOpen is called before dismiss, so listener code runs while the dialog is still on
        // screen.
        openCloseListener.onOpen();
        dialog.dismiss();
    }
}

/*
 * Click handler that only dismisses its dialog; it behaves the same as DialogDismissClickListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissClickListenerAlt implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissClickListenerAlt(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        // The dialog is checked for null first, so a missing dialog throws instead of being
        // silently skipped.
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }
}

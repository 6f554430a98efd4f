/*
 * Click handler that calls AppUtilsKt.logoutAndOpenEnter with its context and then dismisses its
 * dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ContextDismissListener implements View.OnClickListener {

    public final Context context;

    public final Dialog dialog;

    public ContextDismissListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        Dialog dialog = this.dialog;
        // A null context or dialog stops the click here with an exception.
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // This call runs first, so the dialog is dismissed only if it returns without throwing.
        AppUtilsKt.logoutAndOpenEnter(context);
        dialog.dismiss();
    }
}

/*
 * Click handler that passes the stored Context to DialogUtils.performAction and then dismisses the
 * dialog.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.ui.dialog.DialogUtils;

public final class ContextDismissClickListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;

    public ContextDismissClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The action runs before dismissal, so if it throws, the dialog stays on screen.
        DialogUtils.performAction(context);
        dialog.dismiss();
    }
}

/*
 * Click handler that calls AppUtilsKt.showOptionsDialog for the stored activity and afterwards
 * dismisses the stored dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class DismissDialogAfterActionListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public DismissDialogAfterActionListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View p0) {
        // The options dialog is requested before this one is dismissed.
        AppUtilsKt.showOptionsDialog(this.activity);
        this.dialog.dismiss();
    }
}

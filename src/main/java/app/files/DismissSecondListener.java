/*
 * Click handler whose only effect is dismissing the dialog it was built with, whatever view was
 * clicked.
 */
package app.files;

import android.app.Dialog;
import android.view.View;

public final class DismissSecondListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissSecondListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

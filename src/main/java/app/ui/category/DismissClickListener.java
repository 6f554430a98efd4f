/*
 * Closes the category dialog's underlying Dialog when the attached view is clicked. It does
 * nothing if the fragment currently has no dialog.
 */
package app.ui.category;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {
    public final CategoryDialog owner;

    public DismissClickListener(CategoryDialog categoryDialog) {
        this.owner = categoryDialog;
    }

    @Override
    public final void onClick(View view) {
        DialogFragment this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Dialog dialog = this$0.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

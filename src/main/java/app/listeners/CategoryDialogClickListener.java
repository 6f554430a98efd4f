/*
 * Opens a full-screen category picker over the stream screen when the activity holds at least one
 * category. It builds a dialog from the show_category_dialog layout and fills its vertical
 * RecyclerView with a CategoryAdapter over the activity's categories and current category. The
 * adapter receives a DialogCallbackWrapper that pairs a StreamCategoryListener for the activity
 * with the dialog. The cancel icon is wired to DismissDialogListener2 for the same dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryAdapter;
import app.ui.dialog.DialogCallbackWrapper;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DismissDialogListener2;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;
import java.util.Collection;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryDialogClickListener implements View.OnClickListener {
    public final StreamWithCatActivity activity;

    public CategoryDialogClickListener(StreamWithCatActivity streamWithCatActivity) {
        this.activity = streamWithCatActivity;
    }

    @Override
    public final void onClick(View view) {
        StreamWithCatActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Collection categories = this$0.categories;
        Collection collection = categories;
        boolean z = true;
        // A null or empty category list leaves z true, so the click does nothing and no dialog
        // opens.
        if (!(collection == null || collection.isEmpty())) {
            z = false;
        }

        if (!z) {
            ArrayList<CategoryModel> list = this$0.categories;
            // This check cannot fail here because the emptiness test above already ruled out null.
            Intrinsics.checkNotNull(list);
            // May be null; it is passed to the adapter unchanged.
            CategoryModel category = this$0.category;
            StreamCategoryListener callback = new StreamCategoryListener(this$0);

            Intrinsics.checkNotNullParameter(this$0, "context");
            Intrinsics.checkNotNullParameter(list, "categoriesList");
            Intrinsics.checkNotNullParameter(callback, "callback");

            try {
                Dialog dialog = DialogHelper.createDialog(this$0, R.layout.show_category_dialog);
                ImageView ivCancel = dialog.findViewById(R.id.ivCancel);
                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                if (recyclerView != null) {
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in
                    // normal rather than reversed order.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this$0, 1, false));
                }
                if (recyclerView != null) {
                    CategoryAdapter categoryAdapter = new CategoryAdapter(list, this$0, category, recyclerView, null, new DialogCallbackWrapper(callback, dialog));
                    recyclerView.setAdapter(categoryAdapter);
                }
                // If the layout lacks ivCancel, this call throws and the catch below ends the
                // click before the dialog is shown.
                ivCancel.setOnClickListener(new DismissDialogListener2(dialog));
                Window window = dialog.getWindow();
                if (window != null) {
                    // -1 is MATCH_PARENT for both width and height, so the dialog fills the
                    // window.
                    window.setLayout(-1, -1);
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    // The overlay colour replaces the dialog's default window background behind
                    // the layout.
                    window2.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this$0, R.color.colorOverlay)));
                }
                // Showing a dialog for a finishing activity can fail with a bad window token, so
                // the dialog is built but never shown in that case.
                if (this$0.isFinishing()) {
                    return;
                }
                dialog.show();
            } catch (Exception e) {
                // Any failure while building the dialog is only printed; the user sees no dialog.
                e.printStackTrace();
            }
        }
    }
}

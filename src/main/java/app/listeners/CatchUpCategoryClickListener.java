/*
 * Shows a full-screen dialog listing the catch-up activity's categories when tapped. A
 * SeasonAdapter renders the list from the activity's categories and selected date. Picks go to a
 * CatchUpTypeListener that holds both the activity and the dialog, and the cancel icon dismisses
 * the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SeasonAdapter;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

/** Shows categories dialog. */
public final class CatchUpCategoryClickListener implements View.OnClickListener {
    public final CatchUpActivity activity;

    public CatchUpCategoryClickListener(CatchUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CatchUpActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        Collection categories = activity.categories;
        // When no categories are loaded, a tap does nothing and no dialog is created.
        boolean isEmptyOrNull = categories == null || categories.isEmpty();

        if (!isEmptyOrNull) {
            Dialog dialog = new Dialog(activity);
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.show_category_dialog);

            // All setup and show() run only when the dialog has a window.
            if (dialog.getWindow() != null) {
                ImageView cancelIcon = (ImageView) dialog.findViewById(R.id.ivCancel);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);

                if (recyclerView != null) {
                    // Orientation 1 is vertical, and the list is not reversed.
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
                }

                if (recyclerView != null) {
                    recyclerView.setAdapter(new SeasonAdapter(
                            activity.categories,
                            activity,
                            activity.selectedDate,
                            new CatchUpTypeListener(activity, dialog)
                    ));
                }

                // The icon lookup has no null check, so the layout must contain ivCancel.
                cancelIcon.setOnClickListener(new DismissViewDialogListener(dialog));

                Window window = dialog.getWindow();
                if (window != null) {
                    // -1 is MATCH_PARENT in both directions, so the dialog fills the screen.
                    window.setLayout(-1, -1);
                }

                Window window1 = dialog.getWindow();
                if (window1 != null) {
                    // The overlay colour fills the window behind the layout's views.
                    window1.setBackgroundDrawable(new ColorDrawable(
                            ContextCompat.getColor(activity, R.color.colorOverlay)
                    ));
                }

                dialog.show();
            }
        }
    }
}

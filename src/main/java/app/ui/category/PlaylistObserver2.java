/*
 * Stores the observed category list in the dialog, scrolls to the selected category, then hides
 * the dialog's progress indicator.
 */
package app.ui.category;

import android.view.View;

import com.velbevel.plumeottpro.R;

import java.util.ArrayList;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class PlaylistObserver2 implements Observer {
    public final CategoryDialog owner;

    public PlaylistObserver2(CategoryDialog categoryDialog) {
        this.owner = categoryDialog;
    }

    @Override
    public final void onChanged(Object obj) {
        CategoryDialog this$0 = this.owner;
        ArrayList arrayList = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // unit is set only when the list is non-null. It stays null only for a null list, which is
        // then replaced by an empty list, so categoriesList is never left null here.
        Unit unit = null;
        if (arrayList != null) {
            this$0.categoriesList = arrayList;
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this$0.categoriesList = new ArrayList<>();
        }
        // The scroll runs after categoriesList is replaced, so it works with the new list.
        this$0.scrollToSelectedCategory();
        View view = this$0.getView();
        View view2 = view == null ? null : view.findViewById(R.id.include_progress_bar);
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
    }
}

/*
 * Hides a CategoryFragment's progress bar, copies each new category list into a fresh list on the
 * fragment, and then asks the fragment to show it.
 */
package app.ui.category;

import android.view.View;

import androidx.lifecycle.Observer;

import com.velbevel.plumeottpro.R;

import java.util.ArrayList;

public final class SeriesListObserver implements Observer {
    public final CategoryFragment owner;

    public SeriesListObserver(CategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        CategoryFragment fragment = owner;
        ArrayList list = (ArrayList) obj;
        View progressBar = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.include_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A new list is created every time, so a null update leaves an empty list rather than
        // null, and the observed list object is not shared.
        fragment.categories = new ArrayList<>();
        if (list != null) {
            ArrayList categories = fragment.categories;
            categories.addAll(list);
        }
        fragment.showCategories();
    }
}

/*
 * Rebuilds a StreamCategoryFragment's category list each time new categories arrive. The progress
 * bar is hidden and the list is stored on every update. Only while the fragment has a context does
 * it then act on the list. A non-empty list gets a fresh StreamCategoryAdapter on the recycler
 * view; a null or empty list shows the no-data layout and hides the list. Each new adapter gets an
 * AdapterProgressObserver so the fragment hears of later data changes.
 */
package app.ui.category;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.adapters.StreamCategoryAdapter;

import java.util.ArrayList;

public final class CategoryListObserver implements Observer {
    public final StreamCategoryFragment owner;

    public CategoryListObserver(StreamCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        StreamCategoryFragment fragment = owner;
        ArrayList<CategoryModel> list = (ArrayList) obj;
        // The progress bar is hidden before the context check, so it disappears even when the rest
        // of the update is skipped.
        View progressBar = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.include_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        fragment.categories = list;
        if (fragment.getContext() != null) {
            ArrayList<CategoryModel> currentCategories = fragment.categories;
            // A null list and a list of zero items both leave empty true and take the no-data
            // branch.
            boolean empty = true;
            if (currentCategories != null) {
                if (!currentCategories.isEmpty()) {
                    empty = false;
                }
            }
            if (!empty) {
                View noDataLayout = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.includeNoDataLayout);
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.GONE);
                }
                View listView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
                RecyclerView recyclerView = (RecyclerView) listView;
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                Context requireContext = fragment.requireContext();
                ArrayList<CategoryModel> categoryList = fragment.categories;
                // The fragment is also passed to the adapter, and a new adapter replaces the old
                // one on every non-empty update.
                fragment.adapter = new StreamCategoryAdapter(requireContext, categoryList, fragment.type, fragment);
                View root = fragment.getView();
                View adapterListView = root == null ? null : root.findViewById(R.id.recyclerView);
                RecyclerView adapterRecyclerView = (RecyclerView) adapterListView;
                if (adapterRecyclerView != null) {
                    adapterRecyclerView.setAdapter(fragment.adapter);
                }
                RecyclerView.Adapter adapter = fragment.adapter;
                // Only the new adapter gets the observer; an adapter replaced by a later update
                // keeps whatever observer it was given.
                if (adapter != null) {
                    AdapterProgressObserver observer = new AdapterProgressObserver(fragment);
                    adapter.registerAdapterDataObserver(observer);
                }
            } else {
                View noDataLayout = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.includeNoDataLayout);
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                View listView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
                RecyclerView recyclerView = (RecyclerView) listView;
                if (recyclerView == null) {
                    return;
                }
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}

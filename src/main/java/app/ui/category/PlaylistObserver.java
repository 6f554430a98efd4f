/*
 * Fills the playlist section of a HomeFragment whenever a new category list arrives. The list is
 * always stored on the fragment. While the fragment is attached to an activity, a non-empty list
 * shows the ll_Playlist block and attaches a fresh MovieCategoryAdapter in "playlist" mode with a
 * vertical layout manager. A null or empty list hides the block instead.
 */
package app.ui.category;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.adapters.MovieCategoryAdapter;

import java.util.ArrayList;

public final class PlaylistObserver implements Observer {
    public final HomeFragment owner;

    public PlaylistObserver(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment fragment = owner;
        ArrayList<CategoryModel> list = (ArrayList) obj;
        // The list is stored even when the fragment is detached, so the field holds the latest
        // list.
        fragment.categories = list;
        FragmentActivity activity = fragment.getActivity();
        // The activity itself is handed to the adapter below, so this check guards more than the
        // view lookups.
        if (activity != null) {
            ArrayList<CategoryModel> currentCategories = fragment.categories;
            boolean empty = true;
            if (currentCategories != null) {
                if (!currentCategories.isEmpty()) {
                    empty = false;
                }
            }
            if (!empty) {
                View playlistView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.ll_Playlist);
                LinearLayout linearLayout = (LinearLayout) playlistView;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                ArrayList<CategoryModel> categoryList = fragment.categories;
                // The adapter is stored in favoritesAdapter, which is replaced with a new adapter
                // on each non-empty update.
                fragment.favoritesAdapter = new MovieCategoryAdapter(categoryList, activity, "playlist", fragment);
                View root = fragment.getView();
                View listView = root == null ? null : root.findViewById(R.id.recyclerViewPlaylist);
                RecyclerView recyclerView = (RecyclerView) listView;
                if (recyclerView != null) {
                    // Orientation 1 is LinearLayoutManager.VERTICAL and false keeps the normal
                    // order, so playlists stack from top to bottom.
                    recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), 1, false));
                }
                View adapterRoot = fragment.getView();
                View adapterListView = adapterRoot == null ? null : adapterRoot.findViewById(R.id.recyclerViewPlaylist);
                RecyclerView adapterRecyclerView = (RecyclerView) adapterListView;
                if (adapterRecyclerView == null) {
                    return;
                }
                adapterRecyclerView.setAdapter(fragment.favoritesAdapter);
                return;
            }
            // The empty case hides the whole playlist block; the old adapter stays on its recycler
            // view.
            View playlistView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.ll_Playlist);
            LinearLayout linearLayout = (LinearLayout) playlistView;
            if (linearLayout == null) {
                return;
            }
            linearLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows or hides a HomeFragment's recent-series row as new series lists arrive. The list is always
 * stored on the fragment. While a context is available, a non-empty list reveals
 * ll_outer_recent_series and attaches a fresh StreamAdapter to its recycler view. A null or empty
 * list hides that container instead.
 */
package app.ui.category;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.adapters.StreamAdapter;

import java.util.ArrayList;

public final class RecentSeriesObserver implements Observer {
    public final HomeFragment owner;

    public RecentSeriesObserver(HomeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment fragment = owner;
        ArrayList<StreamDataModel> list = (ArrayList) obj;
        // The list is stored before the context check, so a detached fragment still keeps the
        // newest list.
        fragment.recentSeries = list;
        Context context = fragment.getContext();
        if (context != null) {
            ArrayList<StreamDataModel> currentSeries = fragment.recentSeries;
            // A null list and a list of zero series both count as empty, and either one hides the
            // row.
            boolean empty = true;
            if (currentSeries != null) {
                if (!currentSeries.isEmpty()) {
                    empty = false;
                }
            }
            if (!empty) {
                View outerView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.ll_outer_recent_series);
                LinearLayout linearLayout = (LinearLayout) outerView;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                ArrayList<StreamDataModel> seriesList = fragment.recentSeries;
                // The adapter gets type "series", category "-1" and false, with the fragment as
                // its last argument; a new one replaces seriesAdapter on each non-empty update.
                fragment.seriesAdapter = new StreamAdapter(seriesList, context, "series", "-1", false, fragment);
                View root = fragment.getView();
                View listView = root == null ? null : root.findViewById(R.id.recyclerViewRecentSeries);
                RecyclerView recyclerView = (RecyclerView) listView;
                if (recyclerView == null) {
                    return;
                }
                recyclerView.setAdapter(fragment.seriesAdapter);
                return;
            }
            // The container is hidden as a whole, and the recycler view keeps any adapter set
            // earlier.
            View outerView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.ll_outer_recent_series);
            LinearLayout linearLayout = (LinearLayout) outerView;
            if (linearLayout == null) {
                return;
            }
            linearLayout.setVisibility(View.GONE);
        }
    }
}

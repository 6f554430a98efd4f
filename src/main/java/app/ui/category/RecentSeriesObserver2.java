/*
 * Fills the home screen's recent-watch-series row from an observed list of streams. The pattern is
 * the same as the movie row: store the list, then show and bind the row or hide it.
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

import kotlin.jvm.internal.Intrinsics;

public final class RecentSeriesObserver2 implements Observer {
    public final HomeFragment owner;

    public RecentSeriesObserver2(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment this$0 = this.owner;
        ArrayList list = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The observed list is kept in the fragment's recentWatchMovies field, and a null list is
        // stored as null. The adapter below is built from this field, not from the local variable.
        this$0.recentWatchMovies = list;
        int i = 1;
        if (list != null && !list.isEmpty()) {
            i = 0;
        }
        if (i == 0) {
            View view = this$0.getView();
            LinearLayout linearLayout = view == null ? null : (LinearLayout) view.findViewById(R.id.ll_recent_watch_series);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            Context context = this$0.getContext();
            // The row is made visible before the Context check. With no Context it is shown but
            // gets no new adapter.
            if (context != null) {
                HomeFragment homeFragment = this$0;
                ArrayList<StreamDataModel> arrayList = homeFragment.recentWatchMovies;
                Intrinsics.checkNotNull(arrayList);
                // This adapter differs from the movie row's only in its "recent_watch_series"
                // string and its target RecyclerView. It is stored in recentWatchAdapter.
                homeFragment.recentWatchAdapter = new StreamAdapter(arrayList, context, "recent_watch_series", "-4", false, this$0);
                View view2 = this$0.getView();
                RecyclerView recyclerView = view2 == null ? null : (RecyclerView) view2.findViewById(R.id.recyclerViewRecentWatchSeries);
                if (recyclerView != null) {
                    recyclerView.setAdapter(this$0.recentWatchAdapter);
                }
                return;
            }
            return;
        }
        // Null and empty lists both end here and collapse the row.
        View view3 = this$0.getView();
        LinearLayout linearLayout2 = view3 == null ? null : (LinearLayout) view3.findViewById(R.id.ll_recent_watch_series);
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.GONE);
        }
    }
}

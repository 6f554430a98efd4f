/*
 * Decides what the home screen's backdrop pager shows when an observed list of streams arrives. A
 * non-empty list is used as it is. A null or empty list is replaced by a new list built from the
 * fragment's recentMovies followed by its recentSeries. The result is stored in the fragment's
 * recentWatchSeries field, which the pager reads. If that field ends up non-empty, the backdrop
 * and the outer scroll view are shown and setupPager is called. Otherwise, or if any step throws,
 * the backdrop is hidden.
 */
package app.ui.category;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class BackdropObserver implements Observer {
    public final HomeFragment owner;

    public BackdropObserver(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment this$0 = this.owner;
        ArrayList list = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Here i works as an "input is empty" flag: it stays 1 for a null or empty list and drops
        // to 0 otherwise. i2 is later used as the opposite flag for the final list.
        int i = 1;
        int i2 = 0;
        if (list != null && !list.isEmpty()) {
            i = 0;
        }
        RelativeLayout backdropLayout = null;
        if (i != 0) {
            // No list delivered: fall back to the recent movies followed by the recent series
            this$0.recentWatchSeries = new ArrayList();
            Collection collection = this$0.recentMovies;
            if (!(collection == null || collection.isEmpty())) {
                // recentWatchSeries was assigned just above, so this null check always passes.
                // Movies are added first, so 2 recent movies and 3 recent series give a 5-item
                // pager with the movies in front.
                ArrayList<StreamDataModel> arrayList = this$0.recentWatchSeries;
                if (arrayList != null) {
                    ArrayList<StreamDataModel> arrayList2 = this$0.recentMovies;
                    Intrinsics.checkNotNull(arrayList2);
                    arrayList.addAll(arrayList2);
                }
            }
            Collection collection2 = this$0.recentSeries;
            if (!(collection2 == null || collection2.isEmpty())) {
                ArrayList<StreamDataModel> arrayList3 = this$0.recentWatchSeries;
                if (arrayList3 != null) {
                    ArrayList<StreamDataModel> arrayList4 = this$0.recentSeries;
                    Intrinsics.checkNotNull(arrayList4);
                    arrayList3.addAll(arrayList4);
                }
            }
        } else {
            // The field now refers to the delivered list object itself, so later changes to that
            // list are seen through recentWatchSeries.
            this$0.recentWatchSeries = list;
        }
        // Any exception from the view lookups or from setupPager is caught below and leaves the
        // backdrop hidden instead of crashing the observer.
        try {
            Collection collection3 = this$0.recentWatchSeries;
            if (!(collection3 == null || collection3.isEmpty())) {
                i2 = 1;
            }
            if (i2 != 0) {
                View view = this$0.getView();
                RelativeLayout relativeLayout = view == null ? null : (RelativeLayout) view.findViewById(R.id.rl_backdrop);
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                View view2 = this$0.getView();
                NestedScrollView nestedScrollView = view2 == null ? null : (NestedScrollView) view2.findViewById(R.id.outer_nested_view);
                if (nestedScrollView != null) {
                    nestedScrollView.setVisibility(View.VISIBLE);
                }
                ArrayList<StreamDataModel> arrayList5 = this$0.recentWatchSeries;
                Intrinsics.checkNotNull(arrayList5);
                this$0.setupPager(arrayList5);
                return;
            }
            // This point is reached only when no stream is available. Only the backdrop is hidden;
            // the outer scroll view keeps whatever visibility it had.
            View view3 = this$0.getView();
            if (view3 != null) {
                backdropLayout = (RelativeLayout) view3.findViewById(R.id.rl_backdrop);
            }
            if (backdropLayout != null) {
                backdropLayout.setVisibility(View.GONE);
            }
        } catch (Exception unused) {
            View view4 = this$0.getView();
            if (view4 != null) {
                backdropLayout = (RelativeLayout) view4.findViewById(R.id.rl_backdrop);
            }
            if (backdropLayout != null) {
                backdropLayout.setVisibility(View.GONE);
            }
        }
    }
}

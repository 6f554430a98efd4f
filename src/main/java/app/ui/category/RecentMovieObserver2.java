/*
 * Fills the home screen's first recent-watch row from an observed list of streams. The list is
 * stored in the fragment's favoriteMovies field, even when it is null. A non-empty list makes the
 * row visible and binds a new StreamAdapter to recyclerViewRecentWatchMovie. A null or empty list
 * hides the row.
 */
package app.ui.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.adapters.StreamAdapter;
import app.data.AppPreferences;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class RecentMovieObserver2 implements Observer {
    public final HomeFragment owner;

    public RecentMovieObserver2(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment this$0 = this.owner;
        ArrayList list = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.favoriteMovies = list;
        String str = null;
        // This is the fallback login type. It is used when there are no preferences or the stored
        // value is null.
        String str2 = "xtream code api";
        int i = 1;
        if (list != null && !list.isEmpty()) {
            i = 0;
        }
        // i is 0 only for a non-null, non-empty list. 0 therefore means there are rows to show.
        if (i == 0) {
            SharedPreferences sharedPreferences = AppPreferences.preferences;
            if (sharedPreferences != null && (str = sharedPreferences.getString("login_type", str2)) != null) {
                str2 = str;
            }
            // The row heading is replaced with the continues_watch string only for this login
            // type; otherwise the heading keeps its layout text.
            if (Intrinsics.areEqual("xtream code m3u", str2)) {
                View view = this$0.getView();
                TextView textView = view == null ? null : (TextView) view.findViewById(R.id.text_continue_watch);
                if (textView != null) {
                    textView.setText(this$0.getString(R.string.continues_watch));
                }
            }
            View view2 = this$0.getView();
            LinearLayout linearLayout = view2 == null ? null : (LinearLayout) view2.findViewById(R.id.ll_recent_watch_movie);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            // Without a Context no adapter is built. The row has already been made visible, but it
            // stays empty.
            Context context = this$0.getContext();
            if (context != null) {
                HomeFragment homeFragment = this$0;
                ArrayList<StreamDataModel> arrayList = homeFragment.favoriteMovies;
                Intrinsics.checkNotNull(arrayList);
                // The adapter is kept in recentAdapter and receives the list, the context, the
                // "recent_watch_movie" and "-4" strings, false, and the fragment itself.
                homeFragment.recentAdapter = new StreamAdapter(arrayList, context, "recent_watch_movie", "-4", false, this$0);
                View view3 = this$0.getView();
                RecyclerView recyclerView = view3 == null ? null : (RecyclerView) view3.findViewById(R.id.recyclerViewRecentWatchMovie);
                if (recyclerView != null) {
                    recyclerView.setAdapter(this$0.recentAdapter);
                }
                return;
            }
            return;
        }
        View view4 = this$0.getView();
        LinearLayout linearLayout2 = view4 == null ? null : (LinearLayout) view4.findViewById(R.id.ll_recent_watch_movie);
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.GONE);
        }
    }
}

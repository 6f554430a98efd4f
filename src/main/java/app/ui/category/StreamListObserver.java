/*
 * Receives the channel list for the selected category and shows it in the dialog's RecyclerView.
 * It stores the list, hides the progress indicator, and sets a vertical layout manager. It then
 * binds a new ChannelListAdapter whose click callback is a StreamPlayerCallback. Finally it
 * scrolls to the currently selected stream.
 */
package app.ui.category;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.Observer;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.adapters.ChannelListAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.helpers.RecyclerAdapterHelper;

public final class StreamListObserver implements Observer {
    public final CategoryDialog owner;

    public StreamListObserver(CategoryDialog categoryDialog) {
        this.owner = categoryDialog;
    }

    @Override
    public final void onChanged(Object obj) {
        CategoryDialog this$0 = this.owner;
        ArrayList arrayList = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null list is replaced by an empty one, so streamsList is always non-null for the
        // adapter and the search below.
        Unit unit = null;
        if (arrayList != null) {
            this$0.streamsList = arrayList;
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this$0.streamsList = new ArrayList<>();
        }
        // The progress indicator is hidden even if no Context is available for the steps that
        // follow.
        View view = this$0.getView();
        View view2 = view == null ? null : view.findViewById(R.id.include_progress_bar);
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        Context context = this$0.getContext();
        if (context != null) {
            View view3 = this$0.getView();
            RecyclerView recyclerView = view3 == null ? null : (RecyclerView) view3.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                RecyclerAdapterHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, recyclerView);
            }
            // The adapter gets the current selectedStream and selectedCategory, so these must be
            // set before the list arrives.
            this$0.streamAdapter = new ChannelListAdapter(context, this$0.streamsList, this$0.selectedStream, this$0.selectedCategory, true, new StreamPlayerCallback(this$0, context));
            View view4 = this$0.getView();
            RecyclerView recyclerView2 = view4 == null ? null : (RecyclerView) view4.findViewById(R.id.recyclerView);
            if (recyclerView2 != null) {
                recyclerView2.setAdapter(this$0.streamAdapter);
            }
            // selectedStream must be non-null whenever the list has items, or the check below
            // throws. The first stream whose streamId matches wins; no match leaves the position
            // unchanged, and a match at index 2 scrolls to position 2.
            int size = this$0.streamsList.size();
            if (size > 0) {
                // Find the selected stream and bring it into view
                int i = 0;
                // i2 always holds the next index. The loop stops with i at the first match, or
                // returns once i2 reaches size without finding one.
                while (true) {
                    int i2 = i + 1;
                    Object obj2 = this$0.streamsList.get(i);
                    Intrinsics.checkNotNullExpressionValue(obj2, "streamList[index]");
                    StreamDataModel streamDataModel = (StreamDataModel) obj2;
                    StreamDataModel streamDataModel2 = this$0.selectedStream;
                    Intrinsics.checkNotNull(streamDataModel2);
                    if (Intrinsics.areEqual(streamDataModel2.streamId, streamDataModel.streamId)) {
                        break;
                    } else if (i2 >= size) {
                        return;
                    } else {
                        i = i2;
                    }
                }
                View view5 = this$0.getView();
                RecyclerView recyclerView3 = view5 != null ? (RecyclerView) view5.findViewById(R.id.recyclerView) : null;
                // If the view is gone, the matching position is found but no scroll happens.
                if (recyclerView3 == null) {
                    return;
                }
                recyclerView3.scrollToPosition(i);
            }
        }
    }
}

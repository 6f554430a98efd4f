/*
 * Receives a fresh category list for the stream screen and stores it on the activity. It shows the
 * content only when the list has entries, reapplies the current category and hides the loading
 * spinner.
 */
package app.listeners;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class StreamListObserver2 implements androidx.lifecycle.Observer<Object> {
    public final StreamWithCatActivity activity;

    public StreamListObserver2(StreamWithCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        StreamWithCatActivity activity = this.activity;
        ArrayList arrayList = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.categories = arrayList;
        // A null list counts as empty, so the content stays hidden in that case too.
        activity.setContentVisible(!(arrayList == null || arrayList.isEmpty()));
        activity.setCategory(activity.category);
        View progressBar = activity.findViewById(R.id.include_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}

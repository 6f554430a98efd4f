/*
 * Receives each stream list emitted by the observed source and stores it in the stream screen's
 * streams field. It then hides the include_progress_bar view and calls setupAdapter, so the
 * adapter is set up only after the new list is in place.
 */
package app.listeners;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class StreamListObserver implements androidx.lifecycle.Observer<Object> {
    public final StreamWithCatActivity activity;

    public StreamListObserver(StreamWithCatActivity streamWithCatActivity) {
        this.activity = streamWithCatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        StreamWithCatActivity this$0 = this.activity;
        // The cast is unchecked: a null value is stored as null, while a value that is not an
        // ArrayList throws ClassCastException.
        ArrayList arrayList = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.streams = arrayList;
        View findViewById = this$0.findViewById(R.id.include_progress_bar);
        if (findViewById != null) {
            findViewById.setVisibility(View.GONE);
        }
        this$0.setupAdapter();
    }
}

/*
 * Opens the sort dialog for the activity's current stream type when its view is clicked. It passes
 * a new reload action bound to the same activity.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;

import app.ui.dialog.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class StreamCategoryClickListener implements View.OnClickListener {
    public final StreamWithCatActivity activity;

    public StreamCategoryClickListener(StreamWithCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StreamWithCatActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        DialogHelper.showSortDialog(activity, activity.streamType, new ReloadAction(activity));
    }
}

/*
 * Flips the "liveTypeGridList" preference on the stream screen and rebuilds the view to match. The
 * branch taken decides which of the activity's two adapter fields is set to null, and when,
 * relative to setGridLayout. Afterwards, a live stream type with the preference now false resets
 * the ChannelListAdapter filter; every other case resets the StreamAdapter filter. Each path ends
 * with setupViewToggle and then setupAdapter.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import app.adapters.ChannelListAdapter;
import app.adapters.StreamAdapter;
import app.data.AppPreferences;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LiveGridToggleClickListener implements View.OnClickListener {
    public final StreamWithCatActivity activity;

    public LiveGridToggleClickListener(StreamWithCatActivity streamWithCatActivity) {
        this.activity = streamWithCatActivity;
    }

    @Override
    public final void onClick(View view) {
        StreamWithCatActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SharedPreferences sharedPreferences = AppPreferences.preferences;
        boolean z = false;
        // A missing preferences object reads as false, so that click takes the else branch and
        // tries to store true.
        if (sharedPreferences != null ? sharedPreferences.getBoolean("liveTypeGridList", false) : false) {
            SharedPreferences.Editor editor = AppPreferences.editor;
            if (editor != null) {
                editor.putBoolean("liveTypeGridList", false);
            }
            SharedPreferences.Editor editor2 = AppPreferences.editor;
            if (editor2 != null) {
                editor2.apply();
            }
            this$0.setGridLayout(false);
            // listAdapter is set to null after switching to false, while gridAdapter is set to
            // null before switching to true. In both branches, one adapter field is cleared before
            // the shared steps below read them.
            this$0.listAdapter = null;
        } else {
            this$0.gridAdapter = null;
            this$0.setGridLayout(true);
            SharedPreferences.Editor editor3 = AppPreferences.editor;
            if (editor3 != null) {
                editor3.putBoolean("liveTypeGridList", true);
            }
            SharedPreferences.Editor editor4 = AppPreferences.editor;
            if (editor4 != null) {
                editor4.apply();
            }
        }
        if (Intrinsics.areEqual(this$0.streamType, "live")) {
            SharedPreferences sharedPreferences2 = AppPreferences.preferences;
            if (sharedPreferences2 != null) {
                // Read back from preferences rather than taken from the branch above. For example,
                // with no preferences object z stays false, and a live screen takes the
                // ChannelListAdapter path.
                z = sharedPreferences2.getBoolean("liveTypeGridList", false);
            }
            if (!z) {
                ChannelListAdapter channelListAdapter = this$0.gridAdapter;
                if (channelListAdapter == null) {
                    this$0.setupViewToggle();
                    this$0.setupAdapter();
                    return;
                }
                // Runs the adapter's filter with an empty query before the view toggle and adapter
                // are set up again.
                new ChannelListAdapter.ChannelFilter(channelListAdapter).filter("");
                this$0.setupViewToggle();
                this$0.setupAdapter();
                return;
            }
        }
        // Reached for non-live stream types, and for live ones when the preference is true; a null
        // listAdapter skips only the filter reset.
        StreamAdapter streamAdapter = this$0.listAdapter;
        if (streamAdapter != null) {
            new StreamAdapter.StreamFilter(streamAdapter).filter("");
        }
        this$0.setupViewToggle();
        this$0.setupAdapter();
    }
}

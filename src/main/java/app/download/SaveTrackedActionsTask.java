/*
 * Writes one snapshot of tracked actions through the tracker's actionStorage on the tracker's
 * background thread; a failed write is logged and not rethrown.
 */
package app.download;

import android.util.Log;

import java.io.IOException;

public class SaveTrackedActionsTask implements Runnable {

    public final DownloadTracker tracker;
    public final d.h.a.b.o0.g_2[] actions;

    public SaveTrackedActionsTask(DownloadTracker tracker, d.h.a.b.o0.g_2[] actions) {
        this.tracker = tracker;
        this.actions = actions;
    }

    @Override
    public void run() {
        try {
            tracker.actionStorage.b(actions);
        } catch (IOException e) {
            Log.e("DownloadTracker", "Failed to store tracked actions", e);
        }
    }
}

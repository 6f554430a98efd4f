/*
 * Keeps a map from URI to the last action stored for it. The map is loaded from a file at
 * construction and written back on a private background thread each time a finished task removes
 * an entry. The manager calls b on every task-state change. When an entry is dropped, listeners
 * are told on the calling thread first, and then a snapshot is queued for saving.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadTracker implements d.h.a.b.o0.i_2.b_2 {

    /**
     * Listens for changes in the tracked downloads.
     */
    public interface Listener {

        /**
         * Called when the tracked downloads changed.
         */
        void onActionsChanged();
    }

    /**
     * Tied to the looper of the "DownloadTracker" thread started in the constructor, so saves run
     * off the caller's thread and in the order they were posted.
     */
    public final Handler handler;
    public final d.h.a.b.o0.f_2 actionStorage;
    /**
     * Copy-on-write, so the loop in b can run while listeners are being added or removed
     * elsewhere.
     */
    public final CopyOnWriteArraySet<Listener> listeners;
    /**
     * Keyed by each action's d_4 URI; if the file holds two actions for one URI, the later one
     * replaces the earlier on load.
     */
    public final HashMap<Uri, d.h.a.b.o0.g_2> trackedActions;


    public DownloadTracker(
            Context context, d.h.a.b.t0.l_2.a dataSourceFactory, File actionFile, d.h.a.b.o0.g_2.a... deserializers
    ) {
        Context applicationContext = context.getApplicationContext();
        this.actionStorage = new d.h.a.b.o0.f_2(actionFile);
        Objects.requireNonNull(context.getResources());
        this.listeners = new CopyOnWriteArraySet<>();
        this.trackedActions = new HashMap<>();


        HandlerThread handlerThread = new HandlerThread("DownloadTracker");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // An empty varargs array falls back to the array from g_2.c(); DownloadManager2 passes
        // none, so that fallback is what it gets.
        d.h.a.b.o0.g_2.a[] actionDeserializers = deserializers.length > 0 ? deserializers : d.h.a.b.o0.g_2.c();

        // A read failure is logged and leaves the map empty, so the tracker is still built.
        try {
            for (d.h.a.b.o0.g_2 action : actionStorage.a(actionDeserializers)) {
                trackedActions.put(action.d_4, action);
            }
        } catch (IOException e) {
            Log.e("DownloadTracker", "Failed to load tracked actions", e);
        }
    }

    @Override
    public void b(d.h.a.b.o0.i_2 downloadManager, d.h.a.b.o0.i_2.d_2 taskState) {
        d.h.a.b.o0.g_2 action = taskState.a;
        Uri uri = action.d_4;

        // An entry is removed only when e is set and state b is 2, or e is clear and b is 4; every
        // other pairing leaves the map unchanged.
        if ((action.e && taskState.b == 2)
                || (!action.e && taskState.b == 4)) {
            // A URI that was not tracked causes no notification and no save.
            if (trackedActions.remove(uri) != null) {
                for (Listener listener : listeners) {
                    listener.onActionsChanged();
                }
                // The snapshot is taken now, so the queued save writes this state even if the map
                // changes before the task runs.
                d.h.a.b.o0.g_2[] actions = trackedActions.values().toArray(new d.h.a.b.o0.g_2[0]);
                handler.post(new SaveTrackedActionsTask(this, actions));
            }
        }
    }

    /**
     * Returns an empty list for an unknown URI, otherwise the list from the stored action's e().
     */
    public List<d.h.a.b.o0.r_2> getActionsFor(Uri uri) {
        return !trackedActions.containsKey(uri) ? Collections.emptyList() : trackedActions.get(uri).e();
    }

    @Override
    public void a(d.h.a.b.o0.i_2 downloadManager) {
        // No-op
    }

    @Override
    public void c(d.h.a.b.o0.i_2 downloadManager) {

    }
}

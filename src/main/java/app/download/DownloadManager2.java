/*
 * Lazily builds, in one process-wide instance, the objects the download code shares: a storage
 * directory, a cache rooted under it, data source factories carrying a user agent read from
 * preferences, and the downloadManager and tracker pair. getDownloadTracker is the entry point.
 * Its first call creates downloadManager and tracker together and adds the tracker to
 * downloadManager's listener set, and later calls return that same tracker. The "downloads",
 * "actions" and "tracked_actions" paths all sit under getStorageDir, so they share one parent.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import app.data.AppPreferences;

public class DownloadManager2 {

    /**
     * Set by the first getInstance call and never reset, so the Context passed then is kept and
     * contexts from later calls are ignored.
     */
    public static DownloadManager2 instance;
    public Context context;
    /**
     * Overwritten on every buildHttpDataSourceFactory call with the value read from preferences at
     * that moment.
     */
    public String userAgent = "";
    public File cacheDir;
    public d.h.a.b.t0.i0.b_2 downloadCache;

    public DownloadTracker tracker;
    public d.h.a.b.o0.i_2 downloadManager;

    public DownloadManager2(Context context) {
        this.context = context;
    }

    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }

        return instance;
    }

    /**
     * Each call builds fresh factories, but all of them wrap the one cache from getDownloadCache,
     * so downloads and playback read the same stored data.
     */
    public d.h.a.b.t0.l_2.a buildDataSourceFactory() {
        d.h.a.b.t0.s_2 upstreamFactory = new d.h.a.b.t0.s_2(context, buildHttpDataSourceFactory());
        d.h.a.b.t0.i0.b_2 cache = getDownloadCache();
        return new d.h.a.b.t0.i0.e_2(cache, upstreamFactory, new d.h.a.b.t0.y(), null, 2, null);
    }

    public d.h.a.b.t0.z.b_2 buildHttpDataSourceFactory() {
        // Fallback used when preferences are not loaded yet or have no "userAgent" entry.
        String userAg = "PLUME OTT PRO";
        SharedPreferences sharedPreferences = AppPreferences.preferences;
        if (sharedPreferences != null) {
            String storedUserAgent = sharedPreferences.getString("userAgent", "PLUME OTT PRO");
            if (storedUserAgent != null) {
                userAg = storedUserAgent;
            }
        }
        this.userAgent = userAg;

        return new d.h.a.b.t0.u(userAgent);
    }

    /**
     * Synchronized so two threads asking at once still share one cache; the directory is fixed by
     * the first call.
     */
    public final synchronized d.h.a.b.t0.i0.b_2 getDownloadCache() {
        if (downloadCache == null) {
            // Directory to store downloaded files
            File downloadContentDirectory = new File(getStorageDir(), "downloads");
            downloadCache = new d.h.a.b.t0.i0.q_2(downloadContentDirectory, new d.h.a.b.t0.i0.o_2());
        }
        return downloadCache;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so internal storage
     * is used instead; the first result is kept, so later calls never switch location.
     */
    public final File getStorageDir() {
        if (cacheDir == null) {
            cacheDir = context.getExternalFilesDir(null);
            if (cacheDir == null) {
                cacheDir = context.getFilesDir();
            }
        }
        return cacheDir;
    }

    public DownloadTracker getDownloadTracker() {
        // The lock stops two callers that both see downloadManager as null from building two
        // managers and two trackers.
        synchronized (this) {
            if (downloadManager == null) {

                d.h.a.b.o0.k_2 downloaderConstructorHelper
                        = new d.h.a.b.o0.k_2(getDownloadCache(), buildHttpDataSourceFactory());
                downloadManager = new d.h.a.b.o0.i_2(
                        downloaderConstructorHelper,
                        2,
                        5,
                        new File(getStorageDir(), "actions")
                );
                tracker = new DownloadTracker(
                        context,
                        buildDataSourceFactory(),
                        new File(getStorageDir(), "tracked_actions")
                );
                // Register the tracker with the manager's listener set
                downloadManager.i.add(tracker);
            }
        }

        return tracker;
    }
}

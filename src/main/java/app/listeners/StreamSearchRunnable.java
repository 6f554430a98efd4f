/*
 * Runs a search on the stream screen with the captured query text. The stream type and the live
 * grid preference choose the second filter flag.
 */
package app.listeners;

import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;

import app.data.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class StreamSearchRunnable implements Runnable {
    public final StreamWithCatActivity activity;
    public final CharSequence query;

    public StreamSearchRunnable(StreamWithCatActivity activity, CharSequence charSequence) {
        this.activity = activity;
        this.query = charSequence;
    }

    @Override
    public final void run() {
        StreamWithCatActivity activity = this.activity;
        CharSequence query = this.query;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(query, "$s");
        // Only live streams shown as a list pass true. Live with liveTypeGridList false, or with
        // no preferences loaded, gives filter2(query, true, false); live in grid mode and every
        // other type give false.
        if (Intrinsics.areEqual(activity.streamType, "live")) {
            SharedPreferences preferences = AppPreferences.preferences;
            if (preferences == null ? false : preferences.getBoolean("liveTypeGridList", false)) {
                activity.filter2(query.toString(), false, false);
            } else {
                activity.filter2(query.toString(), true, false);
            }
        } else {
            activity.filter2(query.toString(), false, false);
        }
    }
}

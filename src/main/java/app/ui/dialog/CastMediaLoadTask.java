/*
 * Runnable that starts playback of one MediaInfo on the receiver of a Cast session. It first
 * attaches a CastExpandTrigger callback to the session's remote media client, then sends a load
 * request that autoplays from position zero. When the session has no remote media client, both
 * steps are skipped and nothing is loaded.
 */
package app.ui.dialog;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.cast.CastExpandTrigger;
import kotlin.jvm.internal.Intrinsics;

public final class CastMediaLoadTask implements Runnable {

    public final MediaInfo mediaInfo;

    public final CastSession castSession;

    public final Context context;

    public CastMediaLoadTask(MediaInfo mediaInfo, CastSession castSession, Context context) {
        this.mediaInfo = mediaInfo;
        this.castSession = castSession;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaInfo mediaInfo = this.mediaInfo;
        CastSession castSession = this.castSession;
        Context context = this.context;
        // context2 is the same object as context; these checks turn a null session or context into
        // an immediate exception.
        Intrinsics.checkNotNullParameter(castSession, "$it");
        Intrinsics.checkNotNullParameter(context, "$context");
        final Context context2 = this.context;
        Intrinsics.checkNotNullParameter(context2, "context");
        // The remote media client may be null, so both the callback registration and the load are
        // guarded.
        final RemoteMediaClient mediaClient = this.castSession.getRemoteMediaClient();
        if (mediaClient != null) {
            // The callback is registered before load so it is already attached when the load
            // changes the player status.
            mediaClient.registerCallback(new CastExpandTrigger(context2, mediaClient));
        }
        MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
        builder.setMediaInfo(mediaInfo);
        // Autoplay with a current time of 0 starts the remote player at once from the beginning
        // instead of from any earlier position.
        builder.setAutoplay(true);
        builder.setCurrentTime(0L);
        MediaLoadRequestData build = builder.build();
        if (mediaClient != null) {
            mediaClient.load(build);
        }
    }
}

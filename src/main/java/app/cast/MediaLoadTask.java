/*
 * Loads one media item onto a Cast receiver and starts it playing from position zero; run
 * registers a CastExpandListener on the remote client before sending the load request.
 */
package app.cast;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class MediaLoadTask implements Runnable {

    public final RemoteMediaClient remoteClient;
    public final MediaInfo mediaInfo;
    public final Context context;

    public MediaLoadTask(RemoteMediaClient remoteClient, MediaInfo mediaInfo, Context context) {
        this.remoteClient = remoteClient;
        this.mediaInfo = mediaInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        // With a null client nothing is registered or loaded, and each call to run registers a
        // fresh listener, so running the same task twice adds two callbacks.
        if (remoteClient != null) {
            remoteClient.registerCallback(new CastExpandListener(context, remoteClient));
        }
        MediaLoadRequestData loadRequest = new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(0L)
                .build();
        if (remoteClient != null) {
            remoteClient.load(loadRequest);
        }
    }
}

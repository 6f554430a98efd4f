/*
 * Observes a stream list for the live player, stores it on the activity and then plays the current
 * stream.
 */
package app.download;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class StreamListObserver implements androidx.lifecycle.Observer<Object> {
    public final StreamLivePlayerActivity activity;
    public StreamListObserver(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        StreamLivePlayerActivity activity = this.activity;
        // The value is cast to a raw ArrayList; a value of any other type throws
        // ClassCastException.
        ArrayList arrayList = (ArrayList) o;
        if (arrayList != null && !arrayList.isEmpty()) {
            activity.streamList = arrayList;
        } else {
            // A null or empty list is replaced by a one-item list holding the current stream,
            // which must then be non-null or requireNonNull throws.
            ArrayList<StreamDataModel> arrayList2 = new ArrayList<>();
            activity.streamList = arrayList2;
            StreamDataModel payload = activity.currentStream;
            Objects.requireNonNull(payload);
            arrayList2.add(payload);
        }
        StreamDataModel trackList = activity.currentStream;
        if (trackList != null) {
            com.zenvizo.xtreamproiptv.player.PlayingContent a2 = com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance();
            String str = trackList.name;
            // The stream's name is recorded on the shared PlayingContent instance before any
            // playback starts.
            a2.type = str;

            // Only a playable stream is started, but the name is recorded either way.
            if (trackList.isPlayable()) {
                activity.playStream(trackList.streamId);
            }
        }
    }
}

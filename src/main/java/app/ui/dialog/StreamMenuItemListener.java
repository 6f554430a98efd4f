/*
 * Popup-menu handler for a stream. The cast item sends the stored model to the CastSession, and
 * the play item picks live or movie playback from the model's streamType.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.plumeottpro.R;
import com.google.android.gms.cast.framework.CastSession;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.callback.AppUtils;

public final class StreamMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final StreamDataModel model;
    public final Context context;
    public final String streamId;
    public final String type;
    public final CastSession castSession;

    public StreamMenuItemListener(StreamDataModel model, Context context, String streamId,
                                  String type, CastSession castSession) {
        this.model = model;
        this.context = context;
        this.streamId = streamId;
        this.type = type;
        this.castSession = castSession;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.play) {
            if (itemId == R.id.play_with_cast) {
                AppUtils.castStream(this.context, this.castSession, this.model);
            }
        } else {
            String streamType = this.model.streamType;
            // The literal is the receiver, so a null streamType simply fails the match; any value
            // other than live or movie does nothing.
            if ("live".equals(streamType)) {
                // Both routes receive the same context, model, stream id and type strings.
                StreamLauncher.playLive(this.context, this.model, this.streamId, this.type);
            } else if ("movie".equals(streamType)) {
                StreamLauncher.playMovie(this.context, this.model, this.streamId, this.type);
            }
        }
        // Returns false, so the click is not reported as consumed.
        return false;
    }
}

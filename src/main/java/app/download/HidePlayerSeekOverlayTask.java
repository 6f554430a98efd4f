/*
 * Ends a seek session in the stream player by zeroing the seek offset and hiding the overlay.
 * PlayerSeekForwardTask posts it 3000 ms after the latest seek.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;

public final class HidePlayerSeekOverlayTask implements Runnable {
    public final StreamPlayerActivity activity;
    public HidePlayerSeekOverlayTask(StreamPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        /*Reset the seek offset and hide the seek overlay*/
        StreamPlayerActivity activity = this.activity;

        activity.seekOffset = 0;
        // findViewById returns null when the layout lacks this view, so the check skips hiding
        // instead of throwing.
        LinearLayout llSeekOverlay = activity.findViewById(R.id.ll_seek_overlay);
        if (llSeekOverlay != null) {
            llSeekOverlay.setVisibility(View.GONE);
        }

    }
}

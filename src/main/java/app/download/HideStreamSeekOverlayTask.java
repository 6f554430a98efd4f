/*
 * Ends a seek session in the live player by zeroing the seek offset and hiding the overlay.
 * StreamSeekForwardTask posts it 3000 ms after the latest seek.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

public final class HideStreamSeekOverlayTask implements Runnable {
    public final StreamLivePlayerActivity activity;

    public HideStreamSeekOverlayTask(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A zero offset here means the next seek on this screen starts fresh.
        this.activity.seekOffset = 0;
        LinearLayout llSeekOverlay = this.activity.findViewById(R.id.ll_seek_overlay);
        if (llSeekOverlay != null) {
            llSeekOverlay.setVisibility(View.GONE);
        }

    }
}

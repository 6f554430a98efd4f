/*
 * Ends a seek session in the external player. The pending offset goes back to zero, and the seek
 * overlay is hidden if the activity's layout has it.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.player.ExternalVideoPlayerActivity;

public final class HideExternalSeekOverlayTask implements Runnable {
    public final ExternalVideoPlayerActivity activity;

    public HideExternalSeekOverlayTask(ExternalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Zeroing here means the next seek starts from a clean offset.
        this.activity.seekOffset = 0;
        LinearLayout llSeekOverlay = this.activity.findViewById(R.id.ll_seek_overlay);
        if (llSeekOverlay != null) {
            llSeekOverlay.setVisibility(View.GONE);
        }
    }
}

/*
 * Seeks the live player by the pending offset, never below zero. It then schedules
 * HideStreamSeekOverlayTask to zero the offset and hide the overlay 3000 ms later.
 */
package app.download;

import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class StreamSeekForwardTask implements Runnable {
    public final SimpleExoPlayer player;
    public final StreamLivePlayerActivity activity;

    public StreamSeekForwardTask(SimpleExoPlayer player, StreamLivePlayerActivity activity) {
        this.player = player;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Seek by the offset, but not before the start
        if (player.getCurrentPosition() + activity.seekOffset > 0) {
            player.seekTo(player.getCurrentPosition() + activity.seekOffset);
        } else {
            player.seekTo(0);
        }
        // Check Handler null or not
        if (activity.seekHandler != null) {
            // Removing all pending callbacks cancels an earlier hide, so the overlay stays until
            // 3000 ms after the newest seek.
            activity.seekHandler.removeCallbacksAndMessages(null);
        }
        // Check Handler null or not
        if (activity.seekHandler != null) {
            activity.seekHandler.postDelayed(new HideStreamSeekOverlayTask(activity), 3000);
        }

    }
}

/*
 * Moves the stream player by the activity's pending seek offset, clamped at zero. It then
 * schedules HidePlayerSeekOverlayTask to clear the offset and the overlay 3000 ms later.
 */
package app.download;

import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class PlayerSeekForwardTask implements Runnable {
    public final SimpleExoPlayer player;
    public final StreamPlayerActivity activity;

    public PlayerSeekForwardTask(SimpleExoPlayer player, StreamPlayerActivity activity) {
        this.player = player;
        this.activity = activity;
    }

    @Override
    public final void run() {

        /*Seek by the offset, but not before the start*/
        if (this.player.getCurrentPosition() + this.activity.seekOffset > 0) {
            this.player.seekTo(this.player.getCurrentPosition() + this.activity.seekOffset);
        } else {
            this.player.seekTo(0);
        }

        /*Check Handler null or not*/
        if (this.activity.seekHandler != null) {
            // Clearing every pending callback cancels the previous hide, so the overlay disappears
            // 3000 ms after the last seek rather than the first.
            this.activity.seekHandler.removeCallbacksAndMessages(null);
        }

        /*Check Handler null or not*/
        if (this.activity.seekHandler != null) {
            this.activity.seekHandler.postDelayed(new HidePlayerSeekOverlayTask(this.activity), 3000);
        }
    }
}

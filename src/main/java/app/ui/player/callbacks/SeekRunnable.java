/*
 * Runnable that seeks the player by the activity's seekOffset from the current position, then
 * replaces any pending handler work with a ResetPlayerRunnable due in three seconds.
 */
package app.ui.player.callbacks;

import android.os.Handler;

import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SeekRunnable implements Runnable {
    public final SimpleExoPlayer player;
    public final FilePlayerActivity activity;

    public SeekRunnable(SimpleExoPlayer player, FilePlayerActivity filePlayerActivity) {
        this.player = player;
        this.activity = filePlayerActivity;
    }

    @Override
    public final void run() {
        // Apply the accumulated seek offset, clamped at the start of the media
        if (player.getCurrentPosition() + activity.seekOffset > 0L) {
            player.seekTo(player.getCurrentPosition() + activity.seekOffset);
        } else {
            player.seekTo(0L);
        }
        Handler handler = activity.handler;
        if (handler != null) {
            // Removing all callbacks and messages cancels every task queued on this handler, so
            // repeated seeks keep pushing the reset back instead of stacking several resets.
            handler.removeCallbacksAndMessages(null);
        }
        Handler resetHandler = activity.handler;
        if (resetHandler != null) {
            // Three seconds after the last seek, ResetPlayerRunnable zeroes the offset and hides
            // the seek layout.
            resetHandler.postDelayed(new ResetPlayerRunnable(activity), 3000L);
        }
    }
}

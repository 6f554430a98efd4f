/*
 * Applies the accumulated seekOffset to the live player's current position, and goes to 0 when the
 * target would fall at or before the start. It then restarts the 3000 ms countdown that hides the
 * seek overlay.
 */
package app.download.player;

import android.os.Handler;

import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;

public final class IjkSeekTask implements Runnable {
    public final IJKLivePlayerActivity activity;

    public IjkSeekTask(IJKLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IJKLivePlayerActivity activity = this.activity;
        IJKPlayerVOD player = activity.player;
        // For example, position 5000 with offset -8000 gives -3000, which fails this test and
        // seeks to 0; a target of exactly 0 also takes the else branch.
        if (player != null && player.getCurrentPosition() + activity.seekOffset > 0) {
            IJKPlayerVOD currentPlayer = activity.player;
            if (currentPlayer != null) {
                currentPlayer.seekTo(currentPlayer.getCurrentPosition() + activity.seekOffset);
            }
        } else {
            // Seeking before the start goes to the beginning
            IJKPlayerVOD currentPlayer = activity.player;
            if (currentPlayer != null) {
                currentPlayer.seekTo(0);
            }
        }
        Handler handler = activity.seekHandler;
        if (handler != null) {
            // Removing everything pending on seekHandler drops any earlier hide task, so the
            // overlay timer restarts from this seek.
            handler.removeCallbacksAndMessages(null);
        }
        Handler overlayHandler = activity.seekHandler;
        if (overlayHandler != null) {
            overlayHandler.postDelayed(new HideSeekOverlayTask(activity), 3000L);
        }
    }
}

/*
 * Retries playback in the stream player after an error. It raises the retry count, shows it
 * against the maximum in a toast, and then rebuilds the player.
 */
package app.download;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;

import app.ui.dialog.CustomToast;

public final class PlayerPlaybackErrorRetryTask implements Runnable {
    public final StreamPlayerActivity activity;
    public PlayerPlaybackErrorRetryTask(StreamPlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        StreamPlayerActivity activity = this.activity;
        // After playback has stopped nothing happens, so a late retry cannot restart a player the
        // user has left.
        if (!activity.playbackStopped) {
            activity.retryCount++;
            StringBuilder pe = new StringBuilder()
                    .append(activity.getString(R.string.play_back_error))
                    .append(" (")
                    .append(activity.retryCount)
                    .append('/');
            // With a maximum of 5 on the second retry, the text ends in " (2/5 )"; the count is
            // raised first.
            String string = pe.append(activity.maxRetryCount).append(" )").toString();
            CustomToast.makeCustomToast(AppActivity.Companion.getAppContext(), string, 3000, 3).show();
            // The old player is released before the new one is initialized.
            activity.releasePlayer();
            activity.initializePlayer();
        }
    }
}

/*
 * Retries playback in the external player after an error. It counts the attempt, shows the count
 * against the maximum in a toast, and then rebuilds the player.
 */
package app.download;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.player.ExternalVideoPlayerActivity;

import app.ui.dialog.CustomToast;

public final class ExternalPlaybackErrorRetryTask implements Runnable {
    public final ExternalVideoPlayerActivity activity;

    public ExternalPlaybackErrorRetryTask(ExternalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ExternalVideoPlayerActivity activity = this.activity;
        // Once playback has been stopped no retry runs, so the count and the player stay as they
        // are.
        if (activity.playbackStopped) return;
        activity.retryCount++;
        StringBuilder pe = new StringBuilder()
                .append(activity.getString(R.string.play_back_error))
                .append(" (")
                .append(activity.retryCount)
                .append('/');
        // With a maximum of 3 on the first retry, the text ends in " (1/3 )", because the count is
        // raised before it is shown.
        String string = pe.append(activity.maxRetryCount).append(" )").toString();
        CustomToast.makeCustomToast(AppActivity.Companion.getAppContext(), string, 3000, 3).show();
        // The old player is released before a new one is built in its place.
        activity.releasePlayer();
        activity.initializePlayer();
    }
}

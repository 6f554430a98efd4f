/*
 * Wraps the movie player's hideControls call as a Runnable so it can be posted to a Handler.
 */
package app.download.player;

import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;

public final class MovieRefreshTask implements Runnable {
    public final MyMoviePlayerActivity activity;

    public MovieRefreshTask(MyMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.hideControls();
    }
}

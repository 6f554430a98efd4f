/*
 * Wraps the live player's hideControls call as a Runnable so it can be posted to a Handler.
 */
package app.download.player;

import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;

public final class IjkRefreshTask implements Runnable {
    public final IJKLivePlayerActivity activity;

    public IjkRefreshTask(IJKLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.hideControls();
    }
}

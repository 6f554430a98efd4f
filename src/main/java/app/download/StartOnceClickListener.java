/*
 * Click listener that runs the live player's start action at most once. The flag is set before
 * startAction is called and nothing here clears it, so later clicks do nothing.
 */
package app.download;

import android.view.View;

import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

public final class StartOnceClickListener implements View.OnClickListener {
    public final StreamLivePlayerActivity activity;

    public StartOnceClickListener(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StreamLivePlayerActivity activity = this.activity;
        if (!activity.actionStarted) {
            activity.actionStarted = true;
            activity.startAction();
        }
    }
}

/*
 * Click listener that closes the live player screen by finishing its activity when the bound view
 * is clicked.
 */
package app.download;

import android.view.View;

import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

public final class FinishActivityClickListener implements View.OnClickListener {
    public final StreamLivePlayerActivity activity;

    public FinishActivityClickListener(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StreamLivePlayerActivity activity = this.activity;
        activity.finish();
    }
}

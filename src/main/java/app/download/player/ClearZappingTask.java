/*
 * Resets channel zapping in the live player. It empties the typed-digit buffer so the next key
 * press starts a new number, clears the banner text and hides the banner. Each view is
 * null-checked, so a layout without the zapping views is passed over without error.
 */
package app.download.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;

public final class ClearZappingTask implements Runnable {
    public final IJKLivePlayerActivity activity;

    public ClearZappingTask(IJKLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IJKLivePlayerActivity activity = this.activity;
        // Emptied in place, so the next ChannelZapTask read sees only digits typed after this
        // point.
        activity.channelNumberInput.setLength(0);
        TextView zappingText = (TextView) activity.findViewById(R.id.tv_channel_zapping);
        if (zappingText != null) {
            zappingText.setText("");
        }
        LinearLayout zappingLayout = (LinearLayout) activity.findViewById(R.id.ll_channel_zapping);
        if (zappingLayout != null) {
            zappingLayout.setVisibility(View.GONE);
        }
    }
}

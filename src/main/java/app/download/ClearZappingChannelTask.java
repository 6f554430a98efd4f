/*
 * Clears the channel number typed for zapping and hides its on-screen display. ZappingChannelTask
 * posts it on the main looper 2000 ms after each lookup, whether or not a channel was found.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

public final class ClearZappingChannelTask implements Runnable {
    public final StreamLivePlayerActivity activity;
    public ClearZappingChannelTask(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StreamLivePlayerActivity activity = this.activity;

        StringBuilder zappingNumber = activity.zappingChannelNumber;
        // Emptying the shared builder in place means the next digit typed starts a new number
        // instead of extending the old one.
        zappingNumber.setLength(0);

        TextView textView = activity.findViewById(R.id.tv_channel_zapping);
        if (textView != null) {
            textView.setText("");
        }

        LinearLayout linearLayout = activity.findViewById(R.id.ll_channel_zapping);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }

    }
}

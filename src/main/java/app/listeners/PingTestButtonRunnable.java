/*
 * Relabels the speed test button with the ping-based text and leaves its enabled state as it is.
 */
package app.listeners;

import android.widget.Button;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

public final  class PingTestButtonRunnable implements Runnable {
    public final SpeedTestActivity activity;

    @Override
    public final void run() {
        // It touches a view, so it has to run on the UI thread.
        SpeedTestActivity speedTestActivity = this.activity;
        ((Button)speedTestActivity.findViewById(R.id.test_button)).setText(speedTestActivity.getResources().getString(R.string.ping_based));
    }

    public PingTestButtonRunnable(SpeedTestActivity activity) {
        this.activity = activity;
    }
}

/*
 * Re-enables the speed test screen's test button and relabels it with the restart text, as a
 * Runnable.
 */
package app.listeners;

import android.widget.Button;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

public final  class EnableTestButtonRunnable implements Runnable {
    public final SpeedTestActivity activity;

    @Override
    public final void run() {
        // It touches views, so it has to run on the UI thread, for example through runOnUiThread.
        SpeedTestActivity speedTestActivity = this.activity;
        ((Button)speedTestActivity.findViewById(R.id.test_button)).setEnabled(true);
        ((Button)speedTestActivity.findViewById(R.id.test_button)).setText(speedTestActivity.getResources().getString(R.string.restart_test));
    }

    public EnableTestButtonRunnable(SpeedTestActivity activity) {
        this.activity = activity;
    }
}

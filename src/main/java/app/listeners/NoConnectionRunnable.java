/*
 * Reports a failed speed test on the test screen: a long "No Connection..." toast, and the test
 * button is re-enabled with its label set to the restart text.
 */
package app.listeners;

import android.widget.Button;
import android.widget.Toast;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NoConnectionRunnable implements Runnable
{
    public final SpeedTestActivity activity;

    @Override
    public final void run() {
        SpeedTestActivity speedTestActivity = this.activity;
        Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
        // Touches views, so this must run on the main thread. It is posted as a Runnable for that
        // reason. The button cast throws if test_button is missing.
        Toast.makeText(speedTestActivity, "No Connection...", Toast.LENGTH_LONG).show();
        ((Button) speedTestActivity.findViewById(R.id.test_button)).setEnabled(true);
        ((Button) speedTestActivity.findViewById(R.id.test_button)).setText(speedTestActivity.getResources().getString(R.string.restart_test));
    }

    public NoConnectionRunnable(SpeedTestActivity speedTestActivity) {
        this.activity = speedTestActivity;
    }
}

/*
 * Shows a ping result in the ping_text view as the formatted millisecond value plus " ms", and
 * reads pingMs when run rather than at construction.
 */
package app.listeners;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;

import androidx.appcompat.app.AppCompatActivity;
import app.speedtest.v2.PingTestResult;

public final class PingResultUpdater implements Runnable {
    public final SpeedTestActivity activity;
    public final DecimalFormat format;
    public final PingTestResult pingTest;

    @Override
    public final void run() {
        AppCompatActivity activity = this.activity;
        DecimalFormat format = this.format;
        // Unlike the speed updaters, no rounding step happens here: pingMs goes straight into the
        // DecimalFormat, so that pattern alone decides how many decimals appear.
        PingTestResult pingTest = this.pingTest;
        ((TextView) activity.findViewById(R.id.ping_text)).setText(format.format(pingTest.pingMs) + " ms");
    }

    public PingResultUpdater(final SpeedTestActivity activity, final DecimalFormat format, final PingTestResult pingTest) {
        this.activity = activity;
        this.format = format;
        this.pingTest = pingTest;
    }

}

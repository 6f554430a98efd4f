/*
 * Writes a download speed result into the down_text view as a formatted number followed by "
 * Mbps", and reads the result's speed when run rather than when built.
 */
package app.listeners;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;

import androidx.appcompat.app.AppCompatActivity;
import app.speedtest.v2.SpeedTestResult;

public final class DownloadSpeedUpdater implements Runnable {
    public final SpeedTestActivity activity;
    public final DecimalFormat format;
    public final SpeedTestResult downloadTest;

    @Override
    public final void run() {
        AppCompatActivity activity = this.activity;
        DecimalFormat format = this.format;
        // speedMbps is first rounded to two places by roundTo and then passed through the given
        // DecimalFormat, so the digits shown depend on both steps; for example, 12.346 becomes
        // 12.35 before formatting.
        SpeedTestResult downloadTest = this.downloadTest;
        ((TextView) activity.findViewById(R.id.down_text)).setText(format.format(downloadTest.roundTo(downloadTest.speedMbps, 2)) + " Mbps");
    }

    public DownloadSpeedUpdater(final SpeedTestActivity activity, final DecimalFormat format, final SpeedTestResult downloadTest) {
        this.activity = activity;
        this.format = format;
        this.downloadTest = downloadTest;
    }

}

/*
 * Puts an upload speed into the upl_text view: speedMbps is rounded to two places with the
 * tester's roundTo, then formatted by the DecimalFormat, and " Mbps" is appended.
 */
package app.listeners;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;

import androidx.appcompat.app.AppCompatActivity;
import app.speedtest.v2.SpeedTester;

public final class UploadSpeedUpdater implements Runnable {
    public final SpeedTestActivity activity;
    public final DecimalFormat format;
    public final SpeedTester uploadTest;

    @Override
    public final void run() {
        AppCompatActivity activity = this.activity;
        DecimalFormat format = this.format;
        // The tester's speedMbps is read only when run, so an updater posted after the tester has
        // changed that field shows the newer value.
        SpeedTester uploadTest = this.uploadTest;
        ((TextView) activity.findViewById(R.id.upl_text)).setText(format.format(uploadTest.roundTo(uploadTest.speedMbps, 2)) + " Mbps");
    }

    public UploadSpeedUpdater(final SpeedTestActivity activity, final DecimalFormat format, final SpeedTester uploadTest) {
        this.activity = activity;
        this.format = format;
        this.uploadTest = uploadTest;
    }

}

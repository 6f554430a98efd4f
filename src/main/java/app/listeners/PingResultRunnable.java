/*
 * Shows a finished ping result on the speed-test screen. It formats the ping time with the
 * supplied decimal format, adds ms, and writes the text into the ping text view.
 */
package app.listeners;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;

import app.speedtest.v2.PingTestResult;

import kotlin.jvm.internal.Intrinsics;

public final class PingResultRunnable implements Runnable {
    public final SpeedTestActivity activity;
    public final DecimalFormat format;
    public final PingTestResult pingTest;

    public PingResultRunnable(SpeedTestActivity activity, DecimalFormat decimalFormat, PingTestResult pingTestResult) {
        this.activity = activity;
        this.format = decimalFormat;
        this.pingTest = pingTestResult;
    }

    @Override
    public final void run() {
        AppCompatActivity activity = this.activity;
        DecimalFormat format = this.format;
        PingTestResult pingTest = this.pingTest;
        // All three captured values are checked before the view is touched, so a null one throws
        // before any text is written. The ping_text view is used without a null check.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(format, "$dec");
        Intrinsics.checkNotNullParameter(pingTest, "$pingTest");
        ((TextView) activity.findViewById(R.id.ping_text)).setText(Intrinsics.stringPlus(format.format(pingTest.pingTime), " ms"));
    }
}

/*
 * Starts a speed test when the start button is tapped. It disables the button, makes sure the
 * activity's SpeedTestThread is running, reveals the chart area and launches a new background
 * thread running SpeedTestRunnable.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.dialog.CustomToast;
import app.speedtest.v2.SpeedTestThread;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;

import kotlin.jvm.internal.Intrinsics;

/** Starts speed test when Start button clicked. */
public final class SpeedTestStartListener implements View.OnClickListener {
    public final SpeedTestActivity activity;

    public SpeedTestStartListener(SpeedTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SpeedTestActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Button button = (Button) activity.findViewById(R.id.test_button);
        // The button is disabled to block repeated taps, and this listener never re-enables it.
        button.setEnabled(false);
        // The thread is created and started only on the first tap, and later taps reuse it.
        if (activity.speedTestThread == null) {
            activity.speedTestThread = new SpeedTestThread();
            activity.speedTestThread.start();
        }
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.graph_chart);
        linearLayout.setVisibility(View.VISIBLE);
        // The format shows at most two decimals, so 12.3456 becomes 12.35.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        try {
            Thread thread = new Thread(new SpeedTestRunnable(activity, decimalFormat));
            thread.start();
        } catch (Exception e) {
            // The message may be null if the exception carries none.
            String exceptionMessage = e.getMessage();
            CustomToast
                .makeCustomToast(AppActivity.getAppContext(), exceptionMessage, 3000, 3)
                .show();
        }
    }
}

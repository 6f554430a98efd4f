/*
 * Updates the speed gauge during a download test. It swings the needle image from one angle held
 * on the activity to another, and writes the formatted download speed into the label. It captures
 * the activity, the number format and the test result at construction time. Because it touches
 * views, it is meant to be posted to the main thread.
 */
package app.listeners;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import app.speedtest.v2.SpeedTestResult;

import java.text.DecimalFormat;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedAnimRunnable implements Runnable
{
    public final SpeedTestActivity activity;
    public final DecimalFormat decimalFormat;
    public final SpeedTestResult downloadTest;

    @Override
    public final void run() {
        SpeedTestActivity activity = this.activity;
        DecimalFormat decimalFormat = this.decimalFormat;
        SpeedTestResult downloadTest = this.downloadTest;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(decimalFormat, "$dec");
        Intrinsics.checkNotNullParameter(downloadTest, "$downloadTest");
        (activity.needleAnimation = new RotateAnimation(activity.uploadSpeed, activity.downloadSpeed, 1, 0.5f, 1, 0.5f)).setInterpolator(new LinearInterpolator());
        // The needle rotates from uploadSpeed degrees to downloadSpeed degrees around its own
        // centre, since mode 1 is RELATIVE_TO_SELF and both pivots are 0.5. For example, 30 to 75
        // gives a 45-degree turn.
        RotateAnimation needleAnimation = activity.needleAnimation;
        if (needleAnimation != null) {
            // A 100 ms linear sweep. The stored animation is replaced on each run.
            needleAnimation.setDuration(100);
        }
        ((ImageView) activity.findViewById(R.id.bar_speed)).startAnimation(activity.needleAnimation);
        ((TextView) activity.findViewById(R.id.down_text)).setText(Intrinsics.stringPlus(decimalFormat.format(downloadTest.downloadSpeed), " Mbps"));
    }

    /**
     * The label reads decimalFormat's output plus " Mbps". If the format renders 12.5, the label
     * shows "12.5 Mbps".
     */
    public SpeedAnimRunnable(SpeedTestActivity speedTestActivity, DecimalFormat decimalFormat, SpeedTestResult downloadTest) {
        this.activity = speedTestActivity;
        this.decimalFormat = decimalFormat;
        this.downloadTest = downloadTest;
    }
}

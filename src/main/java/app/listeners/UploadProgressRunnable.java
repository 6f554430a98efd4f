/*
 * Updates the speed-test screen during upload. It swings the speed needle with a short animation
 * and writes the upload speed reported by the tester into the upload text view.
 */
package app.listeners;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;

import app.speedtest.v2.SpeedTester;

import kotlin.jvm.internal.Intrinsics;

public final class UploadProgressRunnable implements Runnable {
    public final SpeedTestActivity activity;
    public final DecimalFormat format;
    public final SpeedTester uploadTest;

    public UploadProgressRunnable(SpeedTestActivity activity, DecimalFormat decimalFormat, SpeedTester speedTestSocket) {
        this.activity = activity;
        this.format = decimalFormat;
        this.uploadTest = speedTestSocket;
    }

    @Override
    public final void run() {
        SpeedTestActivity activity = this.activity;
        DecimalFormat format = this.format;
        SpeedTester uploadTest = this.uploadTest;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(format, "$dec");
        Intrinsics.checkNotNullParameter(uploadTest, "$uploadTest");
        // The needle rotates from the activity's uploadSpeed angle to its downloadSpeed angle. It
        // pivots on the image centre: relative to itself, at 0.5 by 0.5.
        activity.needleAnimation = new RotateAnimation(activity.uploadSpeed, activity.downloadSpeed, 1, 0.5f, 1, 0.5f);
        RotateAnimation rotateAnimation = activity.needleAnimation;
        // A linear interpolator over 100 ms turns the needle at a constant rate. The new animation
        // replaces the one stored on the activity.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        RotateAnimation rotateAnimation2 = activity.needleAnimation;
        if (rotateAnimation2 != null) {
            rotateAnimation2.setDuration(100L);
        }
        ((ImageView) activity.findViewById(R.id.bar_speed)).startAnimation(activity.needleAnimation);
        TextView textView = (TextView) activity.findViewById(R.id.upl_text);
        if (textView != null) {
            // The result of calculateSpeed is formatted with the supplied pattern and given an
            // Mbps suffix. A missing upload text view skips only the text, and the needle still
            // moves.
            textView.setText(Intrinsics.stringPlus(format.format(uploadTest.calculateSpeed()), " Mbps"));
        }
    }
}

/*
 * Shows the chosen speed-test host and its distance on the test button of the speed-test screen.
 * It uses the host list and a distance in metres that were captured when the runnable was built.
 */
package app.listeners;

import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HostLocationRunnable implements Runnable {
    public final SpeedTestActivity activity;
    public final List hostList;
    public final double distance;

    public HostLocationRunnable(SpeedTestActivity activity, List list, double d) {
        this.activity = activity;
        this.hostList = list;
        this.distance = d;
    }

    @Override
    public final void run() {
        AppCompatActivity appCompatActivity = this.activity;
        List list = this.hostList;
        double d = this.distance;
        Intrinsics.checkNotNullParameter(appCompatActivity, "this$0");
        Button button = (Button) appCompatActivity.findViewById(R.id.test_button);
        // The third list element is printed as the host location, so the list needs at least three
        // entries. The distance is divided by 1000 and printed with at most two decimals, e.g.
        // 12345.6 becomes 12.35.
        String format = String.format("Host Location: %s [Distance: %s km]", Arrays.copyOf(new Object[]{list.get(2), new DecimalFormat("#.##").format(d / 1000)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        button.setText(format);
    }
}

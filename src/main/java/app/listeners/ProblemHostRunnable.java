/*
 * Replaces the speed-test button's label with the problem-host message. It is packaged as a
 * Runnable so it can be posted for later execution.
 */
package app.listeners;

import android.widget.Button;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import kotlin.jvm.internal.Intrinsics;

/** Shows problem message on Test button. */
public final class ProblemHostRunnable implements Runnable {
    public final SpeedTestActivity activity;

    public ProblemHostRunnable(SpeedTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeedTestActivity activity = this.activity;
        // This changes a view, so it must run on the main thread, and the test button must be
        // present in the layout.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((Button) activity.findViewById(R.id.test_button)).setText(
                activity.getResources().getString(R.string.problem_host)
        );
    }
}

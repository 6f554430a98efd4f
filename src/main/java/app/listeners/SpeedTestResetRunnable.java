/*
 * Puts the speed test display back to zero before a new run. The ping, download and upload labels
 * are set to their zero text, and each of the three chart containers is emptied of its views.
 * Since it touches views, it has to run on the main thread.
 */
package app.listeners;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedTestResetRunnable implements Runnable
{
    public final SpeedTestActivity activity;
    public final LinearLayout pingLayout;
    public final LinearLayout downLayout;
    public final LinearLayout uploadLayout;

    @Override
    public final void run() {
        SpeedTestActivity speedTestActivity = this.activity;
        LinearLayout linearLayout = this.pingLayout;
        LinearLayout linearLayout2 = this.downLayout;
        LinearLayout linearLayout3 = this.uploadLayout;
        Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
        // Only the upload layout is checked here. A null there throws before any label changes.
        Intrinsics.checkNotNullParameter(linearLayout3, "$chartUpload");
        ((TextView) speedTestActivity.findViewById(R.id.ping_text)).setText("0 ms");
        // Each label is reset and then its chart container is emptied. Charts added later by
        // index-0 inserts then start from an empty layout.
        linearLayout.removeAllViews();
        ((TextView) speedTestActivity.findViewById(R.id.down_text)).setText("0 Mbps");
        linearLayout2.removeAllViews();
        ((TextView) speedTestActivity.findViewById(R.id.upl_text)).setText("0 Mbps");
        // Clearing the upload container removes every chart view UploadChartRunnable has inserted
        // into it.
        linearLayout3.removeAllViews();
    }

    public SpeedTestResetRunnable(SpeedTestActivity speedTestActivity, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3) {
        this.activity = speedTestActivity;
        this.pingLayout = linearLayout;
        this.downLayout = linearLayout2;
        this.uploadLayout = linearLayout3;
    }
}

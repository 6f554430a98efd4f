/*
 * Draws the upload rate samples as a line chart. It turns a shared list of numbers into a single
 * XY series, wraps that in a dataset, builds a chart view with the caller's renderer, and inserts
 * the view at the top of the given layout. Each run adds a new chart view built from all the
 * samples so far. Since it adds views, it belongs on the main thread.
 */
package app.listeners;

import android.app.Activity;
import android.widget.LinearLayout;

import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class UploadChartRunnable implements Runnable
{
    public final List uploadRateList;
    public final SpeedTestActivity activity;
    public final XYMultipleSeriesRenderer multiUploadRenderer;
    public final LinearLayout chartLayout;

    @Override
    public final void run() {
        List<Number> list = this.uploadRateList;
        Activity speedTestActivity = this.activity;
        XYMultipleSeriesRenderer xYMultipleSeriesRenderer = this.multiUploadRenderer;
        LinearLayout linearLayout = this.chartLayout;
        Intrinsics.checkNotNullParameter(list, "$uploadRateList");
        Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
        Intrinsics.checkNotNullParameter(xYMultipleSeriesRenderer, "$multiUploadRenderer");
        Intrinsics.checkNotNullParameter(linearLayout, "$chartUpload");
        // The series title is empty, so the legend shows no name.
        XYSeries xYSeries = new XYSeries("");
        xYSeries.setTitle("");
        int i2 = 0;
        // Iterates over a copy of the shared list, so samples added while the loop runs do not
        // affect this pass.
        for (Number number : new ArrayList<>(list)) {
            // Each sample can be any Number type. Its double value becomes the y coordinate.
            double doubleValue = number.doubleValue();
            int i3 = i2 + 1;
            // The x coordinate is the zero-based position of the sample. For example, samples
            // [3.2, 5.0, 4.1] become the points (0,3.2), (1,5.0) and (2,4.1).
            Integer valueOf = Integer.valueOf(i2);
            double d2 = 0.0d;
            if (valueOf != null) {
                try {
                    d2 = (double) valueOf.intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Points are added in list order, which keeps x increasing for the line chart.
            xYSeries.add(d2, doubleValue);
            i2 = i3;
        }
        XYMultipleSeriesDataset xYMultipleSeriesDataset = new XYMultipleSeriesDataset();
        xYMultipleSeriesDataset.addSeries(xYSeries);
        // A new GraphicalView is built on each run from the full dataset and the caller's
        // renderer. Styling comes entirely from that renderer.
        GraphicalView lineChartView = ChartFactory.getLineChartView(speedTestActivity.getBaseContext(), xYMultipleSeriesDataset, xYMultipleSeriesRenderer);
        Intrinsics.checkNotNullExpressionValue(lineChartView, "getLineChartView(baseContext, dataset, multiUploadRenderer)");
        // Index 0 puts the new chart first. Any earlier chart views stay after it until the layout
        // is cleared.
        linearLayout.addView(lineChartView, 0);
    }

    public UploadChartRunnable(List list, SpeedTestActivity speedTestActivity, XYMultipleSeriesRenderer xYMultipleSeriesRenderer, LinearLayout linearLayout) {
        this.uploadRateList = list;
        this.activity = speedTestActivity;
        this.multiUploadRenderer = xYMultipleSeriesRenderer;
        this.chartLayout = linearLayout;
    }
}

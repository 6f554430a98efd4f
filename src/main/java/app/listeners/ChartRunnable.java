/*
 * Draws the collected ping values as a single line chart inside the speed-test layout. Each value
 * becomes a point whose x is its index. The caller's renderer styles the chart, and the finished
 * view is inserted first in the given holder.
 */
package app.listeners;

import android.app.Activity;
import android.widget.LinearLayout;

import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds and sets ping chart on the given layout. */
public final class ChartRunnable implements Runnable {
    /**
     * Holds the ping values as Numbers, so any Number subtype works because each is read with
     * doubleValue().
     */
    public final List pingRates;
    public final SpeedTestActivity activity;
    /**
     * The caller supplies this renderer, so axis and line styling are set outside this class.
     */
    public final XYMultipleSeriesRenderer multiPingRenderer;
    public final LinearLayout chartHolder;

    public ChartRunnable(List pingRates, SpeedTestActivity activity, XYMultipleSeriesRenderer multiPingRenderer, LinearLayout chartHolder) {
        this.pingRates = pingRates;
        this.activity = activity;
        this.multiPingRenderer = multiPingRenderer;
        this.chartHolder = chartHolder;
    }

    @Override
    public void run() {
        List pingRateList = this.pingRates;
        Activity activity = this.activity;
        XYMultipleSeriesRenderer multiPingRenderer = this.multiPingRenderer;
        LinearLayout chartHolder = this.chartHolder;
        Intrinsics.checkNotNullParameter(pingRateList, "$pingRateList");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(multiPingRenderer, "$multiPingRenderer");
        XYSeries seriesDown = new XYSeries("");
        seriesDown.setTitle("");

        double currentPos = 0.0;
        // The loop walks a copy of the list, so values appended to pingRates while it runs do not
        // change this chart.
        Iterator iterator = new ArrayList<Number>(pingRateList).iterator();
        while (iterator.hasNext()) {
            Number it = (Number) iterator.next();
            // X is the position in the list. For example, pings 12, 15, 9 give the points (0,12),
            // (1,15), (2,9).
            seriesDown.add(currentPos, it.doubleValue());
            currentPos++;
        }
        XYMultipleSeriesDataset linesDataset = new XYMultipleSeriesDataset();
        linesDataset.addSeries(seriesDown);
        // The chart is built with the activity's base context rather than with the activity
        // itself.
        GraphicalView chart = ChartFactory.getLineChartView(
                activity.getBaseContext(),
                linesDataset,
                multiPingRenderer
        );
        Intrinsics.checkNotNullExpressionValue(chart, "getLineChartView(\n                                baseContext,\n                                dataset,\n                                multiPingRenderer\n                            )");
        // Index 0 puts the chart before any existing children. Each run adds another view and none
        // are removed here, and since this changes views it must run on the main thread.
        chartHolder.addView(chart, 0);
    }
}

/*
 * Plots a list of download rates as one line chart and inserts it at the top of a layout. Each
 * rate becomes a point whose x is its position in the list, so rates [3.2, 5.0, 4.1] give (0,
 * 3.2), (1, 5.0) and (2, 4.1). The renderer passed in controls how the chart looks, and a new
 * series and dataset are built on every run.
 */
package app.listeners;

import android.app.Activity;
import android.widget.LinearLayout;

import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class SpeedChartUpdater implements Runnable {
    public final List downloadRates;
    public final SpeedTestActivity activity;
    public final XYMultipleSeriesRenderer renderer;
    public final LinearLayout container;

    @Override
    public final void run() {
        List rates = this.downloadRates;
        Activity activityVal = this.activity;
        XYMultipleSeriesRenderer rendererVal = this.renderer;
        LinearLayout containerVal = this.container;
        XYSeries series = new XYSeries("");
        int index = 0;
        series.setTitle("");
        // The loop walks a copy of the list taken at this point; each element must be a Number,
        // and any other type fails the cast and ends the run.
        for (Object value : new ArrayList<Object>(rates)) {
            double rate = ((Number) value).doubleValue();
            int nextIndex = index + 1;
            {
                double x = 0.0;
                Integer xVal = index;
                if (xVal != null) {
                    try {
                        x = xVal.intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                series.add(x, rate);
            }
            index = nextIndex;
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        GraphicalView lineChartView = ChartFactory.getLineChartView(activityVal.getBaseContext(), dataset, rendererVal);
        // Index 0 places the new chart before the container's existing children; each run adds
        // another view and removes none.
        containerVal.addView(lineChartView, 0);
    }

    public SpeedChartUpdater(final List downloadRates, final SpeedTestActivity activity, final XYMultipleSeriesRenderer renderer, final LinearLayout container) {
        this.downloadRates = downloadRates;
        this.activity = activity;
        this.renderer = renderer;
        this.container = container;
    }

}

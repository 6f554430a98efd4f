// Stand-in for achartengine (org.achartengine), which is not served: builds chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    /** A line chart of every series in the dataset, drawn with the matching series renderer. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("Dataset and renderer should be not null");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}

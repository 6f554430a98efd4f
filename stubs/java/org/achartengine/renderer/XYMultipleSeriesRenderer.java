// Stand-in for achartengine (org.achartengine), which is not served: the chart-wide drawing
// options and one XYSeriesRenderer per series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private boolean showLegend = true;
    private boolean showLabels = true;
    private boolean showAxes = true;
    private boolean showGrid;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private double yAxisMin = Double.NaN;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    /**
     * Both arguments become one flag here, while achartengine keeps separate x and y pan flags.
     */
    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panEnabled = enabledX || enabledY;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    /**
     * As with pan, x and y become one zoom flag, which achartengine keeps apart.
     */
    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomEnabled = enabledX || enabledY;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Lowest value of the y axis; NaN lets the data decide. */
    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }
}

// Stand-in for achartengine (org.achartengine), which is not served: a view that draws each series
// of its dataset as a line (optionally filled below), scaled to the view.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * This view has no touch handling, so the renderer's pan and zoom flags do nothing here, unlike
 * achartengine's view, which pans and zooms on touch.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    /**
     * Draws only the background, two axis lines and the series paths; the legend, labels and grid
     * that achartengine draws from the renderer's flags never appear here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (series.getItemCount() == 0) continue;
            minX = Math.min(minX, series.getMinX());
            maxX = Math.max(maxX, series.getMaxX());
            minY = Math.min(minY, series.getMinY());
            maxY = Math.max(maxY, series.getMaxY());
        }
        if (minX > maxX) {
            return;
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        double spanX = maxX - minX == 0 ? 1 : maxX - minX;
        double spanY = maxY - minY == 0 ? 1 : maxY - minY;
        float pad = 2f;
        if (renderer.isShowAxes()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(Color.GRAY);
            canvas.drawLine(pad, height - pad, width - pad, height - pad, paint);
            canvas.drawLine(pad, pad, pad, height - pad, paint);
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            int count = series.getItemCount();
            if (count == 0) continue;
            XYSeriesRenderer r = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
            Path line = new Path();
            float firstX = 0, lastX = 0;
            for (int i = 0; i < count; i++) {
                float x = (float) (pad + (series.getX(i) - minX) / spanX * (width - 2 * pad));
                float y = (float) (height - pad - (series.getY(i) - minY) / spanY * (height - 2 * pad));
                if (i == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
            }
            if (r.isFillBelowLine()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, height - pad);
                fill.lineTo(firstX, height - pad);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.getFillBelowLineColor());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.getLineWidth());
            paint.setColor(r.getColor());
            canvas.drawPath(line, paint);
        }
    }
}

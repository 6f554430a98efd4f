// Stand-in for achartengine (org.achartengine), which is not served: one series of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private String mTitle;
    private final List<double[]> points = new ArrayList<>();
    private double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

    public XYSeries(String title) {
        mTitle = title;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized void add(double x, double y) {
        // Points keep the order they are added in, whereas achartengine's series stores them in a
        // map sorted by x.
        points.add(new double[]{x, y});
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }
}

package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

/**
 * The single segment of a polar/radar series drawn as Area: a closed polygon through every
 * non-NaN point, placed by the x axis' polar angle and the y value's radius.
 */
public class PolarRadarAreaSegment extends ChartSegment {

    PolarSeries series;

    /**
     * Polar angle of each point in degrees, 0 at the top and growing clockwise; filled by onLayout.
     */
    ArrayList<Double> angles = new ArrayList<>();

    private ArrayList<Double> xValues;
    private ArrayList<Double> yValues;
    private final Path path = new Path();

    /**
     * The lists are null when the series has no points. The Area bounds of the series
     * (areaXMin...) are set to the exact extent of the points.
     */
    public void setData(ArrayList<Double> xValues, ArrayList<Double> yValues) {
        this.xValues = xValues;
        this.yValues = yValues;
        if (xValues == null)
            return;
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        for (int i = 0; i < xValues.size(); i++) {
            double x = xValues.get(i), y = yValues.get(i);
            xMin = Math.min(xMin, x);
            xMax = Math.max(xMax, x);
            if (!Double.isNaN(y)) {
                yMin = Math.min(yMin, y);
                yMax = Math.max(yMax, y);
            }
        }
        series.areaXMin = xMin;
        series.areaXMax = xMax;
        if (yMin <= yMax) {
            series.areaYMin = yMin;
            series.areaYMax = yMax;
        }
    }

    @Override
    public void onLayout() {
        path.reset();
        angles.clear();
        if (xValues == null)
            return;
        ChartAxis xAxis = series.getActualXAxis();
        boolean first = true;
        for (int i = 0; i < xValues.size(); i++) {
            angles.add(xAxis.valueToPolarAngle(xValues.get(i)));
            if (Double.isNaN(yValues.get(i)))
                continue;
            PointF point = series.transformVisiblePoint(xValues.get(i), yValues.get(i));
            if (first)
                path.moveTo(point.x, point.y);
            else
                path.lineTo(point.x, point.y);
            first = false;
        }
        path.close();
    }

    /**
     * While animating, the polygon grows out of the centre.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        PointF center = series.mArea.polarAxisCenter;
        canvas.scale(mAnimationValue, mAnimationValue, center.x, center.y);
        canvas.drawPath(path, getFillPaint());
        if (mStrokeWidth > 0 && mStrokeColor != 0)
            canvas.drawPath(path, getStrokePaint());
        canvas.restore();
    }

    @Override
    protected int hitTest(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y) ? series.getChartSegments().indexOf(this) : -1;
    }
}

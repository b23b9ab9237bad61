package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.evdevex.charts.enums.Orientation;

/**
 * Polar grid: a circle (a polygon through the spokes for radar series) at every tick of the
 * radial axis, and a spoke from the centre at every spoke of the angular axis.
 */
class PolarGridLinesRenderer implements AxisLayout {

    SfChart mArea;

    @Override
    public Size measure(Size availableSize) {
        // Grid lines take no layout space.
        return availableSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mArea == null || mArea.polarAxisCenter == null)
            return;
        // As in ChartPolarAxisLayout, the last axis of each orientation is the one drawn.
        ChartAxis xAxis = null, yAxis = null;
        for (ChartAxis axis : mArea.mAxes) {
            if (axis.mOrientation == Orientation.Vertical)
                yAxis = axis;
            else
                xAxis = axis;
        }
        if (xAxis == null || yAxis == null || yAxis.mRenderedRect == null)
            return;
        PointF center = mArea.polarAxisCenter;
        // Spokes as in ChartPolarAxisRenderer: one per label on a category axis, otherwise the
        // last label falls on the first.
        int spokes = xAxis.getVisibleLabels().size() - (xAxis instanceof CategoryAxis ? 0 : 1);
        float angle = 360f / spokes;
        boolean isRadar = mArea.mSeries.size() > 0 && mArea.mSeries.get(0) instanceof RadarSeries;

        canvas.save();
        if (mArea.mSeriesClipRect != null)
            canvas.clipRect(mArea.mSeriesClipRect);
        if (yAxis.canDrawMajorGridLines()) {
            Paint paint = yAxis.mMajorGridLineStyle.getPaint();
            for (double value : yAxis.tickPositions) {
                float radius = getRadius(yAxis, value);
                if (isRadar && spokes > 2) {
                    Path path = new Path();
                    for (int i = 0; i < spokes; i++) {
                        PointF point = xAxis.polarAngleToPoint(radius, i * angle);
                        if (i == 0)
                            path.moveTo(point.x, point.y);
                        else
                            path.lineTo(point.x, point.y);
                    }
                    path.close();
                    canvas.drawPath(path, paint);
                } else {
                    canvas.drawCircle(center.x, center.y, radius, paint);
                }
            }
        }
        if (xAxis.canDrawMajorGridLines()) {
            Paint paint = xAxis.mMajorGridLineStyle.getPaint();
            float radius = getRadius(yAxis, yAxis.mVisibleRange.mEnd);
            for (int i = 0; i < spokes; i++) {
                PointF point = xAxis.polarAngleToPoint(radius, i * angle);
                canvas.drawLine(center.x, center.y, point.x, point.y, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Distance from the centre of a radial axis value, as PolarSeries.transformVisiblePoint
     * places the points.
     */
    private float getRadius(ChartAxis yAxis, double value) {
        return Math.max(0, yAxis.mRenderedRect.height() - yAxis.valueToPoint(value));
    }
}

package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * One line of a polar/radar series drawn as Line, from one point to the next around the centre.
 * Segment i starts at point i.
 */
public class PolarRadarLineSegment extends ChartSegment {

    PolarSeries series;

    /**
     * Polar angle of the start point in degrees, 0 at the top and growing clockwise; set by
     * onLayout.
     */
    float angle;

    private double mX1, mY1, mX2, mY2;
    private float mX1Pos = Float.NaN, mY1Pos = Float.NaN, mX2Pos = Float.NaN, mY2Pos = Float.NaN;

    /**
     * Data is {x1, y1, x2, y2}; the end is NaN for a single point. The first segment of a build
     * resets the series' Line bounds (xAxisMin...) to their sentinels, then every segment widens
     * them with its non-NaN ends.
     */
    public void setData(double[] data) {
        mX1 = data[0];
        mY1 = data[1];
        mX2 = data[2];
        mY2 = data[3];
        if (series.getChartSegments().isEmpty()) {
            series.xAxisMin = series.yAxisMin = Double.MAX_VALUE;
            series.xAxisMax = series.yAxisMax = -Double.MAX_VALUE;
        }
        for (double x : new double[]{mX1, mX2}) {
            if (x < series.xAxisMin)
                series.xAxisMin = x;
            if (x > series.xAxisMax)
                series.xAxisMax = x;
        }
        for (double y : new double[]{mY1, mY2}) {
            if (y < series.yAxisMin)
                series.yAxisMin = y;
            if (y > series.yAxisMax)
                series.yAxisMax = y;
        }
    }

    @Override
    public void onLayout() {
        angle = (float) series.getActualXAxis().valueToPolarAngle(mX1);
        PointF start = series.transformVisiblePoint(mX1, mY1);
        mX1Pos = start.x;
        mY1Pos = start.y;
        if (Double.isNaN(mX2) || Double.isNaN(mY2)) {
            mX2Pos = mY2Pos = Float.NaN;
        } else {
            PointF end = series.transformVisiblePoint(mX2, mY2);
            mX2Pos = end.x;
            mY2Pos = end.y;
        }
    }

    /**
     * The line takes the series colour; the series' path effect applies through the shared paint.
     */
    @Override
    protected Paint getStrokePaint() {
        Paint paint = super.getStrokePaint();
        paint.setColor(mColor);
        return paint;
    }

    /**
     * While animating, the line moves out from the centre with its points.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (Float.isNaN(mX1Pos) || Float.isNaN(mY1Pos) || Float.isNaN(mX2Pos) || Float.isNaN(mY2Pos))
            return;
        canvas.save();
        PointF center = series.mArea.polarAxisCenter;
        canvas.scale(mAnimationValue, mAnimationValue, center.x, center.y);
        canvas.drawLine(mX1Pos, mY1Pos, mX2Pos, mY2Pos, getStrokePaint());
        canvas.restore();
    }

    @Override
    protected int hitTest(float x, float y) {
        if (isRectContains(mX1Pos, mY1Pos, x, y, series.getStrokeWidth()))
            return series.getChartSegments().indexOf(this);
        return -1;
    }
}

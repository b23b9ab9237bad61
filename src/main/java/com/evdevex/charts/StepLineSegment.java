/*
 * Draws one step of a step-line series between two consecutive data points. setData stores the two
 * (x, y) pairs and widens the owning series' axis min/max. onLayout turns them into pixels when
 * the step overlaps the visible x range, and onDraw draws a horizontal line at the first y out to
 * the second x, then a vertical line to the second y. mStepLineSeries must be set before setData,
 * because updateMinMax reads and writes that series.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StepLineSegment extends ChartSegment {
    /**
     * Data-space endpoints; the float fields below hold their pixel positions from onLayout.
     */
    private double mX1;
    private double mY1;
    private double mX2;
    private double mY2;

    private float mX1Pos;
    private float mY1Pos;
    private float mX2Pos;
    private float mY2Pos;

    StepLineSeries mStepLineSeries;

    ChartAxis mXAxis;
    ChartAxis mYAxis;

    /**
     * Gets the x1 value for segment in view port as pixels
     */
    public float getX1() {
        return mX1Pos;
    }

    /**
     * Gets the y1 value for segment in view port as pixels
     */
    public float getY1() {
        return mY1Pos;
    }

    /**
     * Gets the x2 value for segment in view port as pixels
     */
    public float getX2() {
        return mX2Pos;
    }

    /**
     * Gets the y2 value for segment as pixels
     */
    public float getY2() {
        return mY2Pos;
    }

    public void setData(double[] values) {

        // values must hold at least four entries in the order x1, y1, x2, y2.
        mX1 = values[0];
        mY1 = values[1];
        mX2 = values[2];
        mY2 = values[3];

        // Update min, max values
        updateMinMax();
    }

    private void updateMinMax() {
        // Comparisons with NaN are false, so the NaN second point of a one-point series leaves the
        // series limits untouched.
        if (mX1 < mStepLineSeries.xAxisMin)
            mStepLineSeries.xAxisMin = mX1;
        if (mX2 > mStepLineSeries.xAxisMax)
            mStepLineSeries.xAxisMax = mX2;
        if (mY1 < mStepLineSeries.yAxisMin)
            mStepLineSeries.yAxisMin = mY1;
        if (mY1 > mStepLineSeries.yAxisMax)
            mStepLineSeries.yAxisMax = mY1;
        if (mY2 < mStepLineSeries.yAxisMin)
            mStepLineSeries.yAxisMin = mY2;
        if (mY2 > mStepLineSeries.yAxisMax)
            mStepLineSeries.yAxisMax = mY2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLayout() {
        // Axis
        mXAxis = mStepLineSeries.getActualXAxis();

        // Starting and ending points of visible range
        double min = mXAxis.mVisibleRange.mStart;
        double max = mXAxis.mVisibleRange.mEnd;

        // Check whether the segment is visible
        if ((mX1 >= min && mX1 <= max) || (mX2 >= min && mX2 <= max) || (mX1 < min && mX2 > max)) {
            mX1Pos = mStepLineSeries.transformToVisibleX(mX1, mY1);
            mY1Pos = mStepLineSeries.transformToVisibleY(mX1, mY1);

            mX2Pos = mStepLineSeries.transformToVisibleX(mX2, mY2);
            mY2Pos = mStepLineSeries.transformToVisibleY(mX2, mY2);
        } else {
            // Only the first pixel point is set to NaN here; the second pair keeps its previous
            // values.
            mX1Pos = Float.NaN;
            mY1Pos = Float.NaN;
        }
    }

    @Override
    protected Paint getStrokePaint()
    {
        Paint strokePaint = super.getStrokePaint();
        strokePaint.setColor(this.mColor);
        // Square caps extend each line end by half the stroke width, which fills the corner where
        // the two lines meet.
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        return strokePaint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas canvas) {
        mStepLineSeries.animateSeriesClipRect(canvas);

        // Both lines use mY1Pos for the corner, so the step turns at (x2, y1).
        canvas.drawLine(mX1Pos, mY1Pos, mX2Pos, mY1Pos, getStrokePaint());
        canvas.drawLine(mX2Pos, mY1Pos, mX2Pos, mY2Pos, getStrokePaint());
    }

    @Override
    protected int hitTest(float x, float y) {
        if(isRectContains(mX1Pos, mY1Pos, x, y, mStepLineSeries.getStrokeWidth()))
            return mStepLineSeries.getChartSegments().indexOf(this);

        // Only the last segment also tests its end point and reports index + 1, because the final
        // data point has no segment of its own. With 5 points, segments 0..3 exist, and hitting
        // the end of segment 3 returns 4.
        if (mStepLineSeries.getChartSegments().indexOf(this) == mStepLineSeries.getChartSegments().size()-1 &&
                isRectContains(mX2Pos, mY2Pos, x, y, mStepLineSeries.getStrokeWidth())) {
            return mStepLineSeries.getChartSegments().indexOf(this)+1;
        }

        return -1;
    }
}

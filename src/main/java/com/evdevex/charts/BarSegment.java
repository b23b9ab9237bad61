/*
 * Represents one rectangular bar of a bar series. setData stores the bar's corner values and
 * widens the series' x and y extents to include it. onDraw converts the corners to pixels, scaled
 * by the animation value, then paints the fill and an inset stroke. hitTest maps a touch point to
 * the segment's index. The edge fields are set only by onDraw, so hitTest reads whatever the
 * latest draw left there.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;

public class BarSegment extends ChartSegment {

    float mLeft;
    float mTop;
    float mRight;
    float mBottom;

    public float getLeft() {
        return mLeft;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getTop() {
        return mTop;
    }

    /* The start of y - axis */
    double y1;
    /* The end of y - Axis*/
    double y2;

    /* The start of x - axis */
    double x1;
    /* The end of x - Axis */
    double x2;

    double center;

    XyDataSeries barSeries;

    /*
    Sets the BarSegment values.
     */
    public void setData(double[] values) {
        // Values are ordered as x1, y1, x2, y2, then the x position used for the series x extent.
        // For example, {2, 10, 3, 0, 2.5} gives a center of 2.5 and widens the y extent to include
        // both 0 and 10.
        this.x1 = values[0];
        this.y2 = values[3];
        this.y1 = values[1];
        this.x2 = values[2];
        double x = values[4];
        this.center = x1 + (x2 - x1) / 2;

        if (x < barSeries.xAxisMin)
            barSeries.xAxisMin = x;

        if (x > barSeries.xAxisMax)
            barSeries.xAxisMax = x;

        //storing the min and max y values of segment in series object.
        if (y2 < barSeries.yAxisMin)
            barSeries.yAxisMin = y2;

        if (y1 > barSeries.yAxisMax)
            barSeries.yAxisMax = y1;

        if (y2 > barSeries.yAxisMax)
            barSeries.yAxisMax = y2;

        if (y1 < barSeries.yAxisMin)
            barSeries.yAxisMin = y1;

    }

    /*
    onDraw the Bar.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float rightEdge;
        float leftEdge;
        if (!Double.isNaN(mRight)) {
            ChartAxis xAxis = barSeries.getActualXAxis();
            // Flooring the start and ceiling the end widens the visible range to whole numbers. A
            // bar is drawn when either x edge lies in that range or the range start falls inside
            // the bar.
            double start = Math.floor(xAxis.mVisibleRange.mStart);
            double end = Math.ceil(xAxis.mVisibleRange.mEnd);
            if (x1 >= start && x1 <= end || x2 >= start && x2 <= end || start >= x1 && start <= x2) {
                // Scaling y by mAnimationValue lets the bar grow from zero height as the animation
                // runs from 0 to 1.
                float x1Temp = barSeries.transformToVisibleX(x1, y1 * mAnimationValue);
                float y1Temp = barSeries.transformToVisibleY(x1, y1 * mAnimationValue);
                float x2Temp = barSeries.transformToVisibleX(x2, y2 * mAnimationValue);
                float y2Temp = barSeries.transformToVisibleY(x2, y2 * mAnimationValue);
                float x = x1Temp;
                float y = y1Temp;
                x1Temp = x2Temp;
                y1Temp = y2Temp;
                x2Temp = x;
                y2Temp = y;
                // Values from transformToVisibleY set the left and right edges and values from
                // transformToVisibleX set the top and bottom, each ordered smaller first.
                if (y1Temp > y2Temp) {
                    mRight = y1Temp;
                    mLeft = y2Temp;
                }
                else {
                    mLeft = y1Temp;
                    mRight = y2Temp;
                }
                if (x2Temp > x1Temp) {
                    mBottom = x2Temp;
                    mTop = x1Temp;
                }
                else {
                    mBottom = x1Temp;
                    mTop = x2Temp;
                }
            }
            else {
                //reset the left value when the segment is outside the visible range
                mLeft = Float.NaN;
            }
            rightEdge = mRight;
            leftEdge = mLeft;

            float left, right;
            if (leftEdge > rightEdge) {
                right = leftEdge;
                left = rightEdge;
            }
            else {
                right = rightEdge;
                left = leftEdge;
            }

            canvas.drawRect(left, mTop, right, mBottom, getFillPaint());
            // The stroke is drawn only when it has width and a visible color, inset by half its
            // width so it stays within the fill.
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                float strokeOffset = mStrokeWidth / 2f;
                canvas.drawRect(left + strokeOffset, mTop + strokeOffset, right - strokeOffset, mBottom - strokeOffset, getStrokePaint());
            }
        }
    }

    /*
    Method overriding to check whether the BarSegment is present in the given point(x, y).
    */
    @Override
    protected int hitTest(float x, float y) {

        if (isRectContains(mLeft, mTop, mRight, mBottom, x, y)) {
            // Returns the position of this segment in the series' segment list, or -1 when the
            // point is outside the edges from the latest draw.
            return barSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }
}

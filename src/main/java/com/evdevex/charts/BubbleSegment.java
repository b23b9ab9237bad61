/*
 * Holds one bubble. setData stores the data x, y and pixel radius and widens the owning series'
 * axis min and max. onLayout maps the centre to screen coordinates, onDraw paints the circle, and
 * hitTest reports whether a touch falls on it. mSeries must be set before setData, because the
 * range update reads and writes the series fields.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

public class BubbleSegment extends ChartSegment {

   private float mX1Pos;
    private float mY1Pos;
    BubbleSeries mSeries;

  double mX1;
   double mY1;
   double mSize;

    public float getCenterX() {
        return mX1Pos;
    }

    public float getCenterY() {
        return mY1Pos;
    }

    public float getRadius() {
        return (float) mSize;
    }

    public void setData(double data[]){
        mX1 = data[0];
        mY1 = data[1];
        mSize = data[2];
        updateMinMax();
    }

    /**
     * Update x and y axis range
     */
    private void updateMinMax() {
        if (mX1 < mSeries.xAxisMin) mSeries.xAxisMin = mX1;
        if (mY1 < mSeries.yAxisMin) mSeries.yAxisMin = mY1;
        if (mX1 > mSeries.xAxisMax) mSeries.xAxisMax = mX1;
        if (mY1 > mSeries.yAxisMax) mSeries.yAxisMax = mY1;
    }


   /**
    * A bubble whose x lies outside the visible x range gets NaN coordinates, which onDraw checks
    * in order to skip it.
    */
   public void onLayout() {
        ChartAxis xAxis = mSeries.getActualXAxis();
        double xMin = xAxis.mVisibleRange.mStart;
        double xMax = xAxis.mVisibleRange.mEnd;
        if(mX1 >= xMin && mX1 <= xMax) {
            mX1Pos = mSeries.transformToVisibleX(mX1, mY1);
            mY1Pos = mSeries.transformToVisibleY(mX1, mY1);
        }else{
            mX1Pos = Float.NaN;
            mY1Pos = Float.NaN;
        }
    }

   public void onDraw(Canvas canvas) {
        if (!Double.isNaN(mY1Pos)) {
            canvas.drawCircle(mX1Pos, mY1Pos, (float) mSize * mAnimationValue, getFillPaint());
            if (mStrokeWidth > 0 && mStrokeColor != 0) {
                canvas.drawCircle(mX1Pos, mY1Pos, (float) mSize * mAnimationValue, getStrokePaint());
            }
        }
   }

    /**
     * The hit area reaches past the radius by the stroke width; a hit returns this segment's
     * position in the series list, and a miss returns -1.
     */
    protected int hitTest(float x, float y) {
        double dx = (x - mX1Pos);
        double dy = (y - mY1Pos);

        double length = Math.sqrt(dx * dx + dy * dy);

        if (length <= mSize + mStrokeWidth) {
            return mSeries.getChartSegments().indexOf(this);
        }

        return -1;
    }

}

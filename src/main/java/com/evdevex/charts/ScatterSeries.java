package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Series that draws an elliptical marker of a fixed size at each data point.
 */
public class ScatterSeries extends XyDataSeries {

    /**
     * Marker size in dp.
     */
    private float mScatterWidth = 8;
    private float mScatterHeight = 8;

    public ScatterSeries() {
        mPaint.setAntiAlias(true);
    }

    /**
     * Marker width in pixels: the dp value set by setScatterWidth (8 by default) times the density.
     */
    public float getScatterWidth() {
        return mScatterWidth * SfChart.DENSITY;
    }

    public void setScatterWidth(float width) {
        if (mScatterWidth != width) {
            mScatterWidth = width;
            updateSeries();
        }
    }

    /**
     * Marker height in pixels: the dp value set by setScatterHeight (8 by default) times the
     * density.
     */
    public float getScatterHeight() {
        return mScatterHeight * SfChart.DENSITY;
    }

    public void setScatterHeight(float height) {
        if (mScatterHeight != height) {
            mScatterHeight = height;
            updateSeries();
        }
    }

    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        for (int i = 0; i < mDataCount; i++) {
            ColumnSegment segment = (ColumnSegment) createSegment();
            segment.columnSeries = this;
            segment.setData(new double[]{xValues[i], yValues[i], xValues[i], yValues[i], xValues[i]});
            mChartSegments.add(segment);
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new ScatterSegment();
    }

    /**
     * A column segment collapsed onto one point: its edges are the marker box around the point
     * (grown from nothing while animating) and it draws an ellipse in that box.
     */
    static class ScatterSegment extends ColumnSegment {

        @Override
        void layoutEdges(float factor) {
            ScatterSeries series = (ScatterSeries) columnSeries;
            if (Double.isNaN(y1) || !series.getActualXAxis().mVisibleRange.inside(x1)) {
                mLeft = Float.NaN;
                return;
            }
            float x = series.transformToVisibleX(x1, y1);
            float y = series.transformToVisibleY(x1, y1);
            float halfWidth = series.getScatterWidth() * factor / 2;
            float halfHeight = series.getScatterHeight() * factor / 2;
            mLeft = x - halfWidth;
            mRight = x + halfWidth;
            mTop = y - halfHeight;
            mBottom = y + halfHeight;
        }

        @Override
        void drawShape(Canvas canvas, RectF rect, Paint paint) {
            canvas.drawOval(rect, paint);
        }
    }
}

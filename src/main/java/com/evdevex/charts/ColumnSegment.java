package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The upright twin of BarSegment. It keeps BarSegment's data ([x1, y1, x2, y2, x]), edges and
 * center, but belongs to any CartesianSeries (column, stacked column, range column) and takes its
 * edges straight from the transformed corners, so a transposed series lies on its side.
 */
public class ColumnSegment extends BarSegment {

    CartesianSeries columnSeries;

    private final RectF mRect = new RectF();

    /**
     * y1 and y2 are the two value ends (top and bottom, or high and low). Both widen the y bounds;
     * the unshifted x widens the x bounds, as in BarSegment.
     */
    @Override
    public void setData(double[] values) {
        x1 = values[0];
        y1 = values[1];
        x2 = values[2];
        y2 = values[3];
        double x = values[4];
        center = x1 + (x2 - x1) / 2;

        if (x < columnSeries.xAxisMin)
            columnSeries.xAxisMin = x;
        if (x > columnSeries.xAxisMax)
            columnSeries.xAxisMax = x;
        // NaN fails every comparison, so an empty point leaves the y bounds as they are.
        for (double y : new double[]{y1, y2}) {
            if (y < columnSeries.yAxisMin)
                columnSeries.yAxisMin = y;
            if (y > columnSeries.yAxisMax)
                columnSeries.yAxisMax = y;
        }
    }

    /**
     * Edges in series pixels. The values are scaled toward 0 by factor, so the column grows from
     * the baseline while animating. Outside the (floored/ceiled) visible x range, mLeft is NaN.
     */
    void layoutEdges(float factor) {
        ChartAxis xAxis = columnSeries.getActualXAxis();
        double start = Math.floor(xAxis.mVisibleRange.mStart);
        double end = Math.ceil(xAxis.mVisibleRange.mEnd);
        if (x2 < start || x1 > end || Double.isNaN(y1) || Double.isNaN(y2)) {
            mLeft = Float.NaN;
            return;
        }
        float xa = columnSeries.transformToVisibleX(x1, y1 * factor);
        float ya = columnSeries.transformToVisibleY(x1, y1 * factor);
        float xb = columnSeries.transformToVisibleX(x2, y2 * factor);
        float yb = columnSeries.transformToVisibleY(x2, y2 * factor);
        mLeft = Math.min(xa, xb);
        mRight = Math.max(xa, xb);
        mTop = Math.min(ya, yb);
        mBottom = Math.max(ya, yb);
    }

    void drawShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void onLayout() {
        layoutEdges(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        layoutEdges(mAnimationValue);
        if (Float.isNaN(mLeft))
            return;
        mRect.set(mLeft, mTop, mRight, mBottom);
        drawShape(canvas, mRect, getFillPaint());
        if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
            float strokeOffset = mStrokeWidth / 2f;
            mRect.inset(strokeOffset, strokeOffset);
            drawShape(canvas, mRect, getStrokePaint());
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        if (isRectContains(mLeft, mTop, mRight, mBottom, x, y))
            return columnSeries.getChartSegments().indexOf(this);
        return -1;
    }
}

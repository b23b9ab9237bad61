/*
 * Holds one contiguous run of an area series' points and widens the owning series' axis min/max
 * when its data is set. On layout it builds a fill path running from the baseline through the data
 * points and back to the baseline, plus an optional stroke path along the top edge. onDraw paints
 * the fill under the series animation clip and the stroke clipped to the series' x extent. series
 * must be assigned before setData, since setData writes into it. hitTest always returns -1, and
 * the series uses isPathSelected for tooltip lookup instead.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

public class AreaSegment extends ChartSegment {
    Path fillPath = new Path();
    Path strokePath = new Path();

    ArrayList<Double> xValues;
    private ArrayList<Double> yValues;
    int dataCount;
    boolean isEmpty;

    XyDataSeries series;

    public ArrayList<Double> getXValues() {
        return xValues;
    }

    public ArrayList<Double> getYValues() {
        return yValues;
    }

    public void setData(ArrayList<Double> xValues, ArrayList<Double> yValues) {
        // yValues is read with the same indices, so it must be at least as long as xValues.
        dataCount = xValues.size();
        this.xValues = xValues;
        this.yValues = yValues;

        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;

        // An indexed series uses 0..mDataCount−1 as the x span regardless of this run's own x
        // values, e.g. 5 points give 0..4.
        if (series.isIndexed()) {
            xMin = 0;
            xMax = (series.mDataCount - 1);

            double yValue;

            for (int i = 0; i < dataCount; i++) {
                yValue = yValues.get(i);
                if (yValue > yMax) {
                    yMax = yValue;
                }
                if (yValue < yMin) {
                    yMin = yValue;
                }
            }

        } else {
            double xValue;
            double yValue;

            for (int i = 0; i < dataCount; i++) {
                xValue = xValues.get(i);
                yValue = yValues.get(i);
                if (xValue > xMax) {
                    xMax = xValue;
                }
                if (xValue < xMin) {
                    xMin = xValue;
                }
                if (yValue > yMax) {
                    yMax = yValue;
                }
                if (yValue < yMin) {
                    yMin = yValue;
                }
            }
        }

        // Merged with the series' existing extremes, so each segment can only widen the series
        // range, never shrink it.
        series.xAxisMin = Math.min(xMin, series.xAxisMin);
        series.xAxisMax = Math.max(xMax, series.xAxisMax);

        series.yAxisMin = Math.min(yMin, series.yAxisMin);
        series.yAxisMax = Math.max(yMax, series.yAxisMax);
    }

    @Override
    public void onLayout() {
        // Empty-point segments and series with fewer than two points get no paths.
        if (series.mDataCount <= 1 || isEmpty) {
            return;
        }

        generateInteriorPoints();

        if (mStrokeWidth > 0) {
            generateStrokePoints(xValues, yValues);
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        return -1;
    }

    final boolean isPathSelected(float x, float y) {
        // The fill path's bounds serve as the clip region, and the point is truncated to whole
        // pixels before the containment test.
        RectF bounds = new RectF();
        fillPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(fillPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    void generateInteriorPoints() {
        // Both ends are projected at y = 0, so the fill goes baseline → every data point →
        // baseline; filling treats the open contour as closed.
        float startX = series.transformToVisibleX(xValues.get(0), 0);
        float startY = series.transformToVisibleY(xValues.get(0), 0);
        float endX = series.transformToVisibleX(xValues.get(dataCount - 1), 0);
        float endY = series.transformToVisibleY(xValues.get(dataCount - 1), 0);

        float pointX;
        float pointY;

        fillPath.reset();
        fillPath.moveTo(startX, startY);

        for (int i = 0; i < dataCount; i++) {
            pointX = series.transformToVisibleX(xValues.get(i), yValues.get(i));
            pointY = series.transformToVisibleY(xValues.get(i), yValues.get(i));
            fillPath.lineTo(pointX, pointY);
        }

        fillPath.lineTo(endX, endY);
    }

    void generateStrokePoints(ArrayList<Double> xPoints, ArrayList<Double> yPoints) {
        strokePath.reset();

        float firstVisibleX = series.transformToVisibleX(xPoints.get(0), yPoints.get(0));
        float firstVisibleY = series.transformToVisibleY(xPoints.get(0), yPoints.get(0));
        // Each stroke vertex is shifted by half the stroke width, +offset in screen y for values ≥
        // 0 and −offset for negative ones; e.g. width 4 moves each vertex by 2 pixels.
        float strokeOffset = series.mStrokeWidth / 2;

        strokePath.moveTo(firstVisibleX, firstVisibleY + (yPoints.get(0) >= 0d ? strokeOffset : -strokeOffset));

        float xPos, yPos;

        for (int i = 1; i < dataCount; i++) {
            xPos = series.transformToVisibleX(xPoints.get(i), yPoints.get(i));
            yPos = series.transformToVisibleY(xPoints.get(i), yPoints.get(i));
            strokePath.lineTo(xPos, yPos + (yPoints.get(i) >= 0d ? strokeOffset : -strokeOffset));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isEmpty) {
            return;
        }

        series.animateSeriesClipRect(canvas);
        canvas.drawPath(fillPath, getFillPaint());

        // A stroke color of 0 is fully transparent, so the stroke pass is skipped.
        if (mStrokeWidth > 0 && mStrokeColor != 0) {
            canvas.save();

            ChartAxis xAxis = series.getActualXAxis();
            // Clips to the pixel span between the series' x minimum and maximum at full clip
            // height, keeping round caps from spilling past the outermost x values; save/restore
            // limits the clip to this stroke.
            canvas.clipRect(xAxis.valueToPoint(series.xAxisMin), 0
                    , xAxis.valueToPoint(series.xAxisMax), series.mArea.mSeriesClipRect.height());

            Paint paint = getStrokePaint();
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPath(strokePath, paint);

            canvas.restore();
        }
    }
}

/*
 * Holds one run of consecutive x/high/low values of a range-area series and turns it into paths.
 * setData stores the run and widens the series' axis minimum and maximum, so series must be
 * assigned first. onLayout then builds a closed fill outline and a stroke path made of two open
 * lines, and onDraw paints them, with the stroke clipped to the series' x range. Placeholder
 * segments marked isEmpty draw nothing.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

public class RangeAreaSegment extends ChartSegment {
    /**
     * Number of points in this run, taken from the x list in setData.
     */
    int dataCount;
    /**
     * These lists are kept by reference as passed to setData.
     */
    ArrayList<Double> xValues;
    ArrayList<Double> highValues;
    ArrayList<Double> lowValues;
    RangeSeriesBase series;
    /**
     * Set for a placeholder made from a point whose high and low are both NaN; such a segment
     * skips layout and drawing.
     */
    boolean isEmpty;
    Path fillPath = new Path();
    Path strokePath = new Path();

    public ArrayList<Double> getXValues() {
        return xValues;
    }

    public ArrayList<Double> getHighValues() {
        return highValues;
    }

    public ArrayList<Double> getLowValues() {
        return lowValues;
    }

    public void setData(ArrayList<Double> x, ArrayList<Double> high, ArrayList<Double> low) {
        dataCount = x.size();
        xValues = x;
        highValues = high;
        lowValues = low;
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;

        // When the series is indexed, the x range covers 0 to series.mDataCount - 1, the whole
        // series rather than this run.
        if (series.isIndexed()) {
            xMin = 0;
            xMax = series.mDataCount - 1;
            for (int i = 0; i < dataCount; i++) {
                double yHigh = high.get(i);
                double yLow = low.get(i);

                // Both values are tested against both bounds, so a low above its high still gives
                // the right range. NaN comparisons are false, so a placeholder keeps the sentinel
                // bounds, and the Math.min/max below then leave the series' y limits unchanged.
                if (yHigh > yMax)
                    yMax = yHigh;
                if (yLow < yMin)
                    yMin = yLow;
                if (yLow > yMax)
                    yMax = yLow;
                if (yHigh < yMin)
                    yMin = yHigh;
            }
        } else {
            for (int i = 0; i < dataCount; i++) {
                double xPt = x.get(i);
                double yHigh = high.get(i);
                double yLow = low.get(i);

                if (xPt > xMax)
                    xMax = xPt;
                if (xPt < xMin)
                    xMin = xPt;
                if (yHigh > yMax)
                    yMax = yHigh;
                if (yLow < yMin)
                    yMin = yLow;
                if (yLow > yMax)
                    yMax = yLow;
                if (yHigh < yMin)
                    yMin = yHigh;
            }
        }

        // The series limits are only ever widened here, never narrowed, so they gather the
        // extremes of every segment built since they were last set.
        series.xAxisMin = Math.min(xMin, series.xAxisMin);
        series.xAxisMax = Math.max(xMax, series.xAxisMax);
        series.yAxisMin = Math.min(yMin, series.yAxisMin);
        series.yAxisMax = Math.max(yMax, series.yAxisMax);
    }

    @Override
    public void onLayout() {
        // Building the paths needs more than one point in the series; the check uses the series
        // count, not this run's count.
        if (series.mDataCount > 1 && !isEmpty) {
            generateInteriorPoints();

            if (mStrokeWidth > 0)
                generateStrokePoints();
        }
    }

    final boolean isPathSelected(float x, float y) {
        RectF pRect = new RectF();
        fillPath.computeBounds(pRect, true);
        Region pRegion = new Region();
        // The fill outline becomes a region clipped to its own bounds, and the touch point is
        // truncated to whole pixels before the test.
        pRegion.setPath(fillPath, new Region((int) pRect.left, (int) pRect.top, (int) pRect.right, (int) pRect.bottom));
        return pRegion.contains((int) x, (int) y);
    }

    void generateInteriorPoints() {

        // The outline starts at the first low, runs forward over every high, drops to the last
        // low, then walks the lows back to the second point. Filling closes it to the first low,
        // which gives the band between the two lines. The last low is added twice, once before the
        // loop and again in its first iteration.
        float startXCord = series.transformToVisibleX(xValues.get(0), lowValues.get(0));
        float startYCord = series.transformToVisibleY(xValues.get(0), lowValues.get(0));

        float endXCord = series.transformToVisibleX(xValues.get(dataCount - 1), lowValues.get(dataCount - 1));
        float endYCord = series.transformToVisibleY(xValues.get(dataCount - 1), lowValues.get(dataCount - 1));
        fillPath.reset();
        fillPath.moveTo(startXCord, startYCord);

        for (int count = 0; count < dataCount; count++) {
            float x = series.transformToVisibleX(xValues.get(count), highValues.get(count));
            float y = series.transformToVisibleY(xValues.get(count), highValues.get(count));
            fillPath.lineTo(x, y);
        }

        fillPath.lineTo(endXCord, endYCord);
        for (int count = dataCount - 1; count > 0; count--) {
            float x = series.transformToVisibleX(xValues.get(count), lowValues.get(count));
            float y = series.transformToVisibleY(xValues.get(count), lowValues.get(count));
            fillPath.lineTo(x, y);
        }
    }

    void generateStrokePoints() {
        strokePath.reset();

        float startXCord = series.transformToVisibleX(xValues.get(0), highValues.get(0));
        float startYCord = series.transformToVisibleY(xValues.get(0), highValues.get(0));
        float endXCord = series.transformToVisibleX(xValues.get(dataCount - 1), lowValues.get(dataCount - 1));
        float endYCord = series.transformToVisibleY(xValues.get(dataCount - 1), lowValues.get(dataCount - 1));

        float strokeOffset = series.mStrokeWidth / 2;
        // Each x is shifted by half the stroke width: right when the data x is exactly 0, left
        // otherwise. With width 4 the offset is 2, so a point at x 0 is drawn 2 px right of its
        // position and the others 2 px left.
        strokePath.moveTo(startXCord + (xValues.get(0) == 0.0 ? strokeOffset : -strokeOffset), startYCord);

        for (int count = 1; count < dataCount; count++) {
            float x = series.transformToVisibleX(xValues.get(count), highValues.get(count));
            float y = series.transformToVisibleY(xValues.get(count), highValues.get(count));
            strokePath.lineTo(x + (xValues.get(count) == 0.0 ? strokeOffset : -strokeOffset), y);
        }

        // The low line is its own contour, running back from the last point to the first, so no
        // vertical edges are stroked at the run's ends.
        strokePath.moveTo(endXCord, endYCord);
       for (int count = dataCount - 1; count >= 0; count--) {
            float x = series.transformToVisibleX(xValues.get(count), lowValues.get(count));
            float y = series.transformToVisibleY(xValues.get(count), lowValues.get(count));
            strokePath.lineTo(x + (xValues.get(count) == 0.0 ? strokeOffset : -strokeOffset), y);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isEmpty)
            return;
        series.animateSeriesClipRect(canvas);
        canvas.drawPath(fillPath, getFillPaint());

        if (mStrokeWidth > 0 && mStrokeColor != 0) {

            // The save/restore pair limits the clip below to the stroke, leaving the canvas as it
            // was for later drawing.
            canvas.save();
            ChartAxis xAxis = series.getActualXAxis();
            // The clip spans horizontally from the pixel of the series' xAxisMin to that of its
            // xAxisMax, over the full clip height, which hides any stroke that falls outside the
            // data range.
            canvas.clipRect(xAxis.valueToPoint(series.xAxisMin), 0, xAxis.valueToPoint(series.xAxisMax), series.mArea.mSeriesClipRect.height());

            Paint paint = getStrokePaint();
            paint.setStrokeCap(Paint.Cap.ROUND);

            // -1 means the stroke takes the segment's own color.
            if (mStrokeColor == -1)
                paint.setColor(mColor);
            else
                paint.setColor(mStrokeColor);
            canvas.drawPath(strokePath, paint);

            canvas.restore();
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        return -1;
    }
}

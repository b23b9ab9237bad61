/*
 * Builds and draws one step-shaped area for a series. setData stores the point lists and widens
 * the series axis ranges. With more than one point and a non-empty segment, onLayout builds a fill
 * path that starts and ends on the zero baseline. If the stroke width is positive, it also builds
 * an outline shifted by half the stroke width. onDraw fills the area, then strokes the outline
 * inside a clip around the x range, and touch hits go through isPathSelected.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.evdevex.charts.enums.LabelPlacement;

import java.util.ArrayList;

//Chart segment for the step area series
public class StepAreaSegment extends ChartSegment {
    /**
     * Kept by reference, not copied, so later changes to the caller's lists affect the next
     * layout.
     */
    private ArrayList<Double> xValues;
    private ArrayList<Double> yValues;
    private final Path fillPath = new Path();
    private final Path strokePath = new Path();
    /**
     * Taken from xData; yData must have at least as many entries because both lists are read with
     * the same index.
     */
    private int dataCount;
    /**
     * When set, layout and drawing skip this segment.
     */
    boolean isEmpty;
    /**
     * The Series of the current StepAreaSegment.
     */
    XyDataSeries series;

    /**
     * Return the X values of the points in this segment.
     *
     * @return ArrayList of X values
     */
    public ArrayList<Double> getXValues() {
        return xValues;
    }

    /**
     * Return the Y values of the points in this segment.
     *
     * @return ArrayList of Y values
     */
    public ArrayList<Double> getYValues() {
        return yValues;
    }

    /**
     * Set the segment data with XY values.
     */
    public void setData(ArrayList<Double> xData, ArrayList<Double> yData) {
        dataCount = xData.size();
        xValues = xData;
        yValues = yData;
        // Extremes are seeded so the first value replaces them. With no data in the non-indexed
        // case they stay at the extremes, and the Math.min and Math.max below leave the series
        // ranges unchanged.
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;

        // Indexed series use positions 0 to mDataCount - 1 for x, for example 0 to 4 for five
        // points, whatever xData holds.
        if (series.isIndexed()) {
            xMin = 0;
            xMax = series.mDataCount - 1;
            for (int i = 0; i < dataCount; i++) {
                double yVal = yData.get(i);
                if (yVal > yMax) {
                    yMax = yVal;
                }
                if (yVal < yMin) {
                    yMin = yVal;
                }
            }
        } else {
            for (int i = 0; i < dataCount; i++) {
                double xVal = xData.get(i);
                double yVal = yData.get(i);
                if (xVal > xMax) {
                    xMax = xVal;
                }
                if (xVal < xMin) {
                    xMin = xVal;
                }
                if (yVal > yMax) {
                    yMax = yVal;
                }
                if (yVal < yMin) {
                    yMin = yVal;
                }
            }
        }

        // Merged with the existing series ranges, so this call can only widen them.
        series.xAxisMin = Math.min(xMin, series.xAxisMin);
        series.xAxisMax = Math.max(xMax, series.xAxisMax);
        series.yAxisMin = Math.min(yMin, series.yAxisMin);
        series.yAxisMax = Math.max(yMax, series.yAxisMax);
    }

    @Override
    public void onLayout() {
        // At least two points are needed; the path builders also read index 0 without checking for
        // an empty list.
        if (series.mDataCount > 1 && !isEmpty) {
            generateInteriorPoints();
            if (mStrokeWidth > 0) {
                generateStrokePoints(xValues, yValues);
            }
        }
    }

    final boolean isPathSelected(float touchedPointX, float touchedPointY) {
        // The fill path is turned into a Region clipped to its own bounds, truncated to whole
        // pixels. The touch test is therefore against the filled shape, not its rectangle.
        RectF bounds = new RectF();
        fillPath.computeBounds(bounds, true);
        Region r = new Region();
        r.setPath(fillPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return r.contains((int) touchedPointX, (int) touchedPointY);
    }

    private void generateInteriorPoints() {
        // On a category axis with labels between ticks, each step starts half a category before
        // its x and the last one ends half a category after, so x values 0 to 2 span -0.5 to 2.5.
        float labelOffset = 0;
        if (series.getXAxis() instanceof CategoryAxis && ((CategoryAxis) (series.getXAxis())).getLabelPlacement() == LabelPlacement.BetweenTicks)
            labelOffset = .5f;
        // The start and end points use y = 0, so the area drops to the zero baseline at both ends.
        float newX_initial = series.transformToVisibleX(xValues.get(0) - labelOffset, 0);
        float newY_initial = series.transformToVisibleY(xValues.get(0) - labelOffset, 0);
        float lastSegmentX = series.transformToVisibleX(xValues.get(dataCount - 1) + labelOffset, 0);
        float lastSegmentY = series.transformToVisibleY(xValues.get(dataCount - 1) + labelOffset, 0);
        float newXTemp;
        float newYTemp;
        fillPath.reset();
        fillPath.moveTo(newX_initial, newY_initial);
        // Each point adds a vertical edge to (x[i], y[i]) and a horizontal edge to the next x at
        // the same y. With no offset, x {0,1,2} and y {3,5,4} give (0,0), (0,3), (1,3), (1,5),
        // (2,5), (2,4), (2,4), then (2,0).
        for (int i = 0; i < dataCount; i++) {
            //Get the next x,y values
            newXTemp = series.transformToVisibleX(xValues.get(i) - labelOffset, yValues.get(i));
            newYTemp = series.transformToVisibleY(xValues.get(i) - labelOffset, yValues.get(i));
            float midPointNewx;
            float midPointNewy;
            // The last point has no next x, so the index falls back to itself and the offset is
            // added, carrying the final step to the right edge.
            if (i == dataCount - 1) {
                //X of the step corner at the next x value
                midPointNewx = series.transformToVisibleX(xValues.get(xValues.size() > i + 1 ? i + 1 : i) + labelOffset, yValues.get(i));
                //Y of the step corner at the current y value
                midPointNewy = series.transformToVisibleY(xValues.get(xValues.size() > i + 1 ? i + 1 : i) + labelOffset, yValues.get(i));
            } else {
                //X of the step corner at the next x value
                midPointNewx = series.transformToVisibleX(xValues.get(xValues.size() > i + 1 ? i + 1 : i) - labelOffset, yValues.get(i));
                //Y of the step corner at the current y value
                midPointNewy = series.transformToVisibleY(xValues.get(xValues.size() > i + 1 ? i + 1 : i) - labelOffset, yValues.get(i));
            }
            fillPath.lineTo(newXTemp, newYTemp);
            fillPath.lineTo(midPointNewx, midPointNewy);
        }

        // Filling closes the contour from here back to the starting point along the baseline.
        fillPath.lineTo(lastSegmentX, lastSegmentY);
    }

    private void generateStrokePoints(ArrayList<Double> xValues, ArrayList<Double> yValues) {
        float labelOffset = 0;
        if (series.getXAxis() instanceof CategoryAxis && ((CategoryAxis) (series.getXAxis())).getLabelPlacement() == LabelPlacement.BetweenTicks)
            labelOffset = .5f;
        // Unlike the fill, the outline starts and ends at the first and last values rather than at
        // zero, so no edge runs along the baseline.
        float newX_initial = series.transformToVisibleX(xValues.get(0) - labelOffset, yValues.get(0));
        float newY_initial = series.transformToVisibleY(xValues.get(0) - labelOffset, yValues.get(0));
        float lastSegmentX = series.transformToVisibleX(xValues.get(dataCount - 1) + labelOffset, yValues.get(dataCount - 1));
        float lastSegmentY = series.transformToVisibleY(xValues.get(dataCount - 1) + labelOffset, yValues.get(dataCount - 1));
        float newXTemp;
        float newYTemp;
        // Half of the series stroke width, applied to every vertex of the outline.
        float strokeOffset = series.mStrokeWidth / 2;
        strokePath.reset();
        strokePath.moveTo(newX_initial, newY_initial);
        for (int i = 0; i < dataCount; i++) {
            //Get the next x,y values
            newXTemp = series.transformToVisibleX(xValues.get(i) - labelOffset, yValues.get(i));
            newYTemp = series.transformToVisibleY(xValues.get(i) - labelOffset, yValues.get(i));
            float midPointNewx = series.transformToVisibleX(xValues.get(xValues.size() > i + 1 ? i + 1 : i) - labelOffset, yValues.get(i));
            //Y of the step corner at the current y value
            float midPointNewy = series.transformToVisibleY(xValues.get(xValues.size() > i + 1 ? i + 1 : i) - labelOffset, yValues.get(i));

            //Calculating the offset values
            float xOffSet1 = yValues.get(i) >= 0 ? strokeOffset : -strokeOffset;
            float yOffSet1 = yValues.get(i) >= 0 ? strokeOffset : -strokeOffset;

            strokePath.lineTo(newXTemp - xOffSet1, newYTemp + yOffSet1);
            strokePath.lineTo(midPointNewx - xOffSet1, midPointNewy + yOffSet1);
        }

        //Calculating the offset values
        float xOffSet2 = yValues.get(dataCount - 1) >= 0 ? strokeOffset : -strokeOffset;
        float yOffSet2 = yValues.get(dataCount - 1) >= 0 ? strokeOffset : -strokeOffset;

        // The final run goes to the last x plus the label offset, matching the fill's right edge.
        strokePath.lineTo(lastSegmentX - xOffSet2, lastSegmentY + yOffSet2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isEmpty) return;
        series.animateSeriesClipRect(canvas);
        canvas.drawPath(this.fillPath, this.getFillPaint());
        // A zero colour is fully transparent on Android, so the stroke is skipped for it as well
        // as for zero width.
        if (mStrokeWidth > 0 && mStrokeColor != 0) {
            // save and restore keep the clip below from affecting later drawing on the canvas.
            canvas.save();
            ChartAxis xAxis = series.getActualXAxis();

            // Clips to half a unit beyond each end of the series x range and to the full clip
            // height, so the outline stays within that band.
            canvas.clipRect(xAxis.valueToPoint(series.xAxisMin - 0.5), 0, xAxis.valueToPoint(series.xAxisMax + 0.5), series.mArea.mSeriesClipRect.height());

            Paint paint = this.getStrokePaint();
            canvas.drawPath(this.strokePath, paint);
            canvas.restore();
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        // Reports no point for any touch; selection for this segment goes through isPathSelected.
        return -1;
    }
}

/*
 * Splits a range-area series into segments covering runs of points where both high and low are
 * present, and finds which data point a touch refers to. createSegments passes the series arrays
 * to createRangeAreaSegment. A point with both values NaN ends the current run and yields a
 * placeholder segment that is not added to mChartSegments. For tooltips, the filled paths are
 * hit-tested first, and the test falls back to per-point rectangles around each high and low
 * position.
 */
package com.evdevex.charts;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The RangeAreaSeries represents a type of chart which mainly used for visualizing the range of
 * the data points.
 *
 * The RangeAreaSeries data is defined by three values namely x, high and low. Using this, it will
 * plot the range between the high and low value.
 */

public class RangeAreaSeries extends RangeSeriesBase {

    /**
     * Gets and sets the color of the stroke.
     *
     * @property strokeColor:int
     */

    public void setStrokeColor(int _strokeColor) {
        // Returning on an unchanged color skips the color update and redraw.
        if (strokeColor == _strokeColor) {
            return;
        }

        strokeColor = _strokeColor;
        onColorChanged();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public RangeAreaSeries() {
        super();
        mPaint.setAntiAlias(true);
        setAlpha(0.6f);
        // -1 makes the segments draw their stroke in the series color
        strokeColor = -1;
    }

    /**
     * Generate points for the Area series.
     */
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] highValues = getHighValues();
        double[] lowValues = getLowValues();

        createRangeAreaSegment(xValues, highValues, lowValues);
    }

    private final void createRangeAreaSegment(double[] xValues, double[] highValues, double[] lowValues) {
        ArrayList<Double> segXValues = null;
        ArrayList<Double> segHighValues = null;
        ArrayList<Double> segLowValues = null;

        // Example: highs [5, 6, NaN, 7, 8] with lows [1, 2, NaN, 3, 4] give a segment for points 0
        // and 1 at i = 2, a placeholder for point 2, and a segment for points 3 and 4 at the last
        // index.
        for (int i = 0; i < mDataCount; i++) {
            // A point joins the run only if both values are present; a point with just one NaN is
            // dropped but does not break the run.
            if (!Double.isNaN(highValues[i]) && !Double.isNaN(lowValues[i])) {
                if (segXValues == null) {
                    segXValues = new ArrayList<>();
                    segHighValues = new ArrayList<>();
                    segLowValues = new ArrayList<>();
                }

                segXValues.add(xValues[i]);
                segHighValues.add(highValues[i]);
                segLowValues.add(lowValues[i]);
            }

            // The run is closed at a point where both values are NaN, or at the last index.
            if ((Double.isNaN(highValues[i]) && Double.isNaN(lowValues[i])) || i == mDataCount - 1) {
                if (segXValues != null) {
                    RangeAreaSegment rangeAreaSegment = (RangeAreaSegment) createSegment();
                    rangeAreaSegment.series = this;
                    rangeAreaSegment.setData(segXValues, segHighValues, segLowValues);
                    mChartSegments.add(rangeAreaSegment);
                    // Resetting only the x list is enough, because all three lists are recreated
                    // together when the next valid point finds it null.
                    segXValues = null;
                }
                if (Double.isNaN(highValues[i]) && Double.isNaN(lowValues[i])) {
                    createEmptyPointSegment(xValues[i], highValues[i], lowValues[i]);
                    segXValues = null;
                }
            }
        }
    }

    private void createEmptyPointSegment(double xValue, double highValue, double lowValue) {
        ArrayList<Double> segXValues = new ArrayList<>();
        ArrayList<Double> seghighValues = new ArrayList<>();
        ArrayList<Double> seglowValues = new ArrayList<>();
        segXValues.add(xValue);
        seghighValues.add(highValue);
        seglowValues.add(lowValue);
        // The placeholder is never added to mChartSegments; its setData call still widens the
        // series' x range by this x, while its NaN values leave the y range as it was.
        final RangeAreaSegment rangeAreaSegment = (RangeAreaSegment) createSegment();
        rangeAreaSegment.series = this;
        rangeAreaSegment.isEmpty = true;
        rangeAreaSegment.setData(segXValues, seghighValues, seglowValues);
    }


    @Override
    protected ChartSegment createSegment() {
        return new RangeAreaSegment();
    }

    @Override
    public ChartRenderer getRenderer(Context context) {
        super.getRenderer(context);
        // The series view is switched to a software layer after the base class has created the
        // renderer.
        mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return mSeriesRenderer;
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    /***
     * Used to return the data point based on selected point.
     */
    @Override
    public int getDataPointIndex(float x, float y) {
        // The touch point is made relative to the series bounds before comparing it with axis
        // pixel positions.
        float xPos = x - mArea.getSeriesBounds().left;
        float yPos = y - mArea.getSeriesBounds().top;

        for (int i = 0; i < mDataCount; i++) {
            float xPoint = getActualXAxis().valueToPoint(getXValues()[i]);
            float highPoint = getActualYAxis().valueToPoint(getHighValues()[i]);
            float lowPoint = getActualYAxis().valueToPoint(getLowValues()[i]);

            // The first point whose high or low pixel position lies within a stroke-width
            // rectangle of the touch wins; -1 means none matched.
            if (ChartSegment.isRectContains(xPoint, highPoint, xPos, yPos, getStrokeWidth()) || ChartSegment.isRectContains(xPoint, lowPoint, xPos, yPos, getStrokeWidth()))
                return i;
        }
        return -1;
    }

    @Override
    int getTooltipIndex(float x, float y) {

        for (ChartSegment segment : getChartSegments()) {
            // The path test removes both the series-bounds offset and the padding from the touch
            // point.
            if (((RangeAreaSegment) segment).isPathSelected(x - (mArea.getSeriesBounds().left + mArea.getPaddingLeft()),
                    y - (mArea.getPaddingTop() + mArea.getSeriesBounds().top))) {
                List<ChartDataPoint> pointsInfo = findNearestChartPoints(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
                // The data source is treated as a List, and the index of the first nearest chart
                // point is returned; indexOf gives -1 if that point is not in the list.
                return ((List) getDataSource()).indexOf(pointsInfo.get(0));
            }
        }
        // Only the padding is removed here, because getDataPointIndex subtracts the series-bounds
        // offset itself.
        return getDataPointIndex(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
    }
}

/*
 * Area series that splits its y values into AreaSegment runs separated by NaN points, stretches
 * its y range to include zero, and handles hit testing, tooltip lookup and data marker label
 * placement. createSegments passes the value arrays to createAreaSegment, whose segments widen the
 * series' axis min/max through setData. getRenderer sets the series view to a software layer.
 */
package com.evdevex.charts;

import android.content.Context;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Area series is a type of chart that represents data as series of data points,
 * connected by straight lines. The area between the series of data points are filled with a color.
 */
public class AreaSeries extends XyDataSeries {

    /**
     * Gets or sets the stroke color of area series.
     *
     * @return int
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Gets or sets the stroke color  of area series.
     *
     * @param value The stroke color of area series.
     */
    public void setStrokeColor(int value) {
        if (strokeColor == value) {
            return;
        }

        strokeColor = value;
        onColorChanged();
    }

    public AreaSeries() {
        mPaint.setAntiAlias(true);
    }

    @Override
    void updateRange() {
        // The base range is computed first, then its start is pulled down to 0 when positive, e.g.
        // 3..9 becomes 0..9 while −2..9 stays as is.
        super.updateRange();

        if (mYRange == null)
            return;

        double start = mYRange.mStart;

        if (start > 0) {
            start = 0;
        }

        mYRange = new DoubleRange(start, mYRange.mEnd);
    }

    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();

        createAreaSegment(xValues, yValues);
    }

    private final void createAreaSegment(double[] xValues, double[] yvalues) {
        ArrayList<Double> segmentXValues = null;
        ArrayList<Double> segmentYValues = null;

        // Trace y = [1, 2, NaN, 4]: run [1, 2] closes at the NaN, which also gets an empty-point
        // segment, and run [4] closes at the last index, giving two filled segments.
        for (int i = 0; i < mDataCount; i++) {
            if (!Double.isNaN(yvalues[i])) {

                if (segmentXValues == null) {
                    segmentXValues = new ArrayList<>();
                    segmentYValues = new ArrayList<>();
                }

                segmentXValues.add(xValues[i]);
                segmentYValues.add(yvalues[i]);
            }

            // An empty point or the last point closes the current run of values.
            if ((Double.isNaN(yvalues[i]) || i == mDataCount - 1) && segmentXValues != null) {
                AreaSegment areaSegment = (AreaSegment) createSegment();
                areaSegment.series = this;
                areaSegment.setData(segmentXValues, segmentYValues);

                mChartSegments.add(areaSegment);
                // Only the x list is cleared; the next run allocates both lists again because the
                // allocation check tests the x list alone.
                segmentXValues = null;
            }

            if (Double.isNaN(yvalues[i])) {
                createEmptyPointSegment(xValues[i], yvalues[i]);
                segmentXValues = null;
            }
        }
    }

    /**
     * The NaN y fails every comparison in setData, so only the x value can widen the series range.
     */
    private void createEmptyPointSegment(double xValue, double yValue) {
        ArrayList<Double> segXValues = new ArrayList<>();
        ArrayList<Double> segTopValues = new ArrayList<>();
        segXValues.add(xValue);
        segTopValues.add(yValue);

        AreaSegment areaSegment = (AreaSegment) createSegment();
        areaSegment.series = this;
        areaSegment.isEmpty = true;
        areaSegment.setData(segXValues, segTopValues);
    }

    @Override
    protected ChartSegment createSegment() {
        return new AreaSegment();
    }

    @Override
    public ChartRenderer getRenderer(Context context) {
        // The base call sets up mSeriesRenderer, whose view is then switched to a software layer.
        super.getRenderer(context);
        mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return mSeriesRenderer;
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    @Override
    public int getDataPointIndex(float x, float y) {
        // Touch coordinates become series-local, and the first index whose projected point lies
        // within the stroke width of the touch wins; -1 if none.
        x = x - mArea.getSeriesBounds().left;
        y = y - mArea.getSeriesBounds().top;

        float xPoint, yPoint;

        for (int i = 0; i < mDataCount; i++) {
            xPoint = getActualXAxis().valueToPoint(getXValues()[i]);
            yPoint = getActualYAxis().valueToPoint(getYValues()[i]);
            if (ChartSegment.isRectContains(xPoint, yPoint, x, y, getStrokeWidth())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    void drawInnerLabel(int index, DataMarkerLabel dataMarkerLabel, String label, float xPos, float yPos,
                        float labelWidth, float labelHeight, double yValue, float offset) {
        ChartDataMarkerHelper.drawAreaInnerPosition(this, index, dataMarkerLabel, label, xPos, yPos, labelWidth
                , labelHeight, yValue, offset);
    }

    @Override
    void drawOuterLabel(int index, DataMarkerLabel dataMarkerLabel, String label, float xPos, float yPos, float
            labelWidth, float labelHeight, double yValue, float offset) {

        ChartDataMarkerHelper.drawAreaOuterPosition(this, index, dataMarkerLabel, label, xPos, yPos, labelWidth
                , labelHeight, yValue, offset);
    }

    @Override
    void drawAutoLabel(int index, DataMarkerLabel dataMarkerLabel, String label, float xPos, float yPos, float
            labelWidth, float labelHeight, double yValue, float offset) {

        // Auto labels sit above positive values and below others; in a transposed chart x is
        // shifted instead of y.
        if (isActualTransposed()) {
            xPos = yValue > 0 ? xPos + labelWidth / 2 + offset : xPos - labelHeight / 2 - offset;
        } else {
            yPos = yValue > 0 ? yPos - labelHeight / 2 - offset : yPos + labelHeight / 2 + offset;
        }

        // Clamp inside the clip rect, e.g. width 40, offset 5, xPos 10 gives 10−20−5 ≤ 0, so xPos
        // becomes 25.
        if (xPos - labelWidth / 2 - offset <= 0) {
            xPos = labelWidth / 2 + offset;
        } else if (xPos + labelWidth / 2 + offset >= mArea.mSeriesClipRect.width()) {
            xPos = mArea.mSeriesClipRect.width() - labelWidth / 2 - offset;
        }

        if (yPos - labelHeight / 2 - offset <= 0) {
            yPos = labelHeight / 2 + offset;
        } else if (yPos + labelHeight / 2 + offset >= mArea.mSeriesClipRect.height()) {
            yPos = mArea.mSeriesClipRect.height() - labelHeight / 2 - offset;
        }

        setDataMarkerLabel(index, dataMarkerLabel, label, xPos, yPos);
    }

    @Override
    float getConnectorLineEndPointX(int index, float labelXPos, double yValue, float angle, float labelConnectorHeight) {
        return (float) (labelXPos + Math.cos(angle) * labelConnectorHeight);
    }

    @Override
    float getConnectorLineEndPointY(int index, float labelYPos, double yValue, float angle, float labelConnectorHeight) {
        // Inner labels move the end point by +sin·height for positive values and −sin·height
        // otherwise; other positions reverse both signs.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            return yValue > 0 ? (float) (labelYPos + Math.sin(angle) * labelConnectorHeight) :
                    (float) (labelYPos - Math.sin(angle) * labelConnectorHeight);
        } else
            return yValue > 0 ? (float) (labelYPos - Math.sin(angle) * labelConnectorHeight) :
                    (float) (labelYPos + Math.sin(angle) * labelConnectorHeight);
    }

    @Override
    int getTooltipIndex(float x, float y) {
        // The first segment whose fill region contains the touch decides, and the nearest data
        // point's index in the data source is returned; otherwise it falls back to the point
        // proximity test.
        for (ChartSegment segment : getChartSegments()) {
            if (((AreaSegment) segment).isPathSelected(x - (mArea.getSeriesBounds().left + mArea.getPaddingLeft()), y - (mArea.getPaddingTop() + mArea.getSeriesBounds().top))) {
                List<ChartDataPoint> dataPoints = findNearestChartPoints(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
                return ((List<ChartDataPoint>) getDataSource()).indexOf(dataPoints.get(0));
            }
        }
        return getDataPointIndex(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
    }
}

/*
 * Builds one HiLoOpenCloseSegment per data point and positions the open and close data marker
 * labels. createSegments reads the x, high, low, open and close arrays, offsets each x by the
 * side-by-side start and end from sbsInfo, and passes ten values per point in the order the
 * segment's setData expects. Spacing and width are stored here, and changing either triggers
 * side-by-side recalculation. The open and close label methods mirror each other, so the two
 * labels move in opposite directions.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Provides the functionality to create the HiLoOpenClose series with the specified options.
 * <p/>
 *
 * <code>
 * <com.evdevex.charts.SfChart android:id="@+id/chart"
 * android:layout_width="fill_parent"
 * android:layout_height="fill_parent">
 * <com.evdevex.charts.HiLoOpenCloseSeries
 * android:id="@+id/financial"/>
 * </com.evdevex.charts.SfChart>
 * </code>
 * <p/>
 * <i>Add HiLoOpenClose Series for Evdevex chart</i>
 * <p/>
 * <code> SfChart chart = new SfChart(this);
 * ChartSeries dowSeries = new HiLoOpenCloseSeries();
 * dowSeries.setXValueMemberPath("XValue");
 * ((SfChart)chart)setSeries(dowSeries);
 * </>
 */
public class HiLoOpenCloseSeries extends FinancialSeriesBase {

    /**
     * Defaults set in the constructor: spacing 0 and width 0.8.
     */
    private double mSpacing;
    private double mWidth;

    /**
     * Initializes a new instance of the HiLoOpenCloseSeries class.
     * <p/>
     */
    public HiLoOpenCloseSeries() {
        mSpacing = 0;
        mWidth = 0.8;
    }

    /**
     * Gets value of Spacing for side by side series
     *
     * @return spacing
     */
    public double getSpacing() {
        return mSpacing;
    }

    /**
     * Spacing for side by side series
     *
     * @param spacing
     */
    public void setSpacing(double spacing) {
        // Only a real change clears mSegmentsCreated and recomputes the side-by-side values before
        // the area update, so repeated calls with the same value do nothing.
        if (mSpacing != spacing) {
            mSpacing = spacing;
            mSegmentsCreated = false;
            updateSbsValues();
            updateArea();
        }
    }

    /**
     * Gets the actual Spacing for side by side series
     *
     * @return spacing
     */

    double getActualSpacing() {
        return mSpacing;
    }

    /**
     * Gets value of Width for side by side series
     *
     * @return width
     */
    public double getWidth() {
        return mWidth;
    }

    /**
     * width for side by side series
     *
     * @param width
     */
    public void setWidth(double width) {
        // Unlike setSpacing, a width change only calls updateSbsSeries and leaves mSegmentsCreated
        // untouched.
        if (mWidth != width) {
            mWidth = width;
            updateSbsSeries();
        }
    }

    /**
     * Gets the actual Width for side by side series
     *
     * @return width
     */
    double getActualWidth() {
        return mWidth;
    }

    boolean isSideBySide() {
        // Returns true, so the series reports itself as side by side.
        return true;
    }

    /**
     * Create chart segments.
     */

    @Override
    protected void createSegments() {
        double[] x = getXValues();
        double[] high = getHighValues();
        double[] low = getLowValues();
        double[] open = getOpenValues();
        double[] close = getCloseValues();

        HiLoOpenCloseSegment segment;
        double xValue;
        double startX;
        double endX;
        double cX;
        double previousClose = 0;

        // The arrays are read for indices 0 to mDataCount - 1, so each must hold at least
        // mDataCount entries.
        for (int i = 0; i < mDataCount; i++) {
            xValue = x[i];
            segment = (HiLoOpenCloseSegment) createSegment();
            // The series is assigned before setData because the segment's coloring and range
            // updates read it.
            segment.chartSeries = this;
            mChartSegments.add(segment);
            // Example: xValue 3 with sbsInfo start -0.4 and end 0.4 gives startX 2.6, endX 3.4 and
            // center 3.0.
            startX = xValue + sbsInfo.mStart;
            endX = xValue + sbsInfo.mEnd;
            cX = startX + (endX - startX) / 2;
            // The first point keeps previousClose 0; later points use the close just before them.
            if (i > 0) {
                previousClose = close[i - 1];
            }
            // The raw xValue goes in slot 8 for the axis range and i in slot 9 as the point index.
            segment.setData(new double[]{startX, cX, endX, high[i], low[i], open[i], close[i], previousClose, xValue, i});
        }
    }

    protected ChartSegment createSegment() {
        return new HiLoOpenCloseSegment();
    }

    void drawOpenValue(int dataPointIndex, DataMarkerLabel dataMarkerLabel, String label, float labelXPos,
                       float labelYPos, Size labelSize) {
        // Padding is added only when the connector line has zero height.
        float labelPadding = dataMarker.getConnectorLineStyle().connectorHeight == 0 ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        // Inner moves the open label right, or up when transposed, by half its size plus padding;
        // Outer moves it the opposite way.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed())
                labelYPos -= ((labelSize.mHeight) / 2 + labelPadding);
            else
                labelXPos += (labelSize.mWidth) / 2 + labelPadding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed())
                labelYPos += (labelSize.mHeight) / 2 + labelPadding;
            else
                labelXPos -= (labelSize.mWidth) / 2 + labelPadding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // Auto clamps the label inside the series clip rectangle, but only when neither axis
            // has a zoom factor below 1. Example: width 40 and labelXPos 10 moves to 20 plus
            // padding; the vertical clamp adds no padding.
            if (!(getXAxis().getZoomFactor() < 1) && !(getYAxis().getZoomFactor() < 1)) {
                if (labelXPos <= (labelSize.mWidth) / 2)
                    labelXPos = (labelSize.mWidth) / 2 + labelPadding;
                else if (labelXPos >= mArea.mSeriesClipRect.width() - (labelSize.mWidth) / 2)
                    labelXPos = mArea.mSeriesClipRect.width() - (labelSize.mWidth) / 2 - labelPadding;

                if (labelYPos <= (labelSize.mHeight) / 2)
                    labelYPos = (labelSize.mHeight) / 2;
                else if (labelYPos >= mArea.mSeriesClipRect.height() - (labelSize.mHeight) / 2)
                    labelYPos = mArea.mSeriesClipRect.height() - (labelSize.mHeight) / 2;
            }
        }
        // The adjusted position is handed to setDataMarkerLabel for the given point.
        setDataMarkerLabel(dataPointIndex, dataMarkerLabel, label, labelXPos, labelYPos);
    }

    void drawCloseValue(int dataPointIndex, DataMarkerLabel dataMarkerLabel, String label, float labelXPos,
                        float labelYPos, Size labelSize) {
        float labelPadding = dataMarker.getConnectorLineStyle().connectorHeight == 0 ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        // Mirror of drawOpenValue: Inner shifts the close label left, or down when transposed, and
        // Outer shifts it right or up.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed())
                labelYPos += (labelSize.mHeight) / 2 + labelPadding;
            else
                labelXPos -= (labelSize.mWidth) / 2 + labelPadding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed())
                labelYPos -= (labelSize.mHeight) / 2 + labelPadding;
            else
                labelXPos += (labelSize.mWidth) / 2 + labelPadding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // Same Auto clamping as for the open label.
            if (!(getXAxis().getZoomFactor() < 1) && !(getYAxis().getZoomFactor() < 1)) {
                if (labelXPos <= (labelSize.mWidth) / 2)
                    labelXPos = (labelSize.mWidth) / 2 + labelPadding;
                else if (labelXPos >= mArea.mSeriesClipRect.width() - (labelSize.mWidth) / 2)
                    labelXPos = mArea.mSeriesClipRect.width() - (labelSize.mWidth) / 2 - labelPadding;

                if (labelYPos <= (labelSize.mHeight) / 2)
                    labelYPos = (labelSize.mHeight) / 2;
                else if (labelYPos >= mArea.mSeriesClipRect.height() - (labelSize.mHeight) / 2)
                    labelYPos = mArea.mSeriesClipRect.height() - (labelSize.mHeight) / 2;
            }
        }
        setDataMarkerLabel(dataPointIndex, dataMarkerLabel, label, labelXPos, labelYPos);
    }
}

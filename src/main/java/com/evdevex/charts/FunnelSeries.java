/*
 * Builds a funnel from the series' y values, giving each value a FunnelSegment whose height is
 * proportional to its magnitude, with equal gaps between the slices. Segments are colored once
 * created, and data marker labels and connector lines are placed from the positions each segment
 * computes in its own layout.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Represents funnel series in a Chart.
 */
public class FunnelSeries extends TriangularSeries {

    public float getMinWidth() {
        return mMinWidth;
    }

    public void setMinWidth(float minWidth) {
        if (this.mMinWidth == minWidth) {
            return;
        }

        this.mMinWidth = minWidth;
        // Clearing the flag makes the segments, which hold the density-scaled minimum width, be
        // rebuilt on the next layout.
        this.mSegmentsCreated = false;
        updateArea();
    }

    /**
     * Minimum width of the funnel, scaled by the screen density.
     */
    float mMinWidth = 30;

    public FunnelSeries() {
        this.mPaint.setAntiAlias(true);
        this.mColorModel.setColorPalette(ChartColorPalette.Metro);
    }

    @Override
    protected void createSegments() {
        int count = this.mDataCount;
        double values[] = getYValues();
        float gapRatio = this.mGapRatio;

        if (values != null) {

            float totalValue = (float) this.mChartDataManager.getTotalY().doubleValue();

            this.calculateValueIsHeightSegment(totalValue, gapRatio, count, values);
            for (int i = 0; i < mChartSegments.size(); i++) {
                ChartSegment segment = mChartSegments.get(i);
                updateColor(segment);
            }
        }
    }

    private void calculateValueIsHeightSegment(float totalValue, float gapRatio, int count, double values[]) {

        float totalHeight;
        float currY = 0;
        totalHeight = 1;
        // Equals (1 - gapRatio) / totalValue, so the slice heights take the part of the unit
        // height not used by gaps; with values 2, 3, 5 and gapRatio 0.1 the factor is 0.09.
        float coefHeight = totalHeight
                / ((totalValue) * (1 + gapRatio / (1 - gapRatio)));

        int validCount = count;

        for (int i = 0; i < count; i++) {
            if (Double.isNaN(values[i])) {
                validCount--;
            }
        }
        // The gap fraction is split evenly between valid slices; in the example above each gap is
        // 0.05.
        float actualGap = gapRatio / (validCount - 1);
        // Walking backwards while inserting at the front keeps the list in data order but puts the
        // last value at the top: the example gives 5 at 0 to 0.45, 3 at 0.5 to 0.77 and 2 at 0.82
        // to 1.0. A NaN value gets a zero-height slice and does not advance the position.
        for (int i = count - 1; i >= 0; i--) {
            float value = (float) Math.abs(Double.isNaN(values[i]) ? 0 : values[i]);
            float height = (value) * coefHeight;
            FunnelSegment segment = (FunnelSegment) createSegment();
            segment.mSeries = FunnelSeries.this;
            segment.setData(currY, height, this.mExplodeOffset, this.mMinWidth * SfChart.DENSITY);
            this.mChartSegments.add(0, segment);
            if (!Double.isNaN(values[i])) {
                currY += height + actualGap;
            }
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new FunnelSegment();
    }

    @Override
    protected float getMarkerXPos(int index, double xValue) {
        // Marker positions come from the segment's layout and ignore the data values, so onLayout
        // must already have run.
        FunnelSegment segment = (FunnelSegment) this.mChartSegments.get(index);
        return segment.mLabelX;
    }

    @Override
    protected float getMarkerYPos(int index, double yValue) {
        FunnelSegment segment = (FunnelSegment) this.mChartSegments.get(index);
        return segment.mLabelY;
    }

    @Override
    void drawOuterLabel(int index, DataMarkerLabel markerLabel, String text, float xPos,
                        float yPos, float labelWidth, float labelHeight, float padding) {

        // With no connector, the label moves from the centre up to the segment's top edge, then
        // down by half its height plus padding, so it sits just inside. Otherwise it sits half
        // a label above the point.
        yPos = getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0 ? yPos -
                ((FunnelSegment) this.mChartSegments.get(index)).mHalfHeight + labelHeight / 2 + padding : yPos - (labelHeight / 2);
        setDataMarkerLabel(index, markerLabel, text, xPos, yPos);
    }

    @Override
    void drawInnerLabel(int index, DataMarkerLabel markerLabel, String text, float xPos,
                        float yPos, float labelWidth, float labelHeight, float padding) {

        // Mirrors drawOuterLabel: with no connector the label moves down to just inside the
        // segment's bottom edge, otherwise it sits half a label below the point.
        yPos = getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0 ? yPos +
                ((FunnelSegment) this.mChartSegments.get(index)).mHalfHeight - labelHeight / 2 - padding : yPos + (labelHeight / 2);
        setDataMarkerLabel(index, markerLabel, text, xPos, yPos);
    }

    @Override
    float getConnectorLineStartPointY(int labelIndex, float labelYPos, Size labelSize) {

        // Inner labels start their connector near the segment's bottom edge and outer labels near
        // its top edge; any other position keeps the given y.
        if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {

            labelYPos = labelYPos + ((FunnelSegment) mChartSegments.get(labelIndex)).mHalfHeight -
                    labelSize.mHeight / 2;
        } else if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            labelYPos = labelYPos - ((FunnelSegment) mChartSegments.get(labelIndex)).mHalfHeight +
                    labelSize.mHeight / 2;

        }
        return labelYPos;
    }
}

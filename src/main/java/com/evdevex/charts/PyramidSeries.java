/*
 * Builds the segments of a pyramid chart from the series' y values, one segment per data point,
 * stacked from the top and scaled so the whole stack spans a height of 1. createSegments sums the
 * absolute values and picks a height rule. Linear mode makes each height proportional to its
 * value. The other mode solves a quadratic so that each segment's share of the pyramid's area
 * grows with its value. Label and connector methods look segments up by data index and read the
 * label positions stored in each PyramidSegment.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.ChartPyramidMode;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * The PyramidSeries represents the series in pyramid shape.
 * <p/>
 *
 * @see TriangularSeries
 */

public class PyramidSeries extends TriangularSeries {

    /**
     * Height rule for the segments: Linear is the default, and any other value takes the surface
     * path in createSegments.
     */
    ChartPyramidMode mPyramidMode = ChartPyramidMode.Linear;
    /**
     * Scratch roots written by solveQuadraticEquation and read right after by getSurfaceHeight; no
     * value is kept from one segment to the next.
     */
    float mRoot1, mRoot2;

    /**
     * Sets and get pyramid mode.
     *
     * @property pyramidMode:ChartPyramidMode
     */
    public ChartPyramidMode getPyramidMode() {
        return mPyramidMode;
    }

    public void setPyramidMode(ChartPyramidMode pyramidMode) {

        if (mPyramidMode == pyramidMode) {
            return;
        }

        mPyramidMode = pyramidMode;
        // Clearing the flag makes the next area update rebuild the segments under the new mode
        // instead of reusing the old heights.
        mSegmentsCreated = false;
        updateArea();
    }

    public PyramidSeries() {
        super();
        mPaint.setAntiAlias(true);
        mColorModel.setColorPalette(ChartColorPalette.Metro);
    }


    @Override
    protected void createSegments() {
        int totalItems = mDataCount;
        double[] yPts = getYValues();
        float areaSum = 0;
        float spacingRatio = mGapRatio;
        ChartPyramidMode pyramidMode = mPyramidMode;

        if (yPts != null) {

            // NaN values are left out of the sum and negative values count by magnitude, so every
            // height derived below is non-negative.
            for (int index = 0; index < totalItems; index++) {
                if(!Double.isNaN(yPts[index])) {
                    areaSum += Math.abs(yPts[index]);
                }
            }

            // This is each gap's share of the gap ratio; with a single item there are no gaps, so
            // it is 0 and no division by zero happens.
            double gapHeight = totalItems > 1 ? (spacingRatio / (totalItems - 1)) : 0;
            if (pyramidMode == ChartPyramidMode.Linear) {
                calculateLinearSegment(areaSum, spacingRatio, totalItems, yPts);
            } else {
                calculateSurfaceSegment(areaSum, gapHeight, totalItems, yPts);
            }
        }
    }

    private void calculateLinearSegment(float areaSum, float spacingRatio, int totalItems, double[] yPts) {

        double currY = 0;
        // Since 1 + s/(1-s) = 1/(1-s), coef is (1-s)/areaSum, so the heights add up to 1-s and the
        // gaps fill the remaining s. For values 1, 2, 3 and gap 0.1: coef is 0.15, heights are
        // 0.15, 0.3 and 0.45, each gap is 0.05, tops are at 0, 0.2 and 0.55, and the stack ends at
        // 1.0.
        double coef = 1.0 / (areaSum * (1f + spacingRatio / (1f - spacingRatio)));
        // Only non-NaN points count here, so the gap ratio is split among the gaps between visible
        // segments.
        int dataCount=totalItems;
        for (int index = 0; index < totalItems; index++) {
            if(Double.isNaN(yPts[index])){
                dataCount=dataCount-1;
            }
        }
        for (int i = 0; i < totalItems; i++) {
            // A NaN point still gets a zero-height segment at the current position, which keeps
            // segment indices equal to data indices for the label lookups.
            double height = coef * Math.abs(Double.isNaN(yPts[i]) ? 0 : yPts[i]);
            createPyramidSegment(currY, height);
            if(!Double.isNaN(yPts[i]))
                currY += (spacingRatio / (dataCount - 1)) + height;
        }

    }

    private void calculateSurfaceSegment(float areaSum, double gapHeight, int totalItems, double[] yPts) {

        float currY = 0;
        float[] y = new float[totalItems];
        float[] height = new float[totalItems];

        // With y = 0 this returns sqrt(areaSum), the unscaled height of the whole pyramid; gaps
        // are sized relative to it.
        float preSum = getSurfaceHeight(0, areaSum);
        for (int index = 0; index < totalItems; index++) {
            y[index] = currY;
            // Each height h solves (currY + h)^2 - currY^2 = value, so the squared depth grows by
            // the value and the area above any boundary follows the running sum. For values 1 and
            // 3 with no gap, the heights are 1 and 1 and the tops are 0 and 1.
            height[index] = getSurfaceHeight(currY, Math.abs(Double.isNaN(yPts[index]) ? 0 : yPts[index]));
            if(!Double.isNaN(yPts[index]))
                currY += (height[index] + (gapHeight * preSum));
        }

        // Removing the one trailing gap leaves the real extent of the stack, and coef maps it to
        // 1; in the example above currY is 2, so the segments become (0, 0.5) and (0.5, 0.5).
        double coef = 1 / (currY - (gapHeight * preSum));

        for (int index = 0; index < totalItems; index++) {
            double segmentY = 0.0;
            // NaN points keep y 0 and, from a zero surface, a height of 0.
            if(!Double.isNaN(yPts[index]))
                segmentY = (coef * y[index]);
            createPyramidSegment(segmentY, coef * height[index]);
        }
    }

    private float getSurfaceHeight(float y, double surface) {

        float surfaceValue = -1 * (float) (surface);
        // This solves h^2 + 2y·h - surface = 0; for non-negative y and surface the discriminant
        // 4y^2 + 4·surface is never negative, and the larger root is the non-negative height.
        if (solveQuadraticEquation(2 * y, surfaceValue)) {
            return Math.max(mRoot1, mRoot2);
        }

        return Float.NaN;
    }

    private boolean solveQuadraticEquation(float b, float c) {
        float a = 1.0f;
        mRoot1 = 0;
        mRoot2 = 0;

        double d = ((double) b * (double) b)
                - (4 * a * c);
        if (d >= 0) {
            float sd = (float) Math.sqrt(d);
            mRoot1 = (-b - sd) / (2.0f * a);
            mRoot2 = (-b + sd) / (2.0f * a);
            return true;
        }

        return false;
    }

    private void createPyramidSegment(double currY, double height) {
        // Segments are appended in data order, which the index-based lookups below rely on.
        PyramidSegment pyramidSegment = (PyramidSegment) createSegment();
        pyramidSegment.mSeries = this;
        pyramidSegment.setData(currY, height, mExplodeOffset);
        mChartSegments.add(pyramidSegment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new PyramidSegment();
    }

    @Override
    protected float getMarkerXPos(int index,double xValue) {
        // The label anchor comes from the segment at the same index, which holds because both
        // height rules create exactly one segment per data point.
        return ((PyramidSegment) mChartSegments.get(index)).mLabelX;
    }

    @Override
    protected float getMarkerYPos(int index,double yPoint) {
        return ((PyramidSegment) mChartSegments.get(index)).mLabelY;
    }

    @Override
    void drawOuterLabel(int i, DataMarkerLabel label, String labelContent, float x, float y, float labelWidth, float labelHeight, float labelPadding) {
        float yPos;
        // With no connector, the label moves up from y by half the segment height, then down by
        // half its own height plus padding; otherwise it is centred half a label height above y.
        if (getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0)
            yPos = y - ((PyramidSegment) mChartSegments.get(i)).mHalfHeight + labelHeight / 2 + labelPadding;
        else
            yPos = y - labelHeight / 2;

        setDataMarkerLabel(i, label, labelContent, x, yPos);
    }

    @Override
    void drawInnerLabel(int i, DataMarkerLabel label, String labelContent, float x, float y, float labelWidth, float labelHeight, float labelPadding) {
        float yPos;
        // This mirrors the outer case: the label moves down by half the segment height, then back
        // up by half its own height plus padding.
        if (getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0)
            yPos = y + ((PyramidSegment) mChartSegments.get(i)).mHalfHeight - labelHeight / 2 - labelPadding;
        else yPos = y + labelHeight / 2;

        setDataMarkerLabel(i, label, labelContent, x, yPos);
    }

    @Override
    float getConnectorLineStartPointY(int index, float yPos, Size size) {
        // Inner labels start the connector half a segment height below y, and outer labels half a
        // segment height above it, each corrected by half the label height; other positions keep
        // yPos.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            yPos += ((PyramidSegment) mChartSegments.get(index)).mHalfHeight - size.mHeight / 2;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            yPos -= ((PyramidSegment) mChartSegments.get(index)).mHalfHeight - size.mHeight / 2;
        }
        return yPos;
    }
}

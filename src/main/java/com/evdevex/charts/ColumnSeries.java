/*
 * Turns an x/y data set into vertical column segments and places data marker labels and connectors
 * around them, switching to the bar helpers when the chart is transposed. createSegments builds
 * one ColumnSegment per point. Each segment spans the side-by-side offsets held in sbsInfo and
 * runs from the baseline 0 up to the y value. getMarkerXPos later reads each segment's center, so
 * segments must exist before markers are placed. dataMarkerPosition is shared state that drives
 * marker y positions, label placement, connector end points and the label value. Changing spacing
 * or width triggers a side-by-side recalculation rather than a direct redraw.
 */
package com.evdevex.charts;

import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

/**
 * This series renders the data in the form of vertical columns with a width and height proportional to the value.
 */
public class ColumnSeries extends XyDataSeries {
    /**
     * Gap between neighbouring columns, default 0; when it changes, setSpacing marks the segments
     * for rebuilding.
     */
    private double mSpacing = 0;
    /**
     * Column width, default 0.8; a change goes through updateSbsSeries so the side-by-side layout
     * is recalculated.
     */
    private double mWidth =0.8 ;
    /**
     * Package-private and read by marker placement, label placement, connector end points and
     * getDataMarkerLabelPostion; default Top.
     */
    DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;

    /**
     * Gets or sets the position of the data marker in the column series.
     * The default value of this property is DataMarkerPosition.Top
     */
    public DataMarkerPosition getDataMarkerPosition() {
        return dataMarkerPosition;
    }

    public void setDataMarkerPosition(DataMarkerPosition position) {
        // Only a real change invalidates the marker, and only when one is attached, so setting the
        // same value does nothing.
        if (dataMarkerPosition != position) {
            dataMarkerPosition = position;
            if (dataMarker!=null)
                dataMarker.invalidate();
        }
    }

    /**
     * Gets or sets the border color of the column series.
     */

    public void setStrokeColor(int color) {
        // Same-colour calls return early so onColorChanged is not triggered needlessly.
        if (strokeColor == color)
            return;
        strokeColor = color;
        onColorChanged();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Gets or sets the spacing between the adjacent columns
     */
    public double getSpacing() {
        return mSpacing;
    }

    public void setSpacing(double spacing) {
        // Clearing mSegmentsCreated marks the segments stale; the side-by-side values are then
        // recomputed before the area is updated.
        if (mSpacing != spacing) {
            mSpacing = spacing;
            mSegmentsCreated = false;
            updateSbsValues();
            updateArea();
        }
    }

    double getActualSpacing() {
        return mSpacing;
    }

    /**
     * Gets or sets the width of the column.
     * The default value of this property is 0.8
     */
    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        if (mWidth != width) {
            mWidth = width;
            updateSbsSeries();
        }
    }

    double getActualWidth() {
        return mWidth;
    }

    /**
     * Always true, so column series take part in side-by-side placement.
     */
    boolean isSideBySide() {
        return true;
    }

    /**
     * Stretches the y range down to 0 when every value is positive so columns grow from the
     * baseline: a range of 5 to 20 becomes 0 to 20, while -3 to 20 keeps its start. A null range
     * is left as is.
     */
    void updateRange() {
        super.updateRange();
        if (mYRange != null) {
            double start = mYRange.mStart > 0 ? 0 : mYRange.mStart;
            mYRange = new DoubleRange(start, mYRange.mEnd);
        }
    }

    /**
     * Each point becomes one segment whose horizontal extent is its x plus the sbsInfo start and
     * end offsets, with top at the y value and bottom at 0; with offsets of -0.4 and 0.4, x = 3
     * would span 2.6 to 3.4. yValues must hold at least mDataCount entries.
     */
    @Override
    protected void createSegments() {
        double xVal;
        int count;
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        count = mDataCount;
        double s,e;
        // Real x values are used only for non-indexed data that has them; otherwise the point
        // index 0, 1, 2 serves as x and as the stored position.
        if (!isIndexed() && xValues != null) {
            for (int i = 0; i < count; i++) {
                xVal = xValues[i];
                s = xVal + sbsInfo.mStart;
                e = xVal + sbsInfo.mEnd;
                createColumnSegment(s, yValues[i], e, 0, xVal);
            }
        } else {
            for (int i = 0; i < count; i++) {
                s = i + sbsInfo.mStart;
                e = i + sbsInfo.mEnd;
                createColumnSegment(s, yValues[i], e, 0, i);
            }
        }
    }

    /**
     * The data array is ordered left, top, right, bottom, x, and the back reference lets the
     * segment reach this series.
     */
    private void createColumnSegment(double left, double top, double right, double bottom, double x) {
        // The cast relies on createSegment returning a ColumnSegment.
        ColumnSegment segment = (ColumnSegment) createSegment();
        segment.columnSeries = this;
        segment.setData(new double[]{left, top, right, bottom, x});
        mChartSegments.add(segment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new ColumnSegment();
    }

    /**
     * Bottom anchors the marker at the y = 0 baseline and Center at half the value, so a value of
     * 10 maps 5 to the screen; Top defers to the base class.
     */
    protected float getMarkerYPos(int index, double yValue) {
        float yPos;
        if (dataMarkerPosition == DataMarkerPosition.Bottom) {
            yPos = getActualYAxis().valueToPoint(0);
        } else if (dataMarkerPosition == DataMarkerPosition.Center) {
            yPos = getActualYAxis().valueToPoint(yValue / 2);
        } else
            yPos = super.getMarkerYPos(index, yValue);
        return yPos;
    }

    /**
     * The x position comes from the segment's center rather than the raw x, so the marker sits in
     * the middle of this series's offset slot; a segment must already exist at the same index as
     * the data point.
     */
    @Override
    protected float getMarkerXPos(int index, double xValue) {
        return super.getMarkerXPos(index, ((ColumnSegment) mChartSegments.get(index)).center);
    }

    // Positions the label next to the column while keeping it inside the series clip rect.
    static void drawColumnAutoLabel(CartesianSeries series, DataMarkerPosition dataMarkerPosition, int index, DataMarkerLabel label, String lblText, float xp, float yp, float lblWidth, float lblHeight, double yValue, float padding) {
        if (dataMarkerPosition == DataMarkerPosition.Top || dataMarkerPosition == DataMarkerPosition.Center) {
            // For a positive value the label sits above the point, offset by half its height plus
            // padding. If it would cross the top edge, a connector pins it at the top; without one
            // it flips below the point.
            if (yValue > 0) {
                // Clamps the label centre horizontally: with a clip width of 100 and a label width
                // of 20, xp = 5 becomes 10 and xp = 95 becomes 90, keeping the whole label inside.
                xp = xp - lblWidth / 2 <= 0 ? lblWidth / 2 : xp + lblWidth / 2 >= series.mArea.mSeriesClipRect.width() ? series.mArea.mSeriesClipRect.width() - lblWidth / 2 : xp;
                yp = yp - lblHeight - padding <= 0 ? series.dataMarker.getConnectorLineStyle().getConnectorHeight() > 0 ? lblHeight / 2 + padding : yp + lblHeight / 2 + padding : yp + lblHeight / 2 + padding >= series.mArea.mSeriesClipRect.height() ? series.mArea.mSeriesClipRect.height() - lblHeight / 2 : yp - lblHeight / 2 - padding;
            } else {
                xp = xp - lblWidth / 2 <= 0 ? lblWidth / 2 : xp + lblWidth / 2 >= series.mArea.mSeriesClipRect.width() ? series.mArea.mSeriesClipRect.width() - lblWidth / 2 : xp;
                // Negative values put the label below the point. The top edge clamps it to half
                // its height. If it would cross the bottom, a connector pins it there less the
                // padding; without a connector it flips above the point.
                yp = yp - lblHeight / 2 <= 0 ? lblHeight / 2 : yp + lblHeight + padding >= series.mArea.mSeriesClipRect.height() ? series.dataMarker.getConnectorLineStyle().getConnectorHeight() > 0 ? series.mArea.mSeriesClipRect.height() - lblHeight / 2 - padding : yp - lblHeight / 2 - padding : yp + lblHeight / 2 + padding;
            }
        } else {

            xp = xp - lblWidth / 2 <= 0 ? lblWidth / 2 : xp + lblWidth / 2 >= series.mArea.mSeriesClipRect.width() ? series.mArea.mSeriesClipRect.width() - lblWidth / 2 : xp;
            // For other positions the label is kept half its height plus padding from both edges;
            // otherwise it moves below the point for positive values and above it for zero or
            // negative ones.
            yp = yp - lblHeight / 2 - padding <= 0 ? lblHeight / 2 + padding : yp + lblHeight / 2 + padding >= series.mArea.mSeriesClipRect.height() ? series.mArea.mSeriesClipRect.height() - lblHeight / 2 - padding : yValue > 0 ? yp + lblHeight / 2 + padding : yp - lblHeight / 2 - padding;
        }

        // Hands the final centre coordinates to the series together with the label and its text.
        series.setDataMarkerLabel(index, label, lblText, xp, yp);
    }

    /**
     * Transposed charts lay columns out horizontally, so the bar rules are used instead.
     */
    void drawAutoLabel(int index, DataMarkerLabel label, String lblText, float xp, float yp, float lblWidth, float lblHeight, double yValue, float padding) {
        if (isActualTransposed())
            BarSeries.drawBarAutoLabel(this, getDataMarkerPosition(), index, label, lblText, xp, yp, lblWidth, lblHeight, yValue, padding);
        else
            drawColumnAutoLabel(this, getDataMarkerPosition(), index, label, lblText, xp, yp, lblWidth, lblHeight, yValue, padding);
    }

    /**
     * Bar helpers receive the label width and column helpers the label height, which is the size
     * measured along the value axis in each orientation.
     */
    void drawInnerLabel(int index, DataMarkerLabel label, String lblText, float xp, float yp, float lblWidth, float lblHeight, double yValue, float padding) {
        if (isActualTransposed())
            ChartDataMarkerHelper.drawBarInnerPosition(this, index, label, lblText, xp, yp, lblWidth, yValue, padding, getDataMarkerPosition());
        else
            ChartDataMarkerHelper.drawColumnInnerPosition(this, index, label, lblText, xp, yp, lblHeight, yValue, padding, getDataMarkerPosition());

    }

    void drawOuterLabel(int index, DataMarkerLabel label, String lblText, float xp, float yp, float lblWidth, float lblHeight, double yValue, float padding) {
        if (isActualTransposed())
            ChartDataMarkerHelper.drawBarOuterPosition(this, index, label, lblText, xp, yp, lblWidth, yValue, padding, getDataMarkerPosition());
        else
            ChartDataMarkerHelper.drawColumnOuterPosition(this, index, label, lblText, xp, yp, lblHeight, yValue, padding, getDataMarkerPosition());

    }

    /**
     * Vertical columns use the plain polar offset for x; transposed charts delegate to the bar
     * rule, which also depends on the marker position.
     */
    float getConnectorLineEndPointX(int index, float xVal, double yVal, float angle, float connectorHeight) {
        if (isActualTransposed())
            return BarSeries.getBarConnectorLineEndPointX(getDataMarker(), getDataMarkerPosition(), index, xVal, yVal, angle, connectorHeight);
        else
            return (float) (xVal + Math.cos(angle) * connectorHeight);
    }

    /**
     * Canvas y grows downward, so subtracting the sine term moves the end point up; the column
     * case picks the sign from the marker and label positions.
     */
    float getConnectorLineEndPointY(int index, float yVal, double val, float angle, float connectorHeight) {
        if (isActualTransposed())
            return (float) (yVal - Math.sin(angle) * connectorHeight);
        else
            return getColumnConnectorLineEndPointY(getDataMarker(), getDataMarkerPosition(), index, yVal, val, angle, connectorHeight);

    }

    /**
     * The sign of the vertical offset flips once for each of these: Bottom position, Inner label
     * position, and a value of 0 or below. With none of them, as for a positive value with a
     * non-Inner label at Top, the end point moves up by sin(angle) times the connector height.
     */
    static float getColumnConnectorLineEndPointY(ChartDataMarker dataMarker, DataMarkerPosition dataMarkerPosition, int index, float yVal, double val, float angle, float connectorHeight) {
        if (dataMarkerPosition == DataMarkerPosition.Bottom)
            return dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner ? val > 0 ? (float) (yVal - Math.sin(angle) * connectorHeight) : (float) (yVal + Math.sin(angle) * connectorHeight) : val > 0 ? (float) (yVal + Math.sin(angle) * connectorHeight) : (float) (yVal - Math.sin(angle) * connectorHeight);
        else
            return dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner ? val > 0 ? (float) (yVal + Math.sin(angle) * connectorHeight) : (float) (yVal - Math.sin(angle) * connectorHeight) : val > 0 ? (float) (yVal - Math.sin(angle) * connectorHeight) : (float) (yVal + Math.sin(angle) * connectorHeight);

    }

    /**
     * Returns the data value the label is tied to: for a y of 8, Bottom gives 0, Center gives 4
     * and any other position gives 8.
     */
    double getDataMarkerLabelPostion(int index) {
        double position = getYValues()[index];
        position = dataMarkerPosition == DataMarkerPosition.Bottom ? 0 : dataMarkerPosition == DataMarkerPosition.Center ? position / 2 : position;
        return position;
    }

    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior behavior) {
        // Only transposed series get custom handling; a missing base result or a NaN position
        // yields null.
        if (isTransposed()) {
            RectF seriesBounds = mArea.getSeriesBounds();
            TooltipInfo tooltipInfo = super.getTooltipInfo(x, y, behavior);
            if (tooltipInfo != null && !Double.isNaN(tooltipInfo.mYPosition) && !Double.isNaN(tooltipInfo.mXPosition)) {
                calculateTooltipRect(tooltipInfo, behavior);
                float left, right, top, bottom;
                ColumnSegment columnSegment = (ColumnSegment) getChartSegments().get(tooltipInfo.mDataPointIndex);
                // Adding the series bounds origin moves the segment coordinates into the same
                // space as seriesBounds.
                left = columnSegment.getLeft() + seriesBounds.left;
                right = columnSegment.getRight() + seriesBounds.left;
                top = columnSegment.getTop() + seriesBounds.top;
                bottom = columnSegment.getBottom() + seriesBounds.top;
                // Clamping keeps the tooltip anchor on the visible part of a column that runs past
                // the bounds.
                left = left < seriesBounds.left ? seriesBounds.left : left;
                right = right > seriesBounds.right ? seriesBounds.right : right;
                top = top < seriesBounds.top ? seriesBounds.top : top;
                bottom = bottom > seriesBounds.bottom ? seriesBounds.bottom : bottom;
                // Marker size counts only when markers are shown at the Top position; otherwise it
                // is 0.
                float marWidth = getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? getDataMarker().markerWidth : 0;
                float marHeight = getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? getDataMarker().markerHeight : 0;
                BarSeries.arrangeBarSeriesTooltip(behavior, tooltipInfo, new RectF(left, top, right, bottom), seriesBounds, marWidth, marHeight);
                return tooltipInfo;
            } else
                return null;
        }
        return super.getTooltipInfo(x, y, behavior);
    }

}

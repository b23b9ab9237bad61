/*
 * Draws stacked columns. createSegments turns each data point into one ColumnSegment whose
 * vertical extent runs from bottomValues[i] to topValues[i], which are inherited from
 * StackingSeriesBase. Its horizontal extent is the point's x plus the side-by-side slot offsets
 * held in sbsInfo. Spacing and width reach that slot calculation through getActualSpacing and
 * getActualWidth. The data marker position picks which stacked bound anchors markers, labels and
 * connector lines. The transposed case hands label, connector and tooltip placement to the bar
 * helpers. Marker x positions read back the segments created earlier, so segment order must follow
 * point order.
 */
package com.evdevex.charts;

import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

public class StackingColumnSeries extends StackingSeriesBase{

    /**
     * Gap between adjacent columns, reported to the side-by-side layout through getActualSpacing;
     * starts at zero.
     */
    private double mSpacing = (double) 0;
    /**
     * Column width reported to the side-by-side layout through getActualWidth; starts at 0.8.
     */
    private double mWidth = (double) .8;
    /**
     * Top lets marker placement fall through to the base behaviour, which anchors on topValues.
     */
    DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;

    public DataMarkerPosition getDataMarkerPosition() {
        return dataMarkerPosition;
    }

    /**
     * Sets Data marker position for the series.
     *
     * @param dataMarkerPosition The position of data marker.
     */
    public void setDataMarkerPosition(DataMarkerPosition dataMarkerPosition) {
        // Skips the marker invalidation when the position does not change.
        if (this.dataMarkerPosition == dataMarkerPosition) {
            return;
        }

        this.dataMarkerPosition = dataMarkerPosition;

        // The marker may not exist yet; when it does, invalidating it redraws markers and labels
        // at the new anchor.
        if (dataMarker != null) {
            dataMarker.invalidate();
        }
    }

    /**
     * Return spacing between two columns.
     *
     * @return The spacing between two columns
     */
    public double getSpacing() {
        return mSpacing;
    }

    /**
     * Changes spacing between two columns.
     *
     * @param spacing Spacing between two columns.
     */
    public void setSpacing(double spacing) {
        if (mSpacing != spacing) {
            // Clearing the flag first makes the next update rebuild segments with the slot offsets
            // that updateSbsValues recomputes, before updateArea runs.
            mSegmentsCreated = false;
            this.mSpacing = spacing;
            updateSbsValues();
            updateArea();
        }
    }

    @Override
    double getActualSpacing() {
        return mSpacing;
    }

    /**
     * Return the width of columns.
     *
     * @return width of columns.
     */
    public double getWidth() {
        return mWidth;
    }

    /**
     * Changes width of the columns.
     *
     * @param width Changes width of the columns.
     */
    public void setWidth(double width) {
        if (mWidth != width) {
            // Only a changed width triggers updateSbsSeries, so repeated calls with the same value
            // do no layout work.
            mWidth = width;
            updateSbsSeries();
        }
    }

    @Override
    double getActualWidth() {
        return mWidth;
    }

    @Override
    boolean isSideBySide() {
        // Returning true puts this series into side-by-side placement, which supplies the sbsInfo
        // start and end offsets read in createSegments.
        return true;
    }

    @Override
    protected void createSegments() {
        // Relies on topValues and bottomValues holding at least mDataCount entries;
        // StackingSeriesBase.onDataChanged sizes them to that count.
        double[] xVals = getXValues();
        int count = mDataCount;
        for (int i = 0; i < count; i++) {
            double x = xVals[i];
            // Example: x = 2, sbsInfo.mStart = -0.4, sbsInfo.mEnd = 0.4, bottom 10 and top 25 give
            // segment data {1.6, 25, 2.4, 10, 2}; the last entry keeps the unshifted x.
            createColumnSegment(x + sbsInfo.mStart, topValues[i], x + sbsInfo.mEnd, bottomValues[i], x);
        }
    }

    private final void createColumnSegment(double x1, double y1, double x2, double y2, double pos) {
        ColumnSegment segment;
        // The cast holds because createSegment below returns a ColumnSegment.
        segment = (ColumnSegment) createSegment();
        segment.columnSeries = this;
        // Array order is left x, top value, right x, bottom value, category position.
        segment.setData(new double[] {x1, y1, x2, y2, pos});
        mChartSegments.add(segment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new ColumnSegment();
    }

    @Override
    protected float getMarkerYPos(int pointIndex, double yValue){
        // Bottom anchors the marker at the stack's lower bound. Center anchors it at the midpoint,
        // so bottom 10 and top 30 give the pixel for 20. Any other position defers to
        // StackingSeriesBase, which uses topValues.
        if (this.dataMarkerPosition == DataMarkerPosition.Bottom) {
            return this.getActualYAxis().valueToPoint(bottomValues[pointIndex]);
        } else if (this.dataMarkerPosition == DataMarkerPosition.Center) {
            return this.getActualYAxis().valueToPoint((topValues[pointIndex] + bottomValues[pointIndex]) / 2);
        } else {
            return super.getMarkerYPos(pointIndex, yValue);
        }
    }

    @Override
    protected float getMarkerXPos(int pointIndex, double x) {
        // Uses the segment's center rather than the raw x so markers follow the column's
        // side-by-side offset. Indexing by pointIndex works because createSegments adds one
        // segment per point in order.
        ColumnSegment columnseg = (ColumnSegment)mChartSegments.get(pointIndex);
        return super.getMarkerXPos(pointIndex, columnseg.center);
    }

    @Override
    void drawInnerLabel(int pointIndex, DataMarkerLabel textBlock, String text, float labelX, float labelY, float textWidth, float textHeight, double yVal, float margin) {
        // Transposed charts draw horizontal bars, so the bar helpers take the text width while the
        // column helpers take the text height.
        if(isActualTransposed()){
            ChartDataMarkerHelper.drawBarInnerPosition(this,pointIndex,textBlock,text,labelX,labelY,textWidth,yVal,margin, getDataMarkerPosition());
        } else{
            ChartDataMarkerHelper.drawColumnInnerPosition(this,pointIndex,textBlock,text,labelX,labelY,textHeight,yVal,margin,getDataMarkerPosition());
        }
    }

    @Override
    void drawOuterLabel(int pointIndex, DataMarkerLabel textBlock, String text, float labelX, float labelY, float textWidth, float textHeight, double yVal, float margin) {
        if(isActualTransposed()){
            ChartDataMarkerHelper.drawBarOuterPosition(this,pointIndex,textBlock,text,labelX,labelY,textWidth,yVal,margin, getDataMarkerPosition());
        } else{
            ChartDataMarkerHelper.drawColumnOuterPosition(this,pointIndex,textBlock,text,labelX,labelY,textHeight,yVal,margin, getDataMarkerPosition());
        }
    }

    @Override
    void drawAutoLabel(int pointIndex, DataMarkerLabel textBlock, String text, float labelX, float labelY, float textWidth, float textHeight, double yVal, float margin) {
        if(isActualTransposed()){
            StackingBarSeries.drawStackingBarAutoLabel(this, getDataMarkerPosition(), pointIndex,textBlock,text,labelX,labelY,textWidth,textHeight,yVal,margin);
        } else{
            drawStackingColumnAutoLabel(this, getDataMarkerPosition(), pointIndex,textBlock,text,labelX,labelY,textWidth,textHeight,yVal,margin);
        }
    }

    /**
     * Shifts the label by half the text height plus the margin, then places it. It is static and
     * takes the series and marker position as parameters, so it reads no state of this instance.
     */
    static void drawStackingColumnAutoLabel(CartesianSeries series, DataMarkerPosition dataMarkerPosition, int pointIndex, DataMarkerLabel textBlock, String text, float labelX, float labelY, float textWidth, float textHeight, double yVal, float margin) {

        // When either axis is zoomed in (factor below 1), no edge clamping is done and only the
        // vertical shift applies. With textHeight 20 and margin 5 the shift is 15 pixels.
        if (series.getXAxis().getZoomFactor() < 1 || series.getYAxis().getZoomFactor() < 1) {
            // With Bottom, a positive value moves the label up the screen (smaller y) and a
            // non-positive one down; other positions do the opposite.
            if(dataMarkerPosition == DataMarkerPosition.Bottom){
                labelY = yVal > 0 ? labelY - (textHeight / 2 + margin) : labelY + (textHeight /  2 + margin);
            }else{
                labelY = yVal > 0 ? labelY + (textHeight /  2 + margin) : labelY - (textHeight / 2 + margin);
            }

        } else {

            // Keeps the label inside the clip rectangle horizontally. For example, labelX 5 with
            // textWidth 30 and margin 5 gives 5 - 20 <= 0, so labelX becomes 20.
            if (labelX - (textWidth / 2 + margin) <= 0) {
                labelX = textWidth / 2 + margin;
            } else if (labelX + (textWidth / 2 + margin) >= series.mArea.mSeriesClipRect.width() ) {
                labelX = series.mArea.mSeriesClipRect.width() - (textWidth / 2 + margin);
            }

            // Vertically, touching the top edge pushes the label down by half the height plus the
            // margin, and touching the bottom edge pins it just inside. Only a label clear of both
            // edges gets the position-dependent shift.
            if (labelY - (textHeight / 2 + margin) <= 0) {
                labelY = labelY + (textHeight / 2 + margin);
            } else if (labelY + (textHeight /  2 + margin) >= series.mArea.mSeriesClipRect.height()) {
                labelY = series.mArea.mSeriesClipRect.height() - (textHeight / 2 + margin);
            }else if(dataMarkerPosition == DataMarkerPosition.Bottom){
                labelY = yVal > 0 ? labelY - (textHeight / 2 + margin) : labelY + (textHeight /  2 + margin);
            }else{
                labelY = yVal > 0 ? labelY + (textHeight /  2 + margin) : labelY - (textHeight / 2 + margin);
            }
        }

        // The label content is fetched again from the series instead of using the text argument.
        series.setDataMarkerLabel(pointIndex,textBlock,series.getMarkerLabelContent(pointIndex,textBlock),labelX,labelY);
    }

    @Override
    float getConnectorLineEndPointX(int pointIndex, float labelX, double yVal, float connectorAngle, float connectorHeight) {
        if(isActualTransposed()){
            return StackingBarSeries.getStackingBarConnectorLineEndPointX(getDataMarker(), getDataMarkerPosition(), pointIndex, labelX, yVal, connectorAngle,  connectorHeight);
        }
        // For columns the connector end x is labelX + cos(angle) * height; for example, labelX 50,
        // angle 0 and height 10 give 60.
        return (float) (labelX + (Math.cos(connectorAngle) * connectorHeight));
    }


    @Override
    float getConnectorLineEndPointY(int pointIndex, float labelY, double yVal, float connectorAngle, float connectorHeight) {
        if(isActualTransposed()){
            // When transposed, the end y is labelY minus sin(angle) * height, whatever the marker
            // position.
            return (float) (labelY - (Math.sin(connectorAngle) * connectorHeight));
        }else{
            return getStackingColumnConnectorLineEndPointY(getDataMarker(), getDataMarkerPosition(), pointIndex, labelY, yVal, connectorAngle, connectorHeight);
        }
    }

    /**
     * Chooses whether the connector grows up (minus) or down (plus) from marker position, Outer or
     * other label position, and value sign. Example: with sin(angle) * height = 10 and labelY 100,
     * Top with Outer and yVal 5 gives 90, and Bottom gives 110. A non-Outer label flips each case,
     * and a zero value takes the plus branch in both Outer cases.
     */
    static float getStackingColumnConnectorLineEndPointY(ChartDataMarker dataMarker, DataMarkerPosition dataMarkerPosition, int pointIndex, float labelY, double yVal, float connectorAngle, float connectorHeight){
        if(dataMarkerPosition == DataMarkerPosition.Bottom){
            if(dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer){
                return yVal < 0 ?
                        (float) (labelY - (Math.sin(connectorAngle) * connectorHeight)) :
                        (float) (labelY + ((Math.sin(connectorAngle) * connectorHeight)));
            }else{
                return yVal < 0 ?
                        (float) (labelY + ((Math.sin(connectorAngle) * connectorHeight))) :
                        (float) (labelY - (Math.sin(connectorAngle) * connectorHeight));
            }
        }else{
            if(dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer){
                return yVal > 0 ?
                        (float) (labelY - (Math.sin(connectorAngle) * connectorHeight)) :
                        (float) (labelY + ((Math.sin(connectorAngle) * connectorHeight)));
            }else{
                return yVal > 0 ?
                        (float) (labelY + ((Math.sin(connectorAngle) * connectorHeight))) :
                        (float) (labelY - (Math.sin(connectorAngle) * connectorHeight));
            }
        }
    }

    @Override
    double getDataMarkerLabelPostion(int index) {
        // Returns a data value, not a pixel. Bottom gives the stack's lower bound, Center the
        // midpoint (10 and 30 give 20), and anything else the upper bound.
        double end = topValues[index];
        double start= bottomValues[index];
        double labelPosition;

        if (dataMarkerPosition == DataMarkerPosition.Bottom) {
            labelPosition = start;
        } else if (dataMarkerPosition == DataMarkerPosition.Center) {
            labelPosition = ((start + end) / 2);
        } else {
            labelPosition = end;
        }

        return labelPosition;

    }


    @Override
    TooltipInfo getTooltipInfo(float pixelX, float pixelY, ChartTooltipBehavior behavior){
        // Only transposed charts get the bar-style tooltip arrangement; otherwise the base class
        // result is returned unchanged.
        if(isTransposed()){
            RectF bounds = mArea.getSeriesBounds();
            TooltipInfo info = super.getTooltipInfo(pixelX, pixelY, behavior);
            // A missing hit or a NaN coordinate yields null.
            if(info != null && !Double.isNaN(info.mYPosition) && !Double.isNaN(info.mXPosition)){
                calculateTooltipRect(info, behavior);
                ColumnSegment segment = (ColumnSegment)(this.getChartSegments().get(info.mDataPointIndex));
                // Segment edges are relative to the series area, so the bounds origin is added.
                // Each edge is then clamped to the bounds so a partly scrolled-out bar still gives
                // an on-screen rectangle.
                float left = segment.getLeft() + bounds.left;
                float right = segment.getRight() + bounds.left;
                float top = segment.getTop() + bounds.top;
                float bottom = segment.getBottom() + bounds.top;
                left = left < bounds.left ? bounds.left : left;
                right = right > bounds.right ? bounds.right : right;
                top = top < bounds.top ? bounds.top : top;
                bottom = bottom > bounds.bottom ? bounds.bottom : bottom;
                // Marker size is reserved only when markers are shown at the Top position;
                // otherwise zero is passed.
                float markerWidth = getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? getDataMarker().markerWidth : 0;
                float markerHeight = getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? getDataMarker().markerHeight : 0;
                BarSeries.arrangeBarSeriesTooltip(behavior, info, new RectF(left, top, right, bottom), bounds, markerWidth, markerHeight);
                return info;
            }
            return null;
        }else{
            return super.getTooltipInfo(pixelX, pixelY, behavior);
        }
    }
}

/*
 * Plots each data point as a bubble whose radius grows with the absolute size value.
 * createSegments finds the largest absolute size, then scales each point linearly between the
 * minimum and maximum radius in density-adjusted pixels and stores that radius in a BubbleSegment.
 * The label, connector and tooltip overrides read that radius back from mChartSegments to keep
 * text and tooltips clear of the circle's edge, so they rely on the segment list matching the data
 * point indices.
 */
package com.evdevex.charts;

import android.graphics.RectF;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

public class BubbleSeries extends XyDataSeries {
   private float mMaximumRadius = 40;
  private float  mMinimumRadius = 20;

    /**
     * Gets and sets the color to the outer border line of the BubbleSeries
     */
    public  void setStrokeColor(int color) {
        if(strokeColor == color)
            return;
        strokeColor =color;
        onColorChanged();
    }

    public int getStrokeColor(){
        return strokeColor;

    }

    /**
     * This property gets or sets the minimum radius of the bubble..
     *
     * @see #setMinimumRadius(float)
     */
    public float getMinimumRadius() {
        return mMinimumRadius;
    }

    /**
     * This property gets or sets the maximum radius of the bubble..
     *
     * @see #setMaximumRadius(float)
     */
    public float getMaximumRadius() {
        return mMaximumRadius;
    }

    /**
     * Radii are fixed when segments are built, so clearing mSegmentsCreated and calling updateArea
     * makes the bubbles be rebuilt with the new limit; this happens even when the value is
     * unchanged.
     */
    public void setMinimumRadius(float value) {
        if (mMinimumRadius != value) {
            mMinimumRadius = value;
        }
        mSegmentsCreated = false;
        updateArea();
    }

    public void setMaximumRadius(float value) {
        if (mMaximumRadius != value) {
            mMaximumRadius = value;
        }
        mSegmentsCreated = false;
        updateArea();
    }

    public BubbleSeries() {
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        double[] size = getSize();
        double maxSize = Math.abs(size[0]);
        for (int i = 0; i < size.length; i++){
            if(Math.abs(size[i]) > maxSize)
                maxSize = Math.abs(size[i]);
        }
        int dataCount = mDataCount;
        // In indexed mode, or when no x values exist, each bubble's x is its index.
        if (isIndexed() || xValues == null) {
            for (int i = 0; i < dataCount; i++) {
                createBubbleSegment(i, yValues[i], Math.abs(size[i]), maxSize);
            }
        } else {
            for (int i = 0; i < dataCount; i++) {
                createBubbleSegment(xValues[i], yValues[i], Math.abs(size[i]), maxSize);
            }
        }
    }

    /**
     * Radius is min + (max - min) * size / maxSize, with both ends scaled by DENSITY. Example:
     * radii 20 and 40, density 1, sizes 5 and 10: maxSize is 10, so the bubbles get 30 and 40
     * pixels.
     */
    private final void createBubbleSegment(double x1, double y1, double size, double maxSize) {
        float diff = mMaximumRadius * SfChart.DENSITY - mMinimumRadius * SfChart.DENSITY;
        float s = mMinimumRadius * SfChart.DENSITY + diff * (float) (size / maxSize);
        BubbleSegment segment = (BubbleSegment) createSegment();
        // The series is set before setData because setData widens this series' axis range.
        segment.mSeries = this;
        segment.setData(new double[]{x1, y1, s});
        mChartSegments.add(segment);
    }

    double[] getSize() {
        if (mChartDataManager != null) {
            return mChartDataManager.sizeValues;
        }
        return null;
    }


    @Override
    protected ChartSegment createSegment() {
        return new BubbleSegment();
    }

    @Override
   void drawInnerLabel(int i, DataMarkerLabel dataMarkerLabel, String label, float x, float y, float labelWidth, float labelHeight, double value, float padding) {
        // With no connector, the label is moved by the bubble radius.
        if (getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0)
            y =(float) (y - ((BubbleSegment)mChartSegments.get(i)).mSize + labelHeight/2 +padding );
        // Inner places the label centre r - h/2 - padding above the bubble centre, so its top sits
        // padding inside the bubble's top edge. Example: y 100, radius 30, label height 10,
        // padding 5 gives 80.
        setDataMarkerLabel(i,dataMarkerLabel,label,x,y);
    }

    @Override
    void drawOuterLabel(int i, DataMarkerLabel dataMarkerLabel, String label, float x, float y, float labelWidth, float labelHeight, double value, float padding) {
        if (getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0)
            y =(float) (y - ((BubbleSegment)mChartSegments.get(i)).mSize - labelHeight/2 - padding );
        // Outer places the label wholly above the bubble, its bottom padding clear of the top
        // edge; with the same numbers y becomes 60.
        setDataMarkerLabel(i, dataMarkerLabel, label, x, y);
    }


    @Override
    void drawAutoLabel(int i, DataMarkerLabel dataMarkerLabel, String label, float x, float y, float labelWidth, float labelHeight, double value, float padding) {
        // Labels are clamped only when neither axis is zoomed below a factor of 1. The position is
        // the label centre, which is kept half the label size plus padding inside the clip rect.
        if (!((getXAxis().getZoomFactor() < 1) || (getYAxis().getZoomFactor() < 1))) {
            // Example: label width 40, padding 5, x 10: 10 - 20 - 5 is at most 0, so x moves to
            // 25.
            if (x - labelWidth / 2 - padding <= 0)
                x = labelWidth / 2 + padding;
            else if (x + labelWidth / 2 + padding >= mArea.mSeriesClipRect.width())
                x = (mArea.mSeriesClipRect.width() - labelWidth / 2 - padding);
            if (y - labelHeight / 2 - padding <= 0)
                y = labelHeight / 2 + padding;
            else if (y + labelHeight / 2 + padding >= mArea.mSeriesClipRect.height())
                y = (mArea.mSeriesClipRect.height() - labelHeight / 2 - padding);
        }
      setDataMarkerLabel(i,dataMarkerLabel,label,x,y);
    }

    @Override
    float getConnectorLineStartPointX(int position, float labelX,float angle,Size labelSize) {
        // Outer starts the connector on the bubble's edge along angle; Inner starts it half a
        // label height inside the edge.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
            labelX =(float) (labelX + Math.cos(angle)*((BubbleSegment)mChartSegments.get(position)).mSize);
        else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            double y = ((BubbleSegment)mChartSegments.get(position)).mSize - ((labelSize.mHeight) / 2);
            labelX = (float) (labelX + Math.cos(angle)*y);
        }
        return labelX;
    }

    @Override
    float getConnectorLineStartPointY(int position, float labelY,float angle,Size labelSize) {
        // Sine is subtracted because screen y grows downward, so a positive angle moves the start
        // point up.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
            labelY = (float)(labelY - Math.sin(angle) * ((BubbleSegment)mChartSegments.get(position)).mSize);
        else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            double y = ((BubbleSegment)mChartSegments.get(position)).mSize - ((labelSize.mHeight) / 2);
            labelY = (float)(labelY - Math.sin(angle)*y);
        }
        return labelY;
    }

    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tip) {
        RectF clipRect = mArea.getSeriesBounds();
        TooltipInfo info = super.getTooltipInfo(x, y, tip);
        if (info == null || Double.isNaN(info.mYPosition) || Double.isNaN(info.mXPosition))
            return null;

        ChartSegment segment = getChartSegments().get(info.mDataPointIndex);

        float radius = ((BubbleSegment)segment).getRadius();
        // The side is chosen by the first clip edge the bubble reaches, checked left, right, top,
        // then bottom; if none is reached, mActualPosition keeps its earlier value. Example:
        // centre x 15, radius 30, left edge 0 gives Right.
        if ((info.mXPosition - radius <= clipRect.left) || (info.mXPosition <= clipRect.left))
            tip.mActualPosition = ChartElementPosition.Right;
        else if ((info.mXPosition + radius >= clipRect.right) || (info.mXPosition >= clipRect.right))
            tip.mActualPosition = ChartElementPosition.Left;
        else if ((info.mYPosition - radius <= clipRect.top) || (info.mYPosition <= clipRect.top))
            tip.mActualPosition = ChartElementPosition.Bottom;
        else if ((info.mYPosition + radius >= clipRect.bottom) || info.mYPosition >= clipRect.bottom)
            tip.mActualPosition = ChartElementPosition.Top;

        // The anchor moves by the radius toward the chosen side so the tooltip starts at the
        // bubble's edge; any position other than Left, Right or Top is treated as Bottom.
        if (tip.mActualPosition == ChartElementPosition.Left)
            info.mXPosition -= radius;
        else if (tip.mActualPosition == ChartElementPosition.Right)
            info.mXPosition += radius;
        else if (tip.mActualPosition == ChartElementPosition.Top)
            info.mYPosition -= radius;
        else
            info.mYPosition += radius;

        calculateTooltipRect(info, tip);
        return info;
    }
}

/*
 * A candlestick series that creates one CandleSegment per data point and places the open and close
 * data-marker labels. Each CandleSegment reads the solid-candle flag and the stroke color stored
 * here while it draws. Their setters act only when the value actually changes. Label placement
 * chooses between two offset rules depending on which of open and close is larger.
 */
package com.evdevex.charts;

import android.graphics.Color;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * This is a concrete implementation of Candle series. The basic functionality is inherited from the
 * HiLoOpenCloseSeries.
 */
public class CandleSeries extends HiLoOpenCloseSeries {

    /**
     * Read directly by CandleSegment.onDraw to choose between solid bodies and hollow bodies.
     */
    boolean mSolidCandlesEnabled;

    /**
     * Indicates whether the candlestick series should be rendered with a solid color or with a line
     * fill.
     */
    public boolean isSolidCandlesEnabled() {
        return mSolidCandlesEnabled;
    }

    /**
     * Setting the same value does nothing; otherwise mSegmentsCreated is cleared before updateArea
     * runs.
     */
    public void setSolidCandlesEnabled(boolean enabled) {
        if (mSolidCandlesEnabled != enabled) {
            mSolidCandlesEnabled = enabled;
            mSegmentsCreated = false;
            updateArea();
        }

    }

    /**
     * onColorChanged runs only on an actual change of color.
     */
    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            onColorChanged();
        }

    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * White is the value CandleSegment.getStrokePaint treats as no override, so segments keep
     * their own stroke color until another color is set.
     */
    public CandleSeries() {
        strokeColor = Color.WHITE;

    }

    @Override
    protected ChartSegment createSegment() {
        return new CandleSegment();
    }

    /**
     * The close label uses the open-label rule when the candle falls (close below open) and the
     * close-label rule otherwise, including when open equals close. Label padding applies only
     * when the connector line height is zero.
     */
    @Override
    void drawCloseValue(int index, DataMarkerLabel dataMarkerLabel, String text,
            float xPosition, float yPosition, Size labelSize) {

        CandleSegment candleSegment = (CandleSegment) mChartSegments.get(index);
        float padding = 0;
        if (dataMarker.getConnectorLineStyle().connectorHeight == 0.0F) {
            padding = dataMarker.labelStyle.getLabelPaddingWithDensity();
        }

        if (candleSegment.close < candleSegment.open) {
            drawOpenLabel(index, dataMarkerLabel, text, xPosition, yPosition, labelSize,
                    padding);
        } else
            drawCloseLabel(index, dataMarkerLabel, text, xPosition, yPosition, labelSize,
                    padding);
    }

    /**
     * Inner and Outer shift the label along the value axis by half its size plus the padding, in
     * opposite directions. For a non-transposed Inner label with height 20 and padding 4, y moves
     * from 100 to 114. Auto leaves the label in place while either axis zoom factor is below 1;
     * otherwise it clamps the label centre to lie inside the series clip rectangle.
     */
    private void drawCloseLabel(int index, DataMarkerLabel dataMarkerLabel, String text,
            float xPosition, float yPosition, Size labelSize, float padding) {

        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed()) {
                xPosition = xPosition - (labelSize.mWidth / 2.0F) - padding;
            } else {
                yPosition = yPosition + labelSize.mHeight / 2.0F + padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed()) {
                xPosition = xPosition + (labelSize.mWidth / 2.0F) + padding;
            } else {
                yPosition = yPosition - labelSize.mHeight / 2.0F - padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            if (!(getXAxis().getZoomFactor() < 1.0f || getYAxis().getZoomFactor() < 1.0f)) {
                if (xPosition <= labelSize.mWidth / 2.0F)
                    xPosition = labelSize.mWidth / 2.0F;
                else if (xPosition >= mArea.mSeriesClipRect.width() - (labelSize.mWidth / 2.0F))
                    xPosition = mArea.mSeriesClipRect.width() - (labelSize.mWidth / 2.0F);

                if (yPosition <= (labelSize.mHeight / 2.0F + padding))
                    yPosition = labelSize.mHeight / 2.0F + padding;
                else if (yPosition >= mArea.mSeriesClipRect.height() - (labelSize.mHeight / 2.0F))
                    yPosition = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2.0F - padding;
            }
        }

        setDataMarkerLabel(index, dataMarkerLabel, text, xPosition, yPosition);
    }

    /**
     * Mirrors drawCloseLabel with the Inner and Outer shifts reversed, and its Auto check against
     * the far y edge also subtracts the padding.
     */
    private void drawOpenLabel(int index, DataMarkerLabel dataMarkerLabel, String text,
            float xPosition, float yPosition, Size labelSize, float padding) {
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed()) {
                xPosition = xPosition + labelSize.mWidth / 2.0F + padding;
            } else {
                yPosition = yPosition - labelSize.mHeight / 2.0F - padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed()) {
                xPosition = xPosition - (labelSize.mWidth / 2.0F) - padding;
            } else {
                yPosition = yPosition + labelSize.mHeight / 2.0F + padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            if (!(getXAxis().getZoomFactor() < 1.0f || getYAxis().getZoomFactor() < 1.0f)) {
                if (xPosition <= labelSize.mWidth / 2.0F)
                    xPosition = labelSize.mWidth / 2.0F;
                else if (xPosition >= mArea.mSeriesClipRect.width() - (labelSize.mWidth / 2.0F))
                    xPosition = mArea.mSeriesClipRect.width() - (labelSize.mWidth / 2.0F);

                if (yPosition <= (labelSize.mHeight / 2.0F + padding))
                    yPosition = labelSize.mHeight / 2.0F + padding;
                else if (yPosition >= mArea.mSeriesClipRect.height() - labelSize.mHeight / 2.0F - padding)
                    yPosition = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2.0F - padding;
            }
        }

        setDataMarkerLabel(index, dataMarkerLabel, text, xPosition, yPosition);
    }

    /**
     * The open label uses the open-label rule when the candle rises (close above open) and the
     * close-label rule otherwise, so when open equals close both labels use the close-label rule.
     */
    @Override
    void drawOpenValue(int index, DataMarkerLabel dataMarkerLabel, String text,
            float xPosition, float yPosition, Size labelSize) {

        CandleSegment candleSegment = (CandleSegment) mChartSegments.get(index);
        float padding = 0;
        if (dataMarker.getConnectorLineStyle().connectorHeight == 0.0F) {
            padding = dataMarker.labelStyle.getLabelPaddingWithDensity();
        }
        if (candleSegment.close > candleSegment.open) {
            drawOpenLabel(index, dataMarkerLabel, text, xPosition, yPosition, labelSize,
                    padding);
        } else
            drawCloseLabel(index, dataMarkerLabel, text, xPosition, yPosition, labelSize,
                    padding);
    }
}

/*
 * Shared behaviour for financial series whose points each carry high, low, open and close values.
 * Technical indicators are linked to the series by matching their series name against the series
 * name: they are collected when the series is attached, rebound when the data source changes, and
 * given the series visibility. drawMarkerAndLabel places four data-marker labels per point and
 * stores them in dataMarkerLabels at slots 4*i to 4*i+3, so reusing labels on later passes depends
 * on that order from the creation pass. Segment colours come from comparing close with open or
 * with the previous close. Tooltips list all four values at the point's highest value.
 */
package com.evdevex.charts;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.LabelContent;
import com.evdevex.charts.enums.Visibility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the base class for Financial chart types such as candle charts, HiLo charts, and OHLC charts.
 */
public abstract class FinancialSeriesBase extends CartesianSeries {

    /**
     * Fill colour used by getSeriesColor for rising points; changing it through setBullFillColor
     * refreshes every segment and redraws.
     */
    int bullFillColor = 0xff90a74f;

    /**
     * Fill colour used by getSeriesColor for falling points; the counterpart of bullFillColor.
     */
    int bearFillColor = 0xffc15146;

    // Used to check the color of the user customized connector line
    int connectorLineColor = -1;

    /**
     * Holds the Technical Indicators that are set to the Financial series.
     */
    ArrayList<FinancialTechnicalIndicator> registeredTechnicalIndicator;

    /**
     * Compared with FinancialTechnicalIndicator.getSeriesName() to decide which indicators of the
     * area belong to this series.
     */
    String mName;

    /**
     * Sets the name of the series.
     */
    public void setName(String name) {
        // This is a reference comparison: the same instance, or null twice, returns early, while
        // an equal string in a different instance still runs the registration below.
        if (mName == name) {
            return;
        }

        // A non-null name registers this series with every indicator in the area whose series name
        // matches it. A null name drops the registered list, so the series stops passing data and
        // visibility to indicators.
        mName = name;
        if (mName != null) {
            if (mArea != null) {
                for (FinancialTechnicalIndicator item : mArea.mIndicators) {
                    if (mName.equals(item.getSeriesName())) {
                        item.registerSeries(this);
                    }
                }
            }
        } else {
            registeredTechnicalIndicator = null;
        }

        // The area is refreshed only once the series belongs to one; before attachment the name is
        // just stored.
        if (mArea != null) {
            updateArea();
        }
    }

    /**
     * Gets the name of the series.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the data source for the series.
     * 
     * @param value The data source to be set to the series.
     */
    public void setDataSource(Iterable value) {
        // The base source is replaced first, so each registered indicator binds only after the
        // series already holds the new data.
        super.setDataSource(value);
        if (registeredTechnicalIndicator != null) {
            for (FinancialTechnicalIndicator item : registeredTechnicalIndicator) {
                item.bindDataSource(this);
            }
        }
    }

    /**
     * Occurs when the series is attached to the chart.
     */
    protected void onAttachedToChart() {
        super.onAttachedToChart();

        // The list is created lazily here, because setName(null) may have cleared it before
        // attachment.
        if (registeredTechnicalIndicator == null) {
            registeredTechnicalIndicator = new ArrayList<FinancialTechnicalIndicator>();
        }

        // This relies on mArea being set by the base attach call. The contains check keeps
        // re-attachment from adding and binding an indicator twice. A series with a null name
        // picks up no indicators.
        for (FinancialTechnicalIndicator item : mArea.mIndicators) {
            if (mName != null && mName.equals(item.getSeriesName()) && !registeredTechnicalIndicator.contains(item)) {
                registeredTechnicalIndicator.add(item);
                item.bindDataSource(this);
            }
        }
    }

    /**
     * Sets the visibility of the series.
     * 
     * @param value An enumerated value that indicates whether the series is visible or hidden.
     */
    public void setVisibility(Visibility value) {

        // Linked indicators are shown or hidden before the series itself, so they follow the
        // series visibility.
        if (registeredTechnicalIndicator != null) {
            for (FinancialTechnicalIndicator item : registeredTechnicalIndicator) {
                item.setVisibility(value);
            }
        }

        super.setVisibility(value);
    }

    /**
     * Sets the bear fill color for the series.
     * 
     * @param value The bear fill color to be set to the series.
     */
    public void setBearFillColor(int value) {

        // Returning early on an unchanged colour avoids recolouring all segments and invalidating
        // both renderers.
        if (bearFillColor == value) {
            return;
        }

        bearFillColor = value;
        updateColors();
    }

    /**
     * Sets the bull fill color for the series.
     * 
     * @param value The bull fill color to be set to the series.
     */
    public void setBullFillColor(int value) {

        if (bullFillColor == value) {
            return;
        }

        bullFillColor = value;
        updateColors();
    }

    /**
     * Gets the bear fill color for the series.
     */
    public int getBearFillColor() {
        return bearFillColor;
    }

    /**
     * Gets the bull fill color for the series.
     */
    public int getBullFillColor() {
        return bullFillColor;
    }

    /**
     * This getter and the three that follow expose the per-point arrays of the data manager. Each
     * returns null until a data manager exists.
     */
    double[] getHighValues() {
        if (mChartDataManager != null)
            return mChartDataManager.highValues;

        return null;
    }

    double[] getLowValues() {
        if (mChartDataManager != null)
            return mChartDataManager.lowValues;

        return null;
    }

    double[] getOpenValues() {
        if (mChartDataManager != null)
            return mChartDataManager.openValues;

        return null;
    }

    double[] getCloseValues() {
        if (mChartDataManager != null)
            return mChartDataManager.closeValues;
        return null;
    }

    /**
     * Builds a straight connector of length connectorHeight from (left, top) at the style's
     * rotation angle and returns its far end, from which the label is placed. The sine is
     * subtracted because screen y grows downward: height 10 at 90 degrees ends at (left, top -
     * 10).
     */
    final PointF updateConnectorLine(int index, DataMarkerLabel label, float left, float top) {
        float connectorLineHeight = dataMarker.getConnectorLineStyle().connectorHeight;
        float rotationAngle = (float) Math.toRadians(dataMarker.getConnectorLineStyle().connectorRotationAngle);
        Paint lineStrokePaint = dataMarker.connectorLineStyle.getPaint();
        Path linePath = new Path();
        linePath.reset();
        float x1 = left, y1 = top;
        linePath.moveTo(x1, y1);
        double x2 = left + Math.cos(rotationAngle) * connectorLineHeight;
        double y2 = top - Math.sin(rotationAngle) * connectorLineHeight;

        // In Auto position with neither axis zoomed, the end point is clamped into the series clip
        // rectangle, so the label anchor cannot leave the plot; when zoomed it may fall outside.
        if (dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto) {
            if (getXAxis().getZoomFactor() == 1 && getYAxis().getZoomFactor() == 1) {
                x2 = x2 < 0 ? 0 : x2 > mArea.mSeriesClipRect.width() ? mArea.mSeriesClipRect.width() : x2;
                y2 = y2 < 0 ? 0 : y2 > mArea.mSeriesClipRect.height() ? mArea.mSeriesClipRect.height() : y2;
            }
        }

        linePath.lineTo((float) x2, (float) y2);

        // The segment colour is used when the series palette is on and the stroke colour was not
        // changed, or for the selected point when selection and a selected colour are set.
        // Otherwise the stroke colour captured in connectorLineColor is used.
        if (dataMarker.mUseSeriesPalette && !dataMarker.connectorLineStyle.isStrokeColorChanged) {
            lineStrokePaint.setColor(mChartSegments.get(index).getColor());
        } else if (index == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE) {
            lineStrokePaint.setColor(mChartSegments.get(index).getColor());
        } else {
            lineStrokePaint.setColor(connectorLineColor);
        }

        // Path and paint are attached to the label only when the style can draw, but the end point
        // is still returned, so the label offset is applied either way.
        if (dataMarker.connectorLineStyle.canDraw()) {
            label.connectorlinePath = linePath;
            label.mConnectorLinePaint = lineStrokePaint;
        }
        return new PointF((float) x2, (float) y2);
    }

    /**
     * Marks the series as having several values per point.
     */
    boolean isRangeSeries() {
        return true;
    }

    @Override
    void drawMarkerAndLabel() {

        // -1 acts as "not captured yet": the style stroke colour is read once, on the first draw
        // while the field still holds -1.
        if (connectorLineColor == -1) {
            connectorLineColor = dataMarker.connectorLineStyle.getStrokeColor();
        }

        DataMarkerLabel daLabelHigh;
        DataMarkerLabel daLabelLow;
        DataMarkerLabel daLabelOpen;
        DataMarkerLabel daLabelClose;
        String label;
        View view;
        Size viewSize;
        PointF labelPoint = new PointF();
        HiLoOpenCloseSegment chartSegment;
        int count = 0;

        // Each point yields four labels in fixed order: high, low, open, close.
        for (int i = 0; i < mDataCount; i++) {
            chartSegment = (HiLoOpenCloseSegment) mChartSegments.get(i);
            // A point with any NaN value draws nothing. On a creation pass it still adds four
            // empty labels, so later points keep their 4*i slots.
            if (Double.isNaN(chartSegment.high) || Double.isNaN(chartSegment.low) || Double.isNaN(chartSegment.open) ||
                    Double.isNaN(chartSegment.close)) {
                if (mCanCreateNewDataMarker) {
                    dataMarkerLabels.add(new DataMarkerLabel());
                    dataMarkerLabels.add(new DataMarkerLabel());
                    dataMarkerLabels.add(new DataMarkerLabel());
                    dataMarkerLabels.add(new DataMarkerLabel());
                }
                continue;
            }

            // A creation pass makes fresh labels; later passes reuse the stored ones, for example
            // point i = 2 takes slots 8 to 11.
            if (mCanCreateNewDataMarker) {
                daLabelHigh = new DataMarkerLabel();
                daLabelLow = new DataMarkerLabel();
                daLabelOpen = new DataMarkerLabel();
                daLabelClose = new DataMarkerLabel();
            } else {
                count = 4 * i;
                daLabelHigh = dataMarkerLabels.get(count);
                daLabelLow = dataMarkerLabels.get(count + 1);
                daLabelOpen = dataMarkerLabels.get(count + 2);
                daLabelClose = dataMarkerLabels.get(count + 3);
            }

            double high = mChartDataManager.highValues[i];
            double low = mChartDataManager.lowValues[i];

            // The first label goes at the larger of high and low. When high > low it is the high
            // label; otherwise the low label with the low value sits there. When high equals low,
            // both this block and the next take their low branch, so only the low label is filled
            // for that point.
            labelPoint.x = transformToVisibleX(chartSegment.centerX, high > low ? high : low);
            labelPoint.y = transformToVisibleY(chartSegment.centerX, high > low ? high : low);


            if (high > low) {
                if (dataMarker.showMarker)
                    setDataMarker(i, daLabelHigh, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, labelPoint.x, labelPoint.y);

                if (dataMarker.showLabel)
                    setDataMarkerLabel(i, daLabelHigh, String.valueOf(high), labelPoint.x, labelPoint.y);

                // Label text is computed only on a creation pass, where the listener may replace
                // it; reuse passes keep the text already on the label.
                if (mCanCreateNewDataMarker)
                    label = getHighLabel(i, daLabelHigh);
                else
                    label = daLabelHigh.getLabel();
                daLabelHigh.setLabel(label);

                // A custom view on the label is measured by its own size; otherwise the label text
                // is measured.
                viewSize = daLabelHigh.mView != null ?
                        dataMarker.labelStyle.getViewSize(daLabelHigh.mView) :
                        dataMarker.labelStyle.measureLabel(label);

                // This moves labelPoint to the connector end plus the style offsets, so the value
                // placement below starts from the shifted point.
                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0) {
                    drawMarkerAndOffsetLabels(i, daLabelHigh, labelPoint);
                }

                if (dataMarker.showLabel) {
                    // drawHighValue is used in both branches here because this label marks the
                    // upper of the two values.
                    drawHighValue(i, daLabelHigh, label, labelPoint.x, labelPoint.y, viewSize);
                }
            } else {

                if (dataMarker.showMarker)
                    setDataMarker(i, daLabelLow, dataMarker.markerFillPaint,
                            dataMarker.markerStrokePaint,
                            labelPoint.x, labelPoint.y);

                if (dataMarker.showLabel)
                    setDataMarkerLabel(i, daLabelLow, String.valueOf(low), labelPoint.x, labelPoint.y);

                if (mCanCreateNewDataMarker)
                    label = getLowLabel(i, daLabelLow);
                else
                    label = daLabelLow.getLabel();
                daLabelLow.setLabel(label);

                viewSize = daLabelLow.mView != null ?
                        dataMarker.labelStyle.getViewSize(daLabelLow.mView) :
                        dataMarker.labelStyle.measureLabel(label);

                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0) {
                    drawMarkerAndOffsetLabels(i, daLabelLow, labelPoint);
                }

                if (dataMarker.showLabel) {
                    drawHighValue(i, daLabelLow, label, labelPoint.x, labelPoint.y, viewSize);
                }
            }

            // The second label goes at the smaller of high and low and is placed by drawLowValue,
            // which shifts in the opposite direction from drawHighValue.
            labelPoint.x = transformToVisibleX(chartSegment.centerX, high < low ? high : low);
            labelPoint.y = transformToVisibleY(chartSegment.centerX, high < low ? high : low);

            if (high < low) {
                if (dataMarker.showMarker)
                    setDataMarker(i, daLabelHigh, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, labelPoint.x, labelPoint.y);
                
                if (dataMarker.showLabel)
                    setDataMarkerLabel(i, daLabelHigh, String.valueOf(high), labelPoint.x, labelPoint.y);
                
                if (mCanCreateNewDataMarker)
                    label = getHighLabel(i, daLabelHigh);
                else
                    label = daLabelHigh.getLabel();
                daLabelHigh.setLabel(label);

                viewSize = daLabelHigh.mView != null ?
                        dataMarker.labelStyle.getViewSize(daLabelHigh.mView) :
                        dataMarker.labelStyle.measureLabel(label);

                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0) {
                    drawMarkerAndOffsetLabels(i, daLabelHigh, labelPoint);
                }

                if (dataMarker.showLabel) {
                    drawLowValue(i, daLabelHigh, label, labelPoint.x, labelPoint.y, viewSize);
                }
            } else {

                if (dataMarker.showMarker)
                    setDataMarker(i, daLabelLow, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, labelPoint.x, labelPoint.y);

                if (dataMarker.showLabel)
                    setDataMarkerLabel(i, daLabelLow, String.valueOf(low), labelPoint.x, labelPoint.y);

                if (mCanCreateNewDataMarker)
                    label = getLowLabel(i, daLabelLow);
                else
                    label = daLabelLow.getLabel();
                daLabelLow.setLabel(label);

                viewSize = daLabelLow.mView != null ?
                        dataMarker.labelStyle.getViewSize(daLabelLow.mView) :
                        dataMarker.labelStyle.measureLabel(label);

                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0) {
                    drawMarkerAndOffsetLabels(i, daLabelLow, labelPoint);
                }

                if (dataMarker.showLabel) {
                    drawLowValue(i, daLabelLow, label, labelPoint.x, labelPoint.y, viewSize);
                }
            }

            // For non-transposed candles the open label is anchored at the segment's centerLow x;
            // for transposed candles its y comes from lowPointY. Other series use the segment's
            // open point.
            if (this instanceof CandleSeries && !isActualTransposed()) {
                labelPoint.x = chartSegment.centerLow;
            } else {
                labelPoint.x = chartSegment.openPointX;
            }

            if (this instanceof CandleSeries && isActualTransposed()) {
                labelPoint.y = chartSegment.lowPointY;
            } else {
                labelPoint.y = chartSegment.openPointY;
            }

            if (dataMarker.showMarker)
                setDataMarker(i, daLabelOpen, dataMarker.markerFillPaint,
                        dataMarker.markerStrokePaint, labelPoint.x,
                        labelPoint.y);
            if (dataMarker.showLabel)
                setDataMarkerLabel(i, daLabelOpen, String.valueOf(chartSegment.open), labelPoint.x, labelPoint.y);

            if (mCanCreateNewDataMarker)
                label = getOpenLabel(i, daLabelOpen);
            else
                label = daLabelOpen.getLabel();
            daLabelOpen.setLabel(label);

            viewSize = daLabelOpen.mView != null ?
                    dataMarker.labelStyle.getViewSize(daLabelOpen.mView) :
                    dataMarker.labelStyle.measureLabel(label);

            if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0) {
                drawMarkerAndOffsetLabels(i, daLabelOpen, labelPoint);
            }

            if (dataMarker.showLabel) {
                // drawOpenValue and drawCloseValue do nothing in this class, so open and close
                // labels get a position only where a subclass overrides them.
                drawOpenValue(i, daLabelOpen, label, labelPoint.x, labelPoint.y, viewSize);
            }

            // The close label mirrors the open label: for non-transposed candles it is anchored at
            // the segment's centerHigh x, for transposed candles at highPointY, and otherwise at
            // the close point.
            if (this instanceof CandleSeries && !isActualTransposed()) {
                labelPoint.x = chartSegment.centerHigh;
            } else {
                labelPoint.x = chartSegment.closePointX;
            }

            if (this instanceof CandleSeries && isActualTransposed()) {
                labelPoint.y = chartSegment.highPointY;
            } else {
                labelPoint.y = chartSegment.closePointY;
            }

            if (dataMarker.showMarker)
                setDataMarker(i, daLabelClose, dataMarker.markerFillPaint,
                        dataMarker.markerStrokePaint, labelPoint.x, labelPoint.y);
            if (dataMarker.showLabel)
                setDataMarkerLabel(i, daLabelClose, String.valueOf(chartSegment.close), labelPoint.x, labelPoint.y);

            if (mCanCreateNewDataMarker)
                label = getCloseLabel(i, daLabelClose);
            else
                label = daLabelClose.getLabel();
            daLabelClose.setLabel(label);

            viewSize = daLabelClose.mView != null ?
                    dataMarker.labelStyle.getViewSize(daLabelClose.mView) :
                    dataMarker.labelStyle.measureLabel(label);

            if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0) {
                drawMarkerAndOffsetLabels(i, daLabelClose, labelPoint);
            }

            if (dataMarker.showLabel) {
                drawCloseValue(i, daLabelClose, label, labelPoint.x, labelPoint.y, viewSize);
            }

            // New labels are appended here in high, low, open, close order; on reuse passes the
            // contains check keeps them from being added again.
            if (!dataMarkerLabels.contains(daLabelHigh)) {
                dataMarkerLabels.add(daLabelHigh);
            }

            // Custom label views are repositioned on every pass but added to the marker renderer
            // only on a creation pass, so they are not added twice.
            if (daLabelHigh.mView != null && dataMarker.showLabel) {
                view = daLabelHigh.mView;
                PointF location = ChartDataMarkerHelper.getDataMarkerPosition(view, dataMarker, daLabelHigh);
                view.setX(location.x);
                view.setY(location.y);
                if (mCanCreateNewDataMarker)
                    ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
            }

            if (!dataMarkerLabels.contains(daLabelLow)) {
                dataMarkerLabels.add(daLabelLow);
            }

            if (daLabelLow.mView != null && dataMarker.showLabel) {
                view = daLabelLow.mView;
                PointF location = ChartDataMarkerHelper.getDataMarkerPosition(view, dataMarker, daLabelLow);
                view.setX(location.x);
                view.setY(location.y);
                if (mCanCreateNewDataMarker)
                    ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
            }

            if (!dataMarkerLabels.contains(daLabelOpen)) {
                dataMarkerLabels.add(daLabelOpen);
            }

            if (daLabelOpen.mView != null && dataMarker.showLabel) {
                view = daLabelOpen.mView;
                PointF location = ChartDataMarkerHelper.getDataMarkerPosition(view, dataMarker, daLabelOpen);
                view.setX(location.x);
                view.setY(location.y);
                if (mCanCreateNewDataMarker)
                    ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
            }

            if (!dataMarkerLabels.contains(daLabelClose)) {
                dataMarkerLabels.add(daLabelClose);
            }

            if (daLabelClose.mView != null && dataMarker.showLabel) {
                view = daLabelClose.mView;
                PointF location = ChartDataMarkerHelper.getDataMarkerPosition(view, dataMarker, daLabelClose);
                view.setX(location.x);
                view.setY(location.y);
                if (mCanCreateNewDataMarker)
                    ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
            }
        }
    }

    /**
     * Draws the marker when enabled, then follows the connector line when it has a height, and
     * writes the resulting anchor plus the label style offsets back into labelPoint. Callers
     * depend on this change to labelPoint.
     */
    private void drawMarkerAndOffsetLabels(int index, DataMarkerLabel label, PointF labelPoint) {
        float left = labelPoint.x;
        float top = labelPoint.y;
        if (dataMarker.showMarker) {
            setDataMarker(index, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, left, top);
        }

        if (dataMarker.getConnectorLineStyle().connectorHeight > 0) {
            PointF point = updateConnectorLine(index, label, left, top);
            left = point.x;
            top = point.y;
        }

        labelPoint.x = left + dataMarker.labelStyle.getOffsetX();
        labelPoint.y = top + dataMarker.labelStyle.getOffsetY();
    }

    /**
     * Positions the label for the upper value. Padding applies only without a connector. In Inner
     * the label moves toward the point's body, and in Outer it moves away from it; for example,
     * Outer, not transposed, text height 20 and padding 4 raises top by 14. In Auto, when neither
     * axis has a zoom factor below 1, the centre is kept at least half the text size inside the
     * clip rectangle.
     */
    private void drawHighValue(int index, DataMarkerLabel daLabel, String label, float left, float top, Size textSize) {
        float padding = dataMarker.getConnectorLineStyle().connectorHeight == 0 ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;

        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed()) {
                left -= (textSize.mWidth / 2f) + padding;
            } else {
                top += (textSize.mHeight / 2f) + padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed()) {
                left += (textSize.mWidth / 2f) + padding;
            } else {
                top -= (textSize.mHeight / 2f) + padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            if (!(getXAxis().getZoomFactor() < 1) && !(getYAxis().getZoomFactor() < 1)) {
                // A centre closer than half the width to the left edge is moved to exactly half
                // the width. Horizontal clamping adds no padding, unlike the vertical clamping
                // below.
                if (left - textSize.mWidth / 2f <= 0) {
                    left = textSize.mWidth / 2f;
                } else if (left >= mArea.mSeriesClipRect.width() - textSize.mWidth / 2f) {
                    left = mArea.mSeriesClipRect.width() - textSize.mWidth / 2f;
                }

                if (top <= textSize.mHeight / 2f) {
                    top = textSize.mHeight / 2f + padding;
                } else if (top >= mArea.mSeriesClipRect.height() - textSize.mHeight / 2f) {
                    top = mArea.mSeriesClipRect.height() - textSize.mHeight / 2f - padding;
                }
            }
        }
        setDataMarkerLabel(index, daLabel, label, left, top);
    }

    /**
     * Mirror of drawHighValue for the lower value: Inner moves the label up (or right when
     * transposed) and Outer moves it down (or left). The bottom clamp here also counts the padding
     * in its threshold.
     */
    private void drawLowValue(int index, DataMarkerLabel daLabel, String label, float left, float top, Size textSize) {
        float padding = dataMarker.getConnectorLineStyle().connectorHeight == 0 ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;

        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed()) {
                left += (textSize.mWidth / 2f) + padding;
            } else {
                top -= (textSize.mHeight / 2f) + padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed()) {
                left -= (textSize.mWidth / 2f) + padding;
            } else {
                top += (textSize.mHeight / 2f) + padding;
            }
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            if (!(getXAxis().getZoomFactor() < 1) && !(getYAxis().getZoomFactor() < 1)) {
                // The horizontal clamp keeps the label centre at least half the text width inside
                // either side of the clip rectangle.
                if (left <= textSize.mWidth / 2f) {
                    left = textSize.mWidth / 2f;
                } else if (left >= mArea.mSeriesClipRect.width() - textSize.mWidth / 2f) {
                    left = mArea.mSeriesClipRect.width() - textSize.mWidth / 2f;
                }

                // A centre too close to the top or bottom edge is pulled in by half the text
                // height plus the padding.
                if (top <= textSize.mHeight / 2f) {
                    top = textSize.mHeight / 2f + padding;
                } else if (top >= mArea.mSeriesClipRect.height() - textSize.mHeight / 2f - padding) {
                    top = mArea.mSeriesClipRect.height() - textSize.mHeight / 2f - padding;
                }
            }
        }
        setDataMarkerLabel(index, daLabel, label, left, top);
    }

    /**
     * Hook for placing the open label; empty here.
     */
    void drawOpenValue(int index, DataMarkerLabel daLabel, String label, float left, float top, Size textSize) {
    }

    /**
     * Hook for placing the close label; empty here.
     */
    void drawCloseValue(int index, DataMarkerLabel daLabel, String label, float left, float top, Size textSize) {
    }

    /**
     * Builds the high label text. YValue gives the raw value. Percentage gives value / total *
     * 100, so 25 of a total high of 200 gives 12.5. Any other content leaves the text empty. A set
     * labelFormat reformats the number. With a listener, it is called and the label's own text is
     * returned instead of the computed one.
     */
    private String getHighLabel(int index, DataMarkerLabel daLabel) {
        if (mChartDataManager == null) {
            return null;
        }

        String text = "";
        if (dataMarker.labelContent == LabelContent.YValue) {
            text = String.valueOf(mChartDataManager.highValues[index]);
        } else if (dataMarker.labelContent == LabelContent.Percentage) {
            text = String.valueOf(mChartDataManager.highValues[index] / mChartDataManager.getTotalHigh() * 100);
        }

        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            text = format.format(Double.parseDouble(text));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            onDataMarkerLabelCreatedListener.onLabelCreated(daLabel);
            return daLabel.mLabel;
        }
        return text;
    }

    /**
     * Same steps as getHighLabel, using the low values and the total of the low values.
     */
    private String getLowLabel(int index, DataMarkerLabel daLabel) {
        if (mChartDataManager == null) {
            return null;
        }

        String text = "";
        if (dataMarker.labelContent == LabelContent.YValue) {
            text = String.valueOf(mChartDataManager.lowValues[index]);
        } else if (dataMarker.labelContent == LabelContent.Percentage) {
            text = String.valueOf(mChartDataManager.lowValues[index] / mChartDataManager.getTotalLow() * 100);
        }

        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            text = format.format(Double.parseDouble(text));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            onDataMarkerLabelCreatedListener.onLabelCreated(daLabel);
            return daLabel.mLabel;
        }
        return text;
    }

    /**
     * Same steps as getHighLabel, using the open values and the total of the open values.
     */
    private String getOpenLabel(int index, DataMarkerLabel daLabel) {
        if (mChartDataManager == null) {
            return null;
        }

        String text = "";
        if (dataMarker.labelContent == LabelContent.YValue) {
            text = String.valueOf(mChartDataManager.openValues[index]);
        } else if (dataMarker.labelContent == LabelContent.Percentage) {
            text = String.valueOf(mChartDataManager.openValues[index] / mChartDataManager.getTotalOpen() * 100);
        }

        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            text = format.format(Double.parseDouble(text));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            onDataMarkerLabelCreatedListener.onLabelCreated(daLabel);
            return daLabel.mLabel;
        }
        return text;
    }

    /**
     * Same steps as getHighLabel, using the close values and the total of the close values.
     */
    private String getCloseLabel(int index, DataMarkerLabel daLabel) {
        if (mChartDataManager == null) {
            return null;
        }

        String text = "";
        if (dataMarker.labelContent == LabelContent.YValue) {
            text = String.valueOf(mChartDataManager.closeValues[index]);
        } else if (dataMarker.labelContent == LabelContent.Percentage) {
            text = String.valueOf(mChartDataManager.closeValues[index] / mChartDataManager.getTotalClose() * 100);
        }

        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            text = format.format(Double.parseDouble(text));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            onDataMarkerLabelCreatedListener.onLabelCreated(daLabel);
            return daLabel.mLabel;
        }
        return text;
    }

    /**
     * Lets each financial segment take the current bull and bear colours, then invalidates the
     * series and data-marker views so the change is drawn. Segments of other types are skipped.
     */
    private void updateColors() {
        for (ChartSegment hlsegment : mChartSegments) {
            if (hlsegment instanceof HiLoOpenCloseSegment) {
                ((HiLoOpenCloseSegment) hlsegment).updateBullFillBearFill();
            }
        }

        if (mSeriesRenderer != null) {
            mSeriesRenderer.getView().invalidate();
        }

        if (mDataMarkerRenderer != null) {
            mDataMarkerRenderer.getView().invalidate();
        }
    }

    /**
     * Picks a point's colour and stores it on its segment. An explicit series colour (anything but
     * Integer.MAX_VALUE) wins and sets the stroke as well, except for candles. Otherwise the first
     * point, and every point of solid candles, compare close with open (equal counts as bull).
     * Later points compare close with the previous close, so previousClose 10 and close 12 give
     * bull, and equal values give bear. An index outside the segments falls back to the base
     * class.
     */
    int getSeriesColor(int pointIndex) {
        int color;
        if (getChartSegments().size() > pointIndex && pointIndex >= 0) {
            HiLoOpenCloseSegment segment = (HiLoOpenCloseSegment) getChartSegments().get(pointIndex);
            if (mColor != Integer.MAX_VALUE) {
                if (!(this instanceof CandleSeries)) {
                    segment.mStrokeColor = mColor;
                }

                color = mColor;
            } else {
                if (pointIndex == 0 || (this instanceof CandleSeries && ((CandleSeries) this).mSolidCandlesEnabled)) {
                    if (segment.close >= segment.open) {
                        segment.setColor(bullFillColor);
                        color = bullFillColor;
                    } else {
                        segment.setColor(bearFillColor);
                        color = bearFillColor;
                    }
                } else {
                    if (segment.previousClose < segment.close) {
                        segment.setColor(bullFillColor);
                        color = bullFillColor;
                    } else {
                        segment.setColor(bearFillColor);
                        color = bearFillColor;
                    }
                }

                segment.mStrokeColor = color;
            }
        } else {
            color = super.getSeriesColor(pointIndex);
        }

        return color;
    }

    /**
     * Returns a tooltip only for touches inside the series bounds that resolve to a point index.
     * It reads the data point by casting the data source to a List of ChartDataPoint.
     */
    TooltipInfo getTooltipInfo(float pointX, float pointY, ChartTooltipBehavior tooltipBehavior) {
        if (mArea.getSeriesBounds().contains(pointX, pointY)) {
            int index = getTooltipIndex(pointX, pointY);
            if (index < 0) {
                return null;
            }

            ChartDataPoint dp = ((List<ChartDataPoint>) getDataSource()).get(index);
            double xValue = getXValues()[index];
            float xPos = mArea.valueToPoint(getXAxis(), xValue);
            float yPos;

            // The check on xPos is done after widening it to a double, so only a NaN position from
            // valueToPoint skips the tooltip.
            if (!Double.isNaN(xPos)) {
                String text;
                double high = mChartDataManager.highValues[index];
                double low = mChartDataManager.lowValues[index];
                double open = mChartDataManager.openValues[index];
                double close = mChartDataManager.closeValues[index];
                // The tooltip is anchored at the largest of the four values, for example high 12,
                // low 8, open 9, close 11 gives 12.
                double dataValue = high > low ? high : low;
                double dataValue1 = open > close ? open : close;
                dataValue = dataValue > dataValue1 ? dataValue : dataValue1;

                yPos = mArea.valueToPoint(getYAxis(), dataValue);
                xPos = mArea.valueToPoint(getXAxis(), getXValues()[index]);

                // Four lines pair localized names with values run through the tooltip behaviour's
                // formatter.
                text = mArea.getResources().getString(R.string.sfchart_high_label) + " : " + tooltipBehavior.getFormattedValue(high) + "\n "
                        + mArea.getResources().getString(R.string.sfchart_low_label) + " : " + tooltipBehavior.getFormattedValue(low) + " \n "
                        + mArea.getResources().getString(R.string.sfchart_open_label) + " : " + tooltipBehavior.getFormattedValue(open) + "\n "
                        + mArea.getResources().getString(R.string.sfchart_close_label) + " : " + tooltipBehavior.getFormattedValue(close);

                // In a transposed chart the value axis runs horizontally, so the two screen
                // coordinates are swapped.
                if (isActualTransposed()) {
                    float temp = xPos;
                    xPos = yPos;
                    yPos = temp;
                }

                TooltipInfo ti = new TooltipInfo();
                ti.mSeries = this;
                ti.mXPosition = xPos;
                ti.mYPosition = yPos;
                ti.mDataPointIndex = index;
                ti.mLabel = text;
                ti.mChartDataPoint = dp;

                // The tooltip rectangle is computed from the filled info before it is returned.
                calculateTooltipRect(ti, tooltipBehavior);
                return ti;
            }
        }

        return null;
    }
}

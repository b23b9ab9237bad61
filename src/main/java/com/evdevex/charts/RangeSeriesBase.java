/*
 * Draws data markers, value labels and connector lines for a series in which each data point
 * carries a high and a low value, and builds its tooltip. drawMarkerAndLabel walks the points,
 * maps x, high and low to screen coordinates through the actual axes, and hands each end to
 * drawRangeSeriesHighLabel or drawRangeSeriesLowLabel. Those two shift the label according to the
 * position mode and, at full view in Auto mode, keep it inside the series clip rectangle. While
 * mCanCreateNewDataMarker is set, a pass creates two DataMarkerLabel objects per point, fixes
 * their text and appends them in order. Other passes read the pair back from dataMarkerLabels by
 * index, so that list's layout must hold.
 */
package com.evdevex.charts;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.LabelContent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Abstract base; the three protected position methods are the points subclasses can override to
 * move markers and labels.
 */
public abstract class RangeSeriesBase extends CartesianSeries {

    /**
     * Cached connector stroke color; -1 means it has not been read yet, and the first draw pass
     * fills it from the connector line style.
     */
    int connectorLineColor = -1;

    /**
     * Returns the data manager's high values, or null when no data manager is attached;
     * drawMarkerAndLabel indexes the result without a null check.
     */
    double[] getHighValues() {
        if (mChartDataManager != null)
            return mChartDataManager.highValues;
        return null;
    }

    /**
     * Returns the data manager's low values, or null when no data manager is attached.
     */
    double[] getLowValues() {
        if (mChartDataManager != null)
            return mChartDataManager.lowValues;
        return null;
    }

    @Override
    void drawMarkerAndLabel() {

        double[] xValues = getXValues();
        double[] highValues = getHighValues();
        double[] lowValues = getLowValues();

        boolean showMarker = dataMarker.showMarker;
        boolean showLabel = dataMarker.showLabel;

        float connectorAngle = dataMarker.getConnectorLineStyle().connectorRotationAngle;
        float connectorHeight = dataMarker.getConnectorLineStyle().connectorHeight;

        Paint fillPaint = dataMarker.markerFillPaint;
        Paint strokePaint = dataMarker.markerStrokePaint;
        int dataIndex = 0;
        Path highConnectorLine;
        Path lowConnectorLine;

        // The style holds degrees while Math.cos and Math.sin take radians; for example 90 becomes
        // about 1.571.
        connectorAngle = (float) Math.toRadians(connectorAngle);

        Paint connectorLinePaint = dataMarker.connectorLineStyle.getPaint();

        if (connectorLineColor == -1)
            connectorLineColor = dataMarker.connectorLineStyle.getStrokeColor();

        for (int i = 0; i < mDataCount; i++) {
            double xValue = xValues[i];
            double highValue = highValues[i];
            double lowValue = lowValues[i];
            float xPosHigh, xPosLow, highPos, lowPos;
            String highLabel, lowLabel;

            // A point with either value NaN draws nothing, but on a creation pass the else branch
            // still reserves its two label slots.
            if (!Double.isNaN(highValue) && !Double.isNaN(lowValue)) {
                DataMarkerLabel dataMarkerLabelHigh;
                DataMarkerLabel dataMarkerLabelLow;

                // A creation pass makes fresh label objects; any other pass reuses this point's
                // pair from the list.
                if (mCanCreateNewDataMarker) {
                    dataMarkerLabelHigh = new DataMarkerLabel();
                    dataMarkerLabelLow = new DataMarkerLabel();
                } else {
                    // Each data point owns two labels: high at 2 * i, low at 2 * i + 1
                    dataIndex = i * 2;
                    dataMarkerLabelHigh = dataMarkerLabels.get(dataIndex);
                    dataMarkerLabelLow = dataMarkerLabels.get(dataIndex + 1);
                }

                // xPosHigh and xPosLow always hold horizontal coordinates and highPos and lowPos
                // vertical ones; transposing moves the values to the horizontal axis and x to the
                // vertical one.
                if (isActualTransposed()) {
                    xPosLow = getMarkerLowPos(i, lowValue);
                    xPosHigh = getMarkerHighPos(i, highValue);
                    highPos = getMarkerXPos(i, xValue);
                    lowPos = getMarkerXPos(i, xValue);
                } else {
                    xPosHigh = getMarkerXPos(i, xValue);
                    xPosLow = getMarkerXPos(i, xValue);
                    highPos = getMarkerHighPos(i, highValue);
                    lowPos = getMarkerLowPos(i, lowValue);
                }

                if (showMarker) {
                    setDataMarker(i, dataMarkerLabelHigh, fillPaint, strokePaint, xPosHigh, highPos);
                    setDataMarker(i, dataMarkerLabelLow, fillPaint, strokePaint, xPosLow, lowPos);
                }

                if (showLabel) {
                    // The labels first get the raw value text; the text actually shown is settled
                    // below.
                    setDataMarkerLabel(i, dataMarkerLabelHigh, String.valueOf(highValue), xPosHigh, highPos);
                    setDataMarkerLabel(i, dataMarkerLabelLow, String.valueOf(lowValue), xPosLow, lowPos);
                }

                // Formatted text is computed only on a creation pass; other passes reuse the text
                // stored on each label, which already includes any swap.
                if (mCanCreateNewDataMarker) {
                    highLabel = getHighLabel(i, dataMarkerLabelHigh);
                    lowLabel = getLowLabel(i, dataMarkerLabelLow);
                    // When high <= low the two labels trade texts (see the draw calls below), so
                    // each label is measured by the text it shows, as on later passes.
                    if (!(highValue > lowValue)) {
                        String upper = lowLabel;
                        lowLabel = highLabel;
                        highLabel = upper;
                    }
                } else {
                    highLabel = dataMarkerLabelHigh.getLabel();
                    lowLabel = dataMarkerLabelLow.getLabel();
                }

                dataMarkerLabelHigh.setLabel(highLabel);
                dataMarkerLabelLow.setLabel(lowLabel);

                Size highLabelSize;
                Size lowLabelSize;

                // A label with a custom view is measured by that view, otherwise by its text; the
                // size drives the shifts in the placement methods.
                if (dataMarkerLabelHigh.mView != null)
                    highLabelSize = dataMarker.labelStyle.getViewSize(dataMarkerLabelHigh.mView);
                else
                    highLabelSize = dataMarker.labelStyle.measureLabel(highLabel);

                if (dataMarkerLabelLow.mView != null)
                    lowLabelSize = dataMarker.labelStyle.getViewSize(dataMarkerLabelLow.mView);
                else
                    lowLabelSize = dataMarker.labelStyle.measureLabel(lowLabel);

                // With a positive height a connector runs from the marker point to an end point
                // set by angle and height, and the label is then placed at that end point instead
                // of at the marker.
                if (connectorHeight > 0) {
                    highConnectorLine = new Path();
                    lowConnectorLine = new Path();
                    highConnectorLine.moveTo(xPosHigh, highPos);
                    lowConnectorLine.moveTo(xPosLow, lowPos);

                    xPosHigh = getConnectorLineEndPointX(i, xPosHigh, highValue, connectorAngle, connectorHeight);
                    xPosLow = getConnectorLineEndPointX(i, xPosLow, lowValue, connectorAngle, connectorHeight);
                    // The high-side end point formula goes to whichever value is larger, so the
                    // larger value's connector always uses the high rule.
                    if (highValue > lowValue) {
                        highPos = getConnectorLineEndPointHighY(i, highPos, highValue, connectorAngle, connectorHeight);
                        lowPos = getConnectorLineEndPointLowY(i, lowPos, lowValue, connectorAngle, connectorHeight);
                    } else {
                        highPos = getConnectorLineEndPointLowY(i, highPos, highValue, connectorAngle, connectorHeight);
                        lowPos = getConnectorLineEndPointHighY(i, lowPos, lowValue, connectorAngle, connectorHeight);
                    }

                    // Keep the connector end points inside the series clip area
                    if (dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto && getXAxis().getZoomFactor() == 1 && getYAxis().getZoomFactor() == 1) {
                        if (xPosHigh < 0)
                            xPosHigh = 0;
                        else if (xPosHigh > mArea.mSeriesClipRect.width())
                            xPosHigh = mArea.mSeriesClipRect.width();

                        if (highPos < 0)
                            highPos = 0;
                        else if (highPos > mArea.mSeriesClipRect.height())
                            highPos = mArea.mSeriesClipRect.height();

                        if (lowPos < 0)
                            lowPos = 0;
                        else if (lowPos > mArea.mSeriesClipRect.height())
                            lowPos = mArea.mSeriesClipRect.height();
                    }

                    highConnectorLine.lineTo(xPosHigh, highPos);
                    lowConnectorLine.lineTo(xPosLow, lowPos);

                    // The selection color wins when this point is selected, selection is enabled
                    // and a selection color is set (Integer.MAX_VALUE means unset); otherwise the
                    // palette color applies only while the stroke color was never changed, else
                    // the cached color.
                    if (dataMarker.mUseSeriesPalette && !dataMarker.connectorLineStyle.isStrokeColorChanged) {
                        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE)
                            connectorLinePaint.setColor(getSelectedDataPointColor());
                        else
                            connectorLinePaint.setColor(getSeriesColor(i));
                    } else {
                        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE)
                            connectorLinePaint.setColor(getSelectedDataPointColor());
                        else
                            connectorLinePaint.setColor(connectorLineColor);
                    }

                    // Path and paint are only stored on the labels here, for drawing later.
                    if (dataMarker.connectorLineStyle.canDraw()) {
                        dataMarkerLabelHigh.connectorlinePath = highConnectorLine;
                        dataMarkerLabelLow.connectorlinePath = lowConnectorLine;
                        dataMarkerLabelHigh.mConnectorLinePaint = dataMarker.connectorLineStyle.getPaint();
                        dataMarkerLabelLow.mConnectorLinePaint = dataMarker.connectorLineStyle.getPaint();
                    }
                }

                if (showLabel)
                {
                    // The style offsets are added after the connector end is found, so they move
                    // the label relative to that end point.
                    float offsetX = dataMarker.labelStyle.getOffsetX();
                    float offsetY = dataMarker.labelStyle.getOffsetY();
                    xPosLow += offsetX;
                    xPosHigh += offsetX;
                    highPos += offsetY;
                    lowPos += offsetY;

                    // When high <= low the positions are crossed: the high label object, holding
                    // the swapped text, goes to the low point, which then lies at the larger
                    // value, so the larger value always gets high placement with its own text.
                    if (highValue > lowValue) {
                        drawRangeSeriesHighLabel(dataMarkerLabelHigh, highLabel, i, xPosHigh, highPos, highLabelSize);
                        drawRangeSeriesLowLabel(dataMarkerLabelLow, lowLabel, i, xPosLow, lowPos, lowLabelSize);
                    } else {
                        drawRangeSeriesHighLabel(dataMarkerLabelHigh, highLabel, i, xPosLow, lowPos, highLabelSize);
                        drawRangeSeriesLowLabel(dataMarkerLabelLow, lowLabel, i, xPosHigh, highPos, lowLabelSize);
                    }
                }

                // The contains check stops passes that reuse labels already in the list from
                // adding them a second time.
                if (!dataMarkerLabels.contains(dataMarkerLabelHigh))
                    dataMarkerLabels.add(dataMarkerLabelHigh);

                // A custom label view is repositioned on every pass but added to the renderer only
                // on a creation pass, so each view is attached once.
                if (dataMarkerLabelHigh.mView != null && dataMarker.showLabel) {
                    View childView = dataMarkerLabelHigh.mView;
                    PointF position = ChartDataMarkerHelper.getDataMarkerPosition(childView, dataMarker, dataMarkerLabelHigh);
                    childView.setX(position.x);
                    childView.setY(position.y);
                    if (mCanCreateNewDataMarker)
                        ((DataMarkerRenderer) mDataMarkerRenderer).addView(childView);
                }

                if (!dataMarkerLabels.contains(dataMarkerLabelLow))
                    dataMarkerLabels.add(dataMarkerLabelLow);

                if (dataMarkerLabelLow.mView != null && dataMarker.showLabel) {
                    View childView = dataMarkerLabelLow.mView;
                    PointF position = ChartDataMarkerHelper.getDataMarkerPosition(childView, dataMarker, dataMarkerLabelLow);
                    childView.setX(position.x);
                    childView.setY(position.y);
                    if (mCanCreateNewDataMarker)
                        ((DataMarkerRenderer) mDataMarkerRenderer).addView(childView);
                }
            } else if (mCanCreateNewDataMarker) {
                // Placeholders keep two slots per point for NaN points, so index 2 * i stays
                // aligned on later passes.
                dataMarkerLabels.add(new DataMarkerLabel());
                dataMarkerLabels.add(new DataMarkerLabel());
            }
        }
    }


    /**
     * Shifts the high label from its anchor by half its size plus padding, by position mode, then
     * hands the result to setDataMarkerLabel. The coordinates act as the label's center, as the
     * half-size shifts show. Screen y grows downward, so subtracting from y moves the label up:
     * Inner moves it down (right when transposed), Outer up (left).
     */
    private void drawRangeSeriesHighLabel(DataMarkerLabel dataMarkerLabel, String text, int index, float highLabelX,
                                          float highLabelY, Size labelSize) {
        float labelPaddingX = 0;
        float labelPaddingY = 0;
        // Padding applies only without a connector; with a connector the label sits at the line's
        // end unpadded.
        if (dataMarker.getConnectorLineStyle().connectorHeight == 0)
            labelPaddingX = labelPaddingY = dataMarker.labelStyle.getLabelPaddingWithDensity();
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed())
                highLabelX = highLabelX + labelSize.mWidth / 2 + labelPaddingX;
            else
                highLabelY = highLabelY + labelSize.mHeight / 2 + labelPaddingY;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed())
                highLabelX = highLabelX - labelSize.mWidth / 2 - labelPaddingX;
            else
                highLabelY = highLabelY - labelSize.mHeight / 2 - labelPaddingY;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // With either zoom factor below 1 the label is only shifted; clamping to the clip
            // rectangle happens at full view.
            if (isActualTransposed()) {
                if (getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                    highLabelX = highLabelX + labelSize.mWidth / 2 + labelPaddingX;
                else {
                    // A point at or left of 0 places the label half a width plus padding in; near
                    // the right edge a connector pins it inside the edge, while without one it
                    // flips left of the point.
                    if (highLabelX <= 0)
                        highLabelX = labelSize.mWidth / 2 + labelPaddingX;
                    else if (highLabelX + labelSize.mWidth + labelPaddingX >= mArea.mSeriesClipRect.width())
                        highLabelX = dataMarker.getConnectorLineStyle().connectorHeight > 0 ? mArea.mSeriesClipRect.width() - labelSize.mWidth / 2 : highLabelX - labelSize.mWidth / 2 - labelPaddingX;
                    else
                        highLabelX = highLabelX + labelSize.mWidth / 2 + labelPaddingX;

                    if (highLabelY <= 0)
                        highLabelY = labelSize.mHeight / 2 + labelPaddingY;
                    else if (highLabelY >= mArea.mSeriesClipRect.height())
                        highLabelY = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2 - labelPaddingY;
                }
            } else {
                if (getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                    highLabelY = highLabelY - labelSize.mHeight / 2 - labelPaddingY;
                else {
                    // For example width 40, clip width 300, x 10: 10 - 20 <= 0, so x becomes 20
                    // and the label's left edge sits on 0.
                    if (highLabelX - labelSize.mWidth/2 <= 0)
                        highLabelX = labelSize.mWidth/2;
                    else if (highLabelX >= mArea.mSeriesClipRect.width() - labelSize.mWidth/2)
                        highLabelX = mArea.mSeriesClipRect.width() - labelSize.mWidth/2;

                    // If the label above the point would reach the top, a connector pins it just
                    // inside the top and no connector flips it below; for example height 20,
                    // padding 4, y 15: 15 - 20 - 4 = -9, so y becomes 15 + 10 + 4 = 29.
                    if (highLabelY - labelSize.mHeight - labelPaddingY <= 0)
                        highLabelY = dataMarker.getConnectorLineStyle().getConnectorHeight() > 0 ? labelSize.mHeight / 2 + labelPaddingY : highLabelY + labelSize.mHeight / 2 + labelPaddingY;
                    else if (highLabelY + labelSize.mHeight / 2 + labelPaddingY >= mArea.mSeriesClipRect.height())
                        highLabelY = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2 - labelPaddingY;
                    else
                        highLabelY = highLabelY - labelSize.mHeight / 2 - labelPaddingY;
                }
            }
        }
        setDataMarkerLabel(index, dataMarkerLabel, text, highLabelX, highLabelY);
    }


    /**
     * Mirror of drawRangeSeriesHighLabel: every mode shifts the low label the opposite way, so
     * Inner moves it up (left when transposed) and Outer down (right).
     */
    private void drawRangeSeriesLowLabel(DataMarkerLabel dataMarkerLabel, String text, int index, float lowLabelX,
                                         float lowLabelY, Size labelSize) {
        float labelPaddingX = 0;
        float labelPaddingY = 0;
        if (dataMarker.getConnectorLineStyle().connectorHeight == 0)
            labelPaddingX = labelPaddingY = dataMarker.labelStyle.getLabelPaddingWithDensity();
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed())
                lowLabelX = lowLabelX - labelSize.mWidth / 2 - labelPaddingX;
            else
                lowLabelY = lowLabelY - labelSize.mHeight / 2 - labelPaddingY;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed())
                lowLabelX = lowLabelX + labelSize.mWidth / 2 + labelPaddingX;
            else
                lowLabelY = lowLabelY + labelSize.mHeight / 2 + labelPaddingY;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            if (isActualTransposed()) {
                if (getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                    lowLabelX = lowLabelX - labelSize.mWidth / 2 - labelPaddingX;
                else {
                    // If the label left of the point would cross 0, a connector pins it inside and
                    // no connector flips it right; at the right edge it is pulled back inside.
                    if (lowLabelX - labelSize.mWidth - labelPaddingX <= 0)
                        lowLabelX = dataMarker.getConnectorLineStyle().connectorHeight > 0 ? labelSize.mWidth / 2 + labelPaddingX : lowLabelX + labelSize.mWidth / 2 + labelPaddingX;
                    else if (lowLabelX + labelSize.mWidth / 2 + labelPaddingX >= mArea.mSeriesClipRect.width())
                        lowLabelX = mArea.mSeriesClipRect.width() - labelSize.mWidth / 2 - labelPaddingX;
                    else
                        lowLabelX = lowLabelX - labelSize.mWidth / 2 - labelPaddingX;

                    if (lowLabelY - labelSize.mHeight <= 0)
                        lowLabelY = labelSize.mHeight / 2 + labelPaddingY;
                    else if (lowLabelY + labelSize.mHeight / 2 + labelPaddingY >= mArea.mSeriesClipRect.height())
                        lowLabelY = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2 - labelPaddingY;
                }
            } else {
                if (getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                    lowLabelY = lowLabelY + labelSize.mHeight / 2 + labelPaddingY;
                else {
                    // Horizontal clamping keeps the label's whole width inside the clip rectangle,
                    // as in the high label.
                    if (lowLabelX <= labelSize.mWidth/2)
                        lowLabelX = labelSize.mWidth/2;
                    else if (lowLabelX >= mArea.mSeriesClipRect.width() - labelSize.mWidth/2)
                        lowLabelX = mArea.mSeriesClipRect.width() - labelSize.mWidth/2;

                    // At the top edge the label is pinned inside; if the label below the point
                    // would reach the bottom, a connector pins it above the bottom and no
                    // connector flips it above. For example clip height 300, height 20, padding 4,
                    // y 280: 280 + 24 = 304 >= 300, so y becomes 280 - 14 = 266.
                    if (lowLabelY - labelSize.mHeight / 2 - labelPaddingY <= 0)
                        lowLabelY = labelSize.mHeight / 2 + labelPaddingY;
                    else if (lowLabelY + labelSize.mHeight + labelPaddingY >= mArea.mSeriesClipRect.height())
                        lowLabelY = dataMarker.getConnectorLineStyle().getConnectorHeight() > 0 ? mArea.mSeriesClipRect.height() - labelSize.mHeight / 2 - labelPaddingY : lowLabelY - labelSize.mHeight / 2 - labelPaddingY;
                    else
                        lowLabelY = lowLabelY + labelSize.mHeight / 2 + labelPaddingY;

                }
            }
        }
        setDataMarkerLabel(index, dataMarkerLabel, text, lowLabelX, lowLabelY);
    }

    /**
     * Builds the high label text: the raw value for YValue, or for Percentage the value as a
     * percent of the high total (30 of 120 gives 25.0), otherwise empty. A labelFormat reformats
     * the number through DecimalFormat. With a label-created listener, the listener is called with
     * the label object and that object's mLabel is returned instead of the computed text. Returns
     * null without a data manager.
     */
    private final String getHighLabel(int index, DataMarkerLabel dataMarkerLabel) {
        if (mChartDataManager == null)
            return null;

        String label = "";
        if (dataMarker.labelContent == LabelContent.YValue)
            label = String.valueOf(mChartDataManager.highValues[index]);
        else if (dataMarker.labelContent == LabelContent.Percentage)
            label = String.valueOf((mChartDataManager.highValues[index] / mChartDataManager.getTotalHigh().doubleValue()) * 100);

        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            label = format.format(Double.parseDouble(label));
        }
        if (onDataMarkerLabelCreatedListener != null) {
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            return dataMarkerLabel.mLabel;
        }
        return label;
    }

    /**
     * Same steps as getHighLabel, using the low values and the low total.
     */
    private final String getLowLabel(int index, DataMarkerLabel dataMarkerLabel) {
        if (mChartDataManager == null)
            return null;

        String label = "";
        if (dataMarker.labelContent == LabelContent.YValue)
            label = String.valueOf(mChartDataManager.lowValues[index]);
        else if (dataMarker.labelContent == LabelContent.Percentage)
            label = String.valueOf((mChartDataManager.lowValues[index] / mChartDataManager.getTotalLow().doubleValue()) * 100);

        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            label = format.format(Double.parseDouble(label));
        }
        if (onDataMarkerLabelCreatedListener != null) {
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            return dataMarkerLabel.mLabel;
        }
        return label;
    }


    /**
     * Maps x through the actual x axis; index is unused in this class.
     */
    protected float getMarkerXPos(int index, double xValue) {
        return getActualXAxis().valueToPoint(xValue);
    }

    /**
     * Maps through the actual y axis; drawMarkerAndLabel uses the result as a horizontal position
     * when the chart is transposed.
     */
    protected float getMarkerHighPos(int index, double highValue) {
        return getActualYAxis().valueToPoint(highValue);
    }

    protected float getMarkerLowPos(int index, double lowValue) {
        return getActualYAxis().valueToPoint(lowValue);
    }

    /**
     * The end point is the marker x moved by cos(angle) times height; 90 degrees gives cos near 0,
     * a vertical connector, while 0 degrees moves x by the full height.
     */
    private float getConnectorLineEndPointX(int index, float x, double yValue,
                                            float connectorAngle, float connectorheight) {
        return (float) (x + Math.cos(connectorAngle) * connectorheight);
    }

    /**
     * Outside Inner mode the high end rises by sin(angle) times height, since screen y decreases
     * upward; Inner sends it down instead. For example 90 degrees, height 20, y 100 gives 80.
     */
    private float getConnectorLineEndPointHighY(int index, float yPos, double yValue, float connectorAngle, float connectorheight) {
        float endPointYPosition;
        if (dataMarker.getLabelStyle().getLabelPosition() == DataMarkerLabelPosition.Inner)
            endPointYPosition = (float) (yPos + Math.sin(connectorAngle) * connectorheight);
        else
            endPointYPosition = (float) (yPos - Math.sin(connectorAngle) * connectorheight);
        return endPointYPosition;
    }


    /**
     * Moves opposite to the high end: Inner raises it, other modes lower it; for example 90
     * degrees, height 20, y 100 gives 120.
     */
    private float getConnectorLineEndPointLowY(int i, float yPos, double yValue, float connectorAngle, float connectorHeight) {
        float endPointYPosition;
        if (dataMarker.getLabelStyle().getLabelPosition() == DataMarkerLabelPosition.Inner)
            endPointYPosition = (float) (yPos - Math.sin(connectorAngle) * connectorHeight);
        else
            endPointYPosition = (float) (yPos + Math.sin(connectorAngle) * connectorHeight);
        return endPointYPosition;
    }

    /**
     * Marks this series as carrying a high and a low value per point.
     */
    @Override
    boolean isRangeSeries() {
        return true;
    }

    /**
     * Builds the tooltip for a touch at x, y, returning null outside the series bounds, when no
     * point index is found, or when the x position is NaN. The tooltip is anchored at the point's
     * high value and shows high and low on two lines using localized captions.
     */
    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {

        if (!mArea.getSeriesBounds().contains(x, y))
            return null;

        int index = getTooltipIndex(x, y);
        if (index < 0)
            return null;

        // The data source is cast to a list of ChartDataPoint and indexed by the tooltip index.
        ChartDataPoint dataPoint = ((List<ChartDataPoint>)getDataSource()).get(index);

        double xValue = getXValues()[index];

        float xPosition = mArea.valueToPoint(getXAxis(), xValue);
        if (Double.isNaN(xPosition))
            return null;

        double highValue = mChartDataManager.highValues[index];
        double lowValue = mChartDataManager.lowValues[index];

        float yPosition = mArea.valueToPoint(getYAxis(), highValue);
        // Side by side, x moves to the middle of the point's segment; for example x 2, start -0.4,
        // end -0.1 gives 2 - 0.4 + 0.15 = 1.75.
        if (isSideBySide()) {
            double xMidVal = xValue + sbsInfo.mStart + (sbsInfo.mEnd - sbsInfo.mStart) / 2.0;
            xPosition = mArea.valueToPoint(getXAxis(), xMidVal);
        }

        String label = mArea.getResources().getString(R.string.sfchart_high_label) + " : " + tooltipBehavior.getFormattedValue(highValue)
                + "\n  " + mArea.getResources().getString(R.string.sfchart_low_label) + " : " + tooltipBehavior.getFormattedValue(lowValue);

        // Both positions are computed unrotated, so a transposed chart swaps them.
        if (isActualTransposed()) {
            float temp = yPosition;
            yPosition = xPosition;
            xPosition = temp;
        }

        TooltipInfo tooltipInfo = new TooltipInfo();
        tooltipInfo.mSeries = this;
        tooltipInfo.mXPosition = xPosition;
        tooltipInfo.mYPosition = yPosition;
        tooltipInfo.mDataPointIndex = index;
        tooltipInfo.mChartDataPoint = dataPoint;
        tooltipInfo.mLabel = label;

        // The info is completed by calculateTooltipRect before it is returned.
        calculateTooltipRect(tooltipInfo, tooltipBehavior);
        return tooltipInfo;
    }
}

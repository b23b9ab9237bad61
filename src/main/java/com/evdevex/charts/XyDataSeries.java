package com.evdevex.charts;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.evdevex.charts.enums.ChartValueType;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Base of the series with one y value per x value. It places their data markers and labels; the
 * series types adjust the placement through the label and connector hooks.
 */
public abstract class XyDataSeries extends CartesianSeries {

    double[] getYValues() {
        return mChartDataManager != null ? mChartDataManager.yValues : null;
    }

    /**
     * String x values are plotted at their positions 0 to n-1.
     */
    @Override
    boolean isIndexed() {
        return mXAxisValueType == ChartValueType.String;
    }

    /**
     * Marker position along the x axis, in pixels inside the series clip rect.
     */
    protected float getMarkerXPos(int index, double xValue) {
        return getActualXAxis().valueToPoint(xValue);
    }

    protected float getMarkerYPos(int index, double yValue) {
        return getActualYAxis().valueToPoint(yValue);
    }

    /**
     * The y value at which the label of point index sits.
     */
    double getDataMarkerLabelPostion(int index) {
        return getYValues()[index];
    }

    void drawInnerLabel(int index, DataMarkerLabel label, String text, float x, float y, float width, float height, double yValue, float offset) {
        ChartDataMarkerHelper.drawAreaInnerPosition(this, index, label, text, x, y, width, height, yValue, offset);
    }

    void drawOuterLabel(int index, DataMarkerLabel label, String text, float x, float y, float width, float height, double yValue, float offset) {
        ChartDataMarkerHelper.drawAreaOuterPosition(this, index, label, text, x, y, width, height, yValue, offset);
    }

    void drawAutoLabel(int index, DataMarkerLabel label, String text, float x, float y, float width, float height, double yValue, float offset) {
        ChartDataMarkerHelper.drawLineAutoPosition(this, index, label, text, x, y, width, height, offset, mArea.mSeriesClipRect);
    }

    float getConnectorLineStartPointX(int index, float x, float angle, Size labelSize) {
        return x;
    }

    float getConnectorLineStartPointY(int index, float y, float angle, Size labelSize) {
        return y;
    }

    /**
     * The connector runs connectorHeight at the given angle (radians); screen y grows downward.
     */
    float getConnectorLineEndPointX(int index, float x, double yValue, float angle, float connectorHeight) {
        return (float) (x + Math.cos(angle) * connectorHeight);
    }

    float getConnectorLineEndPointY(int index, float y, double yValue, float angle, float connectorHeight) {
        return (float) (y - Math.sin(angle) * connectorHeight);
    }

    /**
     * One label per data point, in order, so later passes (mCanCreateNewDataMarker false) reuse
     * dataMarkerLabels by index and keep their text. NaN points keep an empty label.
     */
    @Override
    void drawMarkerAndLabel() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        if (xValues == null || yValues == null || mArea == null) {
            return;
        }
        ConnectorLineStyle connector = dataMarker.getConnectorLineStyle();
        float connectorHeight = connector.connectorHeight;
        float angle = (float) Math.toRadians(connector.connectorRotationAngle);
        ChartDataMarkerLabelStyle style = dataMarker.labelStyle;
        // Padding only separates a label from its point when no connector does.
        float padding = connectorHeight == 0 ? style.getLabelPaddingWithDensity() : 0;
        boolean transposed = isActualTransposed();

        for (int i = 0; i < mDataCount; i++) {
            DataMarkerLabel label;
            if (mCanCreateNewDataMarker) {
                label = new DataMarkerLabel();
                dataMarkerLabels.add(label);
            } else if (i < dataMarkerLabels.size()) {
                label = dataMarkerLabels.get(i);
            } else {
                break;
            }
            double yValue = yValues[i];
            if (Double.isNaN(yValue)) {
                label.connectorlinePath = new Path();
                continue;
            }

            float markerX = getMarkerXPos(i, xValues[i]);
            float markerY = getMarkerYPos(i, yValue);
            float labelX = markerX;
            float labelY = getActualYAxis().valueToPoint(getDataMarkerLabelPostion(i));
            if (transposed) {
                float temp = markerX;
                markerX = markerY;
                markerY = temp;
                temp = labelX;
                labelX = labelY;
                labelY = temp;
            }

            if (dataMarker.showMarker) {
                setDataMarker(i, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, markerX, markerY);
            }
            if (!dataMarker.showLabel) {
                continue;
            }

            // The created listener sees the label with its index, position and the text it would show.
            setDataMarkerLabel(i, label, String.valueOf(yValue), labelX, labelY);
            String text = mCanCreateNewDataMarker ? getMarkerLabelContent(i, label) : label.getLabel();
            if (text == null) {
                text = "";
            }
            label.setLabel(text);
            Size labelSize = label.mView != null ? style.getViewSize(label.mView) : style.measureLabel(text);

            if (connectorHeight > 0) {
                Path path = new Path();
                float startX = getConnectorLineStartPointX(i, labelX, angle, labelSize);
                float startY = getConnectorLineStartPointY(i, labelY, angle, labelSize);
                path.moveTo(startX, startY);
                labelX = getConnectorLineEndPointX(i, startX, yValue, angle, connectorHeight);
                labelY = getConnectorLineEndPointY(i, startY, yValue, angle, connectorHeight);
                // Auto labels keep the connector end inside the clip rect unless zoomed.
                if (style.getLabelPosition() == DataMarkerLabelPosition.Auto
                        && getActualXAxis().getZoomFactor() == 1 && getActualYAxis().getZoomFactor() == 1) {
                    labelX = Math.max(0, Math.min(labelX, mArea.mSeriesClipRect.width()));
                    labelY = Math.max(0, Math.min(labelY, mArea.mSeriesClipRect.height()));
                }
                path.lineTo(labelX, labelY);
                // The renderer draws the path of every label while connectorHeight > 0.
                label.connectorlinePath = connector.canDraw() ? path : new Path();
                label.mConnectorLinePaint = connector.getPaint();
            }

            labelX += style.getOffsetX();
            labelY += style.getOffsetY();
            switch (style.getLabelPosition()) {
                case Inner:
                    drawInnerLabel(i, label, text, labelX, labelY, labelSize.mWidth, labelSize.mHeight, yValue, padding);
                    break;
                case Outer:
                    drawOuterLabel(i, label, text, labelX, labelY, labelSize.mWidth, labelSize.mHeight, yValue, padding);
                    break;
                case Center:
                    setDataMarkerLabel(i, label, text, labelX, labelY);
                    break;
                default:
                    drawAutoLabel(i, label, text, labelX, labelY, labelSize.mWidth, labelSize.mHeight, yValue, padding);
                    break;
            }

            if (label.mView != null) {
                View view = label.mView;
                PointF point = ChartDataMarkerHelper.getDataMarkerPosition(view, dataMarker, label);
                view.setX(point.x);
                view.setY(point.y);
                if (mCanCreateNewDataMarker) {
                    ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
                }
            }
        }
    }
}

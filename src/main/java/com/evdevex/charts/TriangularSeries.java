package com.evdevex.charts;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Base of the funnel and pyramid series: bands stacked from top to bottom, separated by gaps.
 */
public abstract class TriangularSeries extends AccumulationSeries {

    /**
     * Share of the height left for the gaps between bands, 0 to below 1.
     */
    float mGapRatio;
    /**
     * Horizontal shift of the exploded band, in dp.
     */
    float mExplodeOffset = 40;

    public float getGapRatio() {
        return mGapRatio;
    }

    public void setGapRatio(float value) {
        if (mGapRatio == value)
            return;
        mGapRatio = value;
        mSegmentsCreated = false;
        updateArea();
    }

    public float getExplodeOffset() {
        return mExplodeOffset;
    }

    public void setExplodeOffset(float value) {
        if (mExplodeOffset == value)
            return;
        mExplodeOffset = value;
        updateArea();
    }

    protected abstract float getMarkerXPos(int index, double xValue);

    protected abstract float getMarkerYPos(int index, double yValue);

    abstract void drawOuterLabel(int index, DataMarkerLabel label, String text, float x, float y, float width, float height, float padding);

    abstract void drawInnerLabel(int index, DataMarkerLabel label, String text, float x, float y, float width, float height, float padding);

    /**
     * Y where the connector starts for a label of the given size, from the band centre y.
     */
    abstract float getConnectorLineStartPointY(int index, float y, Size labelSize);

    /**
     * Places the marker at the band centre and the label there, at the end of the connector
     * when there is one (rotation angle in degrees, counter-clockwise, screen y down). Keeps one
     * label per data point so reused labels match by index.
     */
    @Override
    void drawMarkerAndLabel() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        ConnectorLineStyle connector = dataMarker.connectorLineStyle;
        float connectorHeight = connector.connectorHeight;
        double angle = Math.toRadians(connector.connectorRotationAngle);
        ChartDataMarkerLabelStyle style = dataMarker.labelStyle;
        for (int i = 0; i < mDataCount; i++) {
            DataMarkerLabel label = mCanCreateNewDataMarker ? new DataMarkerLabel() : dataMarkerLabels.get(i);
            if (mCanCreateNewDataMarker)
                dataMarkerLabels.add(label);
            if (Double.isNaN(yValues[i]))
                continue;
            float x = getMarkerXPos(i, xValues[i]);
            float y = getMarkerYPos(i, yValues[i]);
            if (dataMarker.showMarker)
                setDataMarker(i, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, x, y);
            if (!dataMarker.showLabel)
                continue;
            // The created listener sees the label with its index and the text it would show.
            setDataMarkerLabel(i, label, String.valueOf(yValues[i]), x, y);
            String text = mCanCreateNewDataMarker ? getMarkerLabelContent(i, label) : label.getLabel();
            label.setLabel(text);
            Size size = label.mView != null ? style.getViewSize(label.mView) : style.measureLabel(text);
            float padding = style.getLabelPaddingWithDensity();
            if (connectorHeight > 0) {
                padding = 0;
                y = getConnectorLineStartPointY(i, y, size);
                Path line = new Path();
                line.moveTo(x, y);
                x = (float) (x + Math.cos(angle) * connectorHeight);
                y = (float) (y - Math.sin(angle) * connectorHeight);
                if (style.labelPosition == DataMarkerLabelPosition.Auto) {
                    x = Math.max(0, Math.min(x, mArea.mSeriesClipRect.width()));
                    y = Math.max(0, Math.min(y, mArea.mSeriesClipRect.height()));
                }
                line.lineTo(x, y);
                if (connector.canDraw()) {
                    label.connectorlinePath = line;
                    label.mConnectorLinePaint = connector.getPaint();
                }
            }
            x += style.getOffsetX();
            y += style.getOffsetY();
            if (style.labelPosition == DataMarkerLabelPosition.Inner)
                drawInnerLabel(i, label, text, x, y, size.mWidth, size.mHeight, padding);
            else if (style.labelPosition == DataMarkerLabelPosition.Outer)
                drawOuterLabel(i, label, text, x, y, size.mWidth, size.mHeight, padding);
            else
                setDataMarkerLabel(i, label, text, x, y);
            if (label.mView != null) {
                View view = label.mView;
                PointF point = ChartDataMarkerHelper.getDataMarkerPosition(view, dataMarker, label);
                view.setX(point.x);
                view.setY(point.y);
                if (mCanCreateNewDataMarker)
                    ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
            }
        }
    }
}

package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.charts.enums.DataMarkerType;
import com.evdevex.charts.enums.LabelContent;

/**
 * Markers and value labels of one series. Sizes are in dp. Changes that move or re-word the labels
 * rebuild them on the next layout pass; the others only redraw the series' DataMarkerRenderer.
 */
public class ChartDataMarker {

    ChartSeries mSeries;
    ChartDataMarkerLabelStyle labelStyle;
    ConnectorLineStyle connectorLineStyle;
    boolean showLabel;
    boolean showMarker;
    /**
     * Label backgrounds and connector lines take the point's palette colour unless set explicitly.
     */
    boolean mUseSeriesPalette = true;
    float markerWidth = 6;
    float markerHeight = 6;
    DataMarkerType markerType = DataMarkerType.Ellipse;
    LabelContent labelContent = LabelContent.YValue;
    Paint markerFillPaint;
    Paint markerStrokePaint;
    View view;

    private final ChartStyle.OnValueChangedListener styleChanged = new ChartStyle.OnValueChangedListener() {
        @Override
        public void onValueChanged(String propertyName, boolean needLayout) {
            if (needLayout) {
                rebuildLabels();
            } else {
                redraw();
            }
        }
    };

    public ChartDataMarker(ChartSeries series) {
        mSeries = series;

        labelStyle = new ChartDataMarkerLabelStyle();
        labelStyle.mTextSize = 12;
        if (SfChart.DENSITY > 0) {
            // Applies the size to the paint now, as labels are measured before they are drawn.
            labelStyle.getTextPaint();
        }
        labelStyle.marginLeft = 5;
        labelStyle.marginTop = 5;
        labelStyle.marginRight = 5;
        labelStyle.marginBottom = 5;
        labelStyle.valueChangedListener = styleChanged;

        connectorLineStyle = new ConnectorLineStyle();
        connectorLineStyle.valueChangedListener = styleChanged;

        markerFillPaint = new Paint();
        markerFillPaint.setAntiAlias(true);
        markerFillPaint.setStyle(Paint.Style.FILL);
        markerFillPaint.setColor(Color.GRAY);

        markerStrokePaint = new Paint();
        markerStrokePaint.setAntiAlias(true);
        markerStrokePaint.setStyle(Paint.Style.STROKE);
        markerStrokePaint.setStrokeWidth(2);
        markerStrokePaint.setColor(Color.WHITE);
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean value) {
        if (showLabel != value) {
            showLabel = value;
            rebuildLabels();
        }
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean value) {
        if (showMarker != value) {
            showMarker = value;
            rebuildLabels();
        }
    }

    public DataMarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType(DataMarkerType value) {
        if (markerType != value) {
            markerType = value;
            redraw();
        }
    }

    public float getMarkerWidth() {
        return markerWidth;
    }

    public void setMarkerWidth(float value) {
        if (markerWidth != value) {
            markerWidth = value;
            redraw();
        }
    }

    public float getMarkerHeight() {
        return markerHeight;
    }

    public void setMarkerHeight(float value) {
        if (markerHeight != value) {
            markerHeight = value;
            redraw();
        }
    }

    public LabelContent getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(LabelContent value) {
        if (labelContent != value) {
            labelContent = value;
            rebuildLabels();
        }
    }

    public ChartDataMarkerLabelStyle getLabelStyle() {
        return labelStyle;
    }

    public ConnectorLineStyle getConnectorLineStyle() {
        return connectorLineStyle;
    }

    /**
     * Repositions the existing labels on the next layout pass and redraws them.
     */
    void invalidate() {
        mSeries.updateArea();
        redraw();
    }

    /**
     * Drops the labels (and their custom views) so the next layout pass creates them again with
     * new text.
     */
    private void rebuildLabels() {
        mSeries.dataMarkerLabels.clear();
        mSeries.mCanCreateNewDataMarker = true;
        if (mSeries.mDataMarkerRenderer != null) {
            ((ViewGroup) mSeries.mDataMarkerRenderer.getView()).removeAllViews();
        }
        invalidate();
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}

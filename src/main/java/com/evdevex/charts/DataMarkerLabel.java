package com.evdevex.charts;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One data marker and its label: the point index, the text or custom view, where the marker and
 * the label are drawn, and the connector line between them. Handed to
 * ChartSeries.OnDataMarkerLabelCreatedListener when created, so the text or view can be changed.
 */
public class DataMarkerLabel {

    int mIndex;
    String mLabel;
    float mXMarPos;
    float mYMarPos;
    Paint mMarfillPaint;
    Paint mMarStrokePaint;
    float mXLblPos;
    float mYLblPos;
    Path connectorlinePath;
    Paint mConnectorLinePaint;
    View mView;

    /**
     * Index of the data point this label belongs to.
     */
    public int getIndex() {
        return mIndex;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public View getView() {
        return mView;
    }

    /**
     * A custom view shown instead of the text label.
     */
    public void setView(View view) {
        mView = view;
    }
}

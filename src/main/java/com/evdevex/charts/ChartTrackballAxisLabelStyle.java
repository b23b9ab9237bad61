package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.PointF;

import com.evdevex.charts.enums.ChartLabelAlignment;
import com.evdevex.charts.enums.Orientation;

/**
 * Style of the label that shows the trackball's x value on an axis.
 */
public class ChartTrackballAxisLabelStyle extends ChartLabelStyle {
    ChartAxis mAxis;

    ChartLabelAlignment mLabelAlignment = ChartLabelAlignment.Center;

    public ChartTrackballAxisLabelStyle() {
        setTextSize(12);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        setStrokeColor(Color.BLACK);
        setStrokeWidth(1);
        setMarginLeft(3.5f);
        setMarginTop(3.5f);
        setMarginRight(3.5f);
        setMarginBottom(3.5f);
    }

    public ChartLabelAlignment getLabelAlignment() {
        return mLabelAlignment;
    }

    public void setLabelAlignment(ChartLabelAlignment alignment) {
        mLabelAlignment = alignment;
    }

    /**
     * Centre of the label for the trackball point (x, y). Center keeps the label on the point;
     * Near puts it before the point: to the left on a horizontal axis, above it on a vertical one,
     * using the size of the last measured label.
     */
    PointF updateLabelAlignment(float x, float y) {
        if (mLabelAlignment != ChartLabelAlignment.Near || labelSize == null) {
            return new PointF(x, y);
        }
        if (mAxis != null && mAxis.mOrientation == Orientation.Horizontal) {
            return new PointF(x - labelSize.mWidth / 2, y);
        }
        return new PointF(x, y - labelSize.mHeight / 2);
    }
}

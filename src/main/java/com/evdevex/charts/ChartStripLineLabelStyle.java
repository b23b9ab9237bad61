/*
 * Holds a strip line label's text angle and its horizontal and vertical alignment, both centred by
 * default. Each setter returns early on an unchanged value, else stores it and reports it through
 * onValueChanged without asking for layout. That override tells the base listener first, then
 * reaches the chart through mAxis and invalidates its strip line renderer.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.ChartLabelAlignment;

/**
 * Text style of a strip line: rotation and placement of the text inside the strip.
 */
public class ChartStripLineLabelStyle extends ChartLabelStyle {

    /**
     * While this axis, its chart or the chart's strip line renderer is null, changes reach only
     * the base listener and the strip lines are not redrawn.
     */
    ChartAxis mAxis;
    float mAngle;
    ChartLabelAlignment mHorizontalLabelAlignment = ChartLabelAlignment.Center;
    ChartLabelAlignment mVerticalLabelAlignment = ChartLabelAlignment.Center;

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        // Returning on an equal angle avoids a listener call and a redraw.
        if (mAngle == angle) {
            return;
        }
        mAngle = angle;
        onValueChanged("ChartStripLineLabelStyle.angle", false);
    }

    public ChartLabelAlignment getHorizontalLabelAlignment() {
        return mHorizontalLabelAlignment;
    }

    public void setHorizontalLabelAlignment(ChartLabelAlignment alignment) {
        if (mHorizontalLabelAlignment == alignment) {
            return;
        }
        mHorizontalLabelAlignment = alignment;
        onValueChanged("ChartStripLineLabelStyle.horizontalLabelAlignment", false);
    }

    public ChartLabelAlignment getVerticalLabelAlignment() {
        return mVerticalLabelAlignment;
    }

    public void setVerticalLabelAlignment(ChartLabelAlignment alignment) {
        if (mVerticalLabelAlignment == alignment) {
            return;
        }
        mVerticalLabelAlignment = alignment;
        onValueChanged("ChartStripLineLabelStyle.verticalLabelAlignment", false);
    }

    /**
     * The axis listener only redraws axes and grid lines, so the strip lines are redrawn here.
     */
    @Override
    void onValueChanged(String propertyName, boolean needLayout) {
        super.onValueChanged(propertyName, needLayout);
        if (mAxis != null && mAxis.mSfChart != null && mAxis.mSfChart.mChartStripLinesRenderer != null) {
            mAxis.mSfChart.mChartStripLinesRenderer.invalidate();
        }
    }
}

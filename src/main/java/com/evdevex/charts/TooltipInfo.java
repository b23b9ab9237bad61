package com.evdevex.charts;

import android.graphics.RectF;

/**
 * Data for one tooltip: its series, the point and index it shows, where it is drawn, and its text.
 */
class TooltipInfo {
    ChartSeries mSeries;
    /**
     * The index of the datapoint at which this tooltip displayed
     */
    int mDataPointIndex;
    ChartDataPoint mChartDataPoint;
    /**
     * The X position of the bounds at which this tooltip rendered
     */
    float mXPosition;
    /**
     * The Y position of the bounds at which this tooltip rendered
     */
    float mYPosition;
    /**
     * The label text which will display within the tooltip
     */
    String mLabel;

    /**
     * holds the size and location of tooltip
     */
    RectF mLabelRect;
}

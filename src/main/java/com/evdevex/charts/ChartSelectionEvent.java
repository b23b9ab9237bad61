/*
 * Holds the data passed with a chart selection change: the previous and current data point
 * indices, both -1 until set, plus the selected series and segment. Public getters read these
 * values, while package-level setters write them and return early when the new value equals the
 * stored one.
 */
package com.evdevex.charts;

/**
 * Represents the event args for a chart selection change.
 *
 */
public class ChartSelectionEvent {
    int mPreviousSelectedIndex = -1;

    int mSelectedDataPointIndex = -1;

    ChartSeries mSelectedSeries;

    ChartSegment mSelectedSegment;

    public int getPreviousSelectedIndex() {
        return mPreviousSelectedIndex;
    }

    void setPreviousSelectedIndex(int value) {
        if (mPreviousSelectedIndex == value)
            return;
        mPreviousSelectedIndex = value;
    }

    public int getSelectedDataPointIndex() {
        return mSelectedDataPointIndex;
    }

    void setSelectedDataPointIndex(int value) {
        if (mSelectedDataPointIndex == value)
            return;
        mSelectedDataPointIndex = value;
    }

    public ChartSeries getSelectedSeries() {
        return mSelectedSeries;
    }

    /**
     * The early return compares references, so a distinct series object replaces the stored one
     * even if it is equal.
     */
    void setSelectedSeries(ChartSeries value) {
        if (mSelectedSeries == value)
            return;
        mSelectedSeries = value;
    }

    public ChartSegment getSelectedSegment() {
        return mSelectedSegment;
    }

    void setSelectedSegment(ChartSegment value) {
        if (mSelectedSegment == value)
            return;
        mSelectedSegment = value;
    }
}

/*
 * Shared base for stacked series. It keeps per-point lower and upper stacked bounds, a stroke
 * colour, and a grouping label whose change resets the chart's side-by-side and stacking state. A
 * data change reallocates the bounds and marks every stacking series in the chart for segment
 * rebuild.
 */
package com.evdevex.charts;

public abstract class StackingSeriesBase extends XyDataSeries {

    /**
     * Reallocated as zero-filled arrays of length mDataCount whenever data changes, then read by
     * index per point.
     */
    double[] bottomValues;
    double[] topValues;

    public void setStrokeColor(int value) {
        if (strokeColor == value) {
            return;
        }

        this.strokeColor = value;
        this.onColorChanged();
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * Get the grouping label.
     *
     * @return String
     */
    public String getGroupingLabel() {
        return mGroupingLabel;
    }

    String mGroupingLabel;

    /**
     * Sets the grouping label used to group stacked series.
     *
     * @param value String
     */
    public void setGroupingLabel(String value) {
        if (mGroupingLabel != value) {
            mGroupingLabel = value;
            if (mArea != null) {
                // Resetting these makes the chart recompute side-by-side positions and stacked
                // values. Every visible series then rebuilds its segments on the scheduled update.
                mArea.sideBySideSeriesPosition = null;
                mArea.stackingValuesCalculated = false;
                for (ChartSeries series : mArea.mVisibleSeries) {
                    series.mSegmentsCreated = false;
                }

                mArea.scheduleUpdateArea();
            }
        }

    }

    @Override
    protected void onDataChanged() {
        // The new arrays match the new point count. Every stacking series in the chart is then
        // marked for rebuild, since one series' data can change the stacks that others sit on.
        bottomValues = new double[mDataCount];
        topValues = new double[mDataCount];
        SfChart area = mArea;
        if (area != null) {
            for (ChartSeries series : area.mVisibleSeries) {
                if (series instanceof StackingSeriesBase) {
                    series.mSegmentsCreated = false;
                }
            }
        }
        super.onDataChanged();
    }

    @Override
    protected float getMarkerYPos(int pointIndex, double doubleVal){
        // Ignores the passed value and anchors the marker on the top of the stack.
        return super.getMarkerYPos(pointIndex, topValues[pointIndex]);
    }
}

package com.evdevex.charts;

import android.view.MotionEvent;

import com.evdevex.charts.enums.Visibility;

import java.util.List;

/**
 * An abstract base class for the accumulation series.
 * Accumulation charts are circular charts which represent the data
 * in the form of circular slices like Pie and Doughnut series. Most of the
 * properties of accumulation charts are bound to its accumulation series.
 */
public abstract class AccumulationSeries extends ChartSeries {

    /**
     * -1 means no data point is exploded.
     */
    int mExplodeIndex = -1;

    boolean mExplodeAll;

    /**
     * Whether data points are exploded on touch.
     */
    private boolean mExplodeOnTouch = false;

    /**
     * These hold the touch-down position, which onTouchUp uses to tell a tap from a drag.
     */
    private float previousX, previousY;

    /**
     * Gets or sets the stroke color  of accumulation series.
     *
     * @return int
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Gets or sets the stroke color   of accumulation series.
     *
     * @param value The stroke color of accumulation series.
     */
    public void setStrokeColor(int value) {
        if (strokeColor == value) {
            return;
        }

        strokeColor = value;
        onColorChanged();
    }

    /**
     * Gets or sets the index of the data point(pie/doughnut) to be exploded.
     *
     * @return int
     * @default -1
     */
    public int getExplodeIndex() {
        return mExplodeIndex;
    }

    /**
     * Gets or sets the index of the data point(pie/doughnut) to be exploded.
     *
     * @param value The explode index of accumulation series.
     */
    public void setExplodeIndex(int value) {

        if (mExplodeIndex == value) {
            return;
        }

        // An equal value returns early above, so re-layout happens only on a real change.
        mExplodeIndex = value;
        updateArea();
    }

    /**
     * Gets or sets the value of Explode All.
     *
     * @return boolean
     * @default false
     */
    public boolean isExplodeAll() {
        return mExplodeAll;
    }

    /**
     * Gets or sets the value of Explode All.
     *
     * @param value The boolean value for explode all.
     */
    public void setExplodeAll(boolean value) {

        if (mExplodeAll == value) {
            return;
        }

        mExplodeAll = value;
        updateArea();
    }

    /**
     * Allow to explode the accumulation chart items on touch actions.
     *
     * @param isExplodeOnTouch Boolean
     * @default false
     */
    public void setExplodableOnTouch(boolean isExplodeOnTouch) {
        if (mExplodeOnTouch == isExplodeOnTouch) {
            return;
        }

        mExplodeOnTouch = isExplodeOnTouch;
        updateArea();
    }

    /**
     * Gets the value of Explode on Touch
     * Allow to explode the accumulation chart items on touch actions.
     *
     * @return boolean
     */
    public boolean isExplodableOnTouch() {
        return mExplodeOnTouch;
    }

    /**
     * Get YValues bounded with accumulation series
     *
     * @return double array of Y values.
     */
    double[] getYValues() {
        // Returns null when no data manager is attached, so callers must handle null.
        if (mChartDataManager != null) {
            return mChartDataManager.yValues;
        }
        return null;
    }

    @Override
    protected void onDataChanged() {
        // The legend item is added before the base data handling, and only while the legend is
        // visible.
        if (mArea != null && mArea.mLegend != null) {
            if (mArea.mLegend.mVisibility == Visibility.Visible) {
                mArea.mLegend.addLegendItem(-1, this);
            }
        }

        super.onDataChanged();
    }

    @Override
    void onTouchDown(MotionEvent event) {
        previousX = event.getX();
        previousY = event.getY();
    }

    @Override
    void onTouchUp(MotionEvent event) {
        // A touch counts as a tap only if it moved at most 35 density-scaled pixels on each axis.
        // At density 2 that is 70 pixels.
        if (isExplodableOnTouch() && Math.abs(event.getX() - previousX) <= 35 * SfChart.DENSITY &&
                Math.abs(event.getY() - previousY) <= 35 * SfChart.DENSITY) {
            int index = getDataPointIndex(event.getX(), event.getY());
            if (index < 0) {
                return;
            }

            // Tapping the exploded point again clears the explosion. Tapping another point moves
            // the explosion to it.
            if (index != mExplodeIndex) {
                mExplodeIndex = index;
            } else {
                mExplodeIndex = -1;
            }

            updateArea();
        }
    }

    @Override
    TooltipInfo getTooltipInfo(float xPosition, float yPosition, ChartTooltipBehavior tooltipBehavior) {
        ChartDataPoint dataPoint;
        int index = getTooltipIndex(xPosition, yPosition);
        if (index < 0) {
            return null;
        }

        // The data source is treated as a list of ChartDataPoint. A point with a null y value
        // shows no tooltip.
        dataPoint = ((List<ChartDataPoint>) getDataSource()).get(index);
        if (dataPoint.yValue == null) {
            return null;
        }

        double yValue = dataPoint.yValue.doubleValue();
        String labelYValue = tooltipBehavior.getFormattedValue(yValue);

        TooltipInfo tooltipInfo = new TooltipInfo();
        tooltipInfo.mSeries = this;
        tooltipInfo.mXPosition = xPosition;
        tooltipInfo.mYPosition = yPosition;
        tooltipInfo.mDataPointIndex = index;
        tooltipInfo.mLabel = labelYValue;
        tooltipInfo.mChartDataPoint = dataPoint;

        calculateTooltipRect(tooltipInfo, tooltipBehavior);

        return tooltipInfo;
    }
}

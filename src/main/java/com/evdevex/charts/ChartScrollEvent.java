package com.evdevex.charts;

/**
 * Provides information about the scrolling operation in the SfChart control.
 * 
 */
public class ChartScrollEvent
{
    /**
     * The axis associated with the specified event.
     */
    ChartAxis chartAxis;

    /**
     * The scrolling position of the axis.
     */
    float zoomPosition;

    /**
     * 
     * Specifies whether the scroll action associated with the event can be canceled.
     */
    boolean cancel;

    /**
     * The axis being scrolled. It is set only within the package.
     */
    public ChartAxis getChartAxis()
    {
        return chartAxis;
    }

    /**
     * Gets or sets a value that indicates whether the scroll action must be canceled.
     * 
     * @param cancel
     *            boolean value
     */
    public void setCancel(boolean cancel)
    {
        // Setting the current value again does nothing.
        if (this.cancel == cancel)
            return;

        this.cancel = cancel;
    }

    /**
     * The scroll is to be abandoned when a handler has set this to true.
     */
    public boolean isCancel()
    {
        return cancel;
    }

    public float getZoomPosition()
    {
        return zoomPosition;
    }
}

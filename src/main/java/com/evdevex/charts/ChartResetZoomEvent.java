package com.evdevex.charts;

/**
 * Provides information about an axis whose zoom is reset in the SfChart control: the zoom factor
 * and position it had before the reset.
 */
public class ChartResetZoomEvent {
    ChartAxis chartAxis;

    float previousZoomFactor;

    float previousZoomPosition;

    public ChartAxis getChartAxis() {
        return chartAxis;
    }

    public float getPreviousZoomFactor() {
        return previousZoomFactor;
    }

    public float getPreviousZoomPosition() {
        return previousZoomPosition;
    }
}

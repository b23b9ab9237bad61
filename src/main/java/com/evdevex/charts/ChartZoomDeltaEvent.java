package com.evdevex.charts;

/**
 * Provides information about each zooming step in the SfChart control: the zoom factor and
 * position of the axis before the step and the values the step is about to apply.
 */
public class ChartZoomDeltaEvent {
    ChartAxis chartAxis;

    float previousZoomFactor;

    float previousZoomPosition;

    float currentZoomFactor;

    float currentZoomPosition;

    boolean cancel;

    public ChartAxis getChartAxis() {
        return chartAxis;
    }

    public float getPreviousZoomFactor() {
        return previousZoomFactor;
    }

    public float getPreviousZoomPosition() {
        return previousZoomPosition;
    }

    public float getCurrentZoomFactor() {
        return currentZoomFactor;
    }

    public float getCurrentZoomPosition() {
        return currentZoomPosition;
    }

    /**
     * A cancelled step is not applied to the axis.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}

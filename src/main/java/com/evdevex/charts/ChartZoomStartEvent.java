package com.evdevex.charts;

/**
 * Provides information about the start of a zooming operation in the SfChart control.
 */
public class ChartZoomStartEvent {
    ChartAxis chartAxis;

    float currentZoomFactor;

    float currentZoomPosition;

    boolean cancel;

    public ChartAxis getChartAxis() {
        return chartAxis;
    }

    public float getCurrentZoomFactor() {
        return currentZoomFactor;
    }

    public float getCurrentZoomPosition() {
        return currentZoomPosition;
    }

    /**
     * A cancelled start turns off pinch zooming of the axis until the gesture ends.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}

package com.evdevex.charts;

/**
 * Provides information about the end of a zooming operation in the SfChart control.
 */
public class ChartZoomEvent {
    ChartAxis chartAxis;

    float currentZoomFactor;

    float currentZoomPosition;

    public ChartAxis getChartAxis() {
        return chartAxis;
    }

    public float getCurrentZoomFactor() {
        return currentZoomFactor;
    }

    public float getCurrentZoomPosition() {
        return currentZoomPosition;
    }
}

package com.evdevex.charts;

import android.graphics.RectF;

/**
 * Provides the selection rectangle of a selection zooming operation in the SfChart control.
 */
public class ChartSelectionZoomEvent {
    RectF zoomRect;

    public RectF getZoomRect() {
        return zoomRect;
    }
}

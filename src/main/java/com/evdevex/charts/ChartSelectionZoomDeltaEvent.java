package com.evdevex.charts;

/**
 * Represents the event args when a cursor selection applies zooming in a chart.
 */
public class ChartSelectionZoomDeltaEvent extends ChartSelectionZoomEvent {

    /**
     * Defaults to false. A handler sets it, and it is read back through isCancel.
     */
    boolean cancel;

    public void setCancel(boolean value) {
        if (cancel == value)
            return;
        cancel = value;
    }

    public boolean isCancel() {
        return cancel;
    }
}

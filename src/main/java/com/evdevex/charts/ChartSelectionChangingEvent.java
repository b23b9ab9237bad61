package com.evdevex.charts;

/**
 * Cancel is false by default. Setting it to true in a listener makes
 * raiseSelectionChangingListener return false, which skips the selection update and the changed
 * event.
 */
public class ChartSelectionChangingEvent extends ChartSelectionEvent
{
    /**
     * Specifies whether a selection is canceled or not. 
     * If set to true, then it cancels the selection. 
     * Otherwise, the selection is not canceled.
     */
    boolean mCancel;

    /**
     * Get or set a value that indicates whether the selection of the data point must be canceled.
     * 
     * @return boolean
     */
    public boolean isCancel()
    {
        return mCancel;
    }

    /**
     * Get or set a value that indicates whether the selection of data point must be canceled.
     * 
     * @param cancel
     *        boolean
     */
    public void setCancel(boolean cancel)
    {
        // Setting the current value again does nothing.
        if (this.mCancel == cancel)
            return;
        this.mCancel = cancel;
    }
    
}

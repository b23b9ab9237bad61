package com.evdevex.charts;

import java.util.Date;

public class ActualRangeChangedEvent {

    /**
     * Gets the actual visibleMinimum of the axis range being changed.
     *
     * @returns Actual visibleMinimum.
     */
    Object visibleMinimum;
    /**
     * Gets the actual visibleMaximum of the axis range being changed.
     *
     * @returns Actual visibleMaximum.
     */
    Object visibleMaximum;
    /**
     * Gets the actual minimum of the axis range being changed.
     *
     * @returns Actual minimum.
     */
    Object actualMinimum;
    /**
     * Gets the actual maximum of the axis range being changed.
     *
     * @returns Actual maximum.
     */
    Object actualMaximum;
    ChartAxis axis;

    public Object getVisibleMinimum() {
        return visibleMinimum;
    }

    public void setVisibleMinimum(Object visibleMinimum) {
        this.visibleMinimum = getConvertedObject(visibleMinimum);
    }

    public Object getVisibleMaximum() {
        return visibleMaximum;
    }

    public void setVisibleMaximum(Object visibleMaximum) {
        this.visibleMaximum = getConvertedObject(visibleMaximum);
    }

    public Object getActualMinimum() {
        return actualMinimum;
    }

    public void setActualMinimum(Object actualMinimum) {
        this.actualMinimum = getConvertedObject(actualMinimum);
    }

    public Object getActualMaximum() {
        return actualMaximum;
    }

    public void setActualMaximum(Object actualMaximum) {
        this.actualMaximum = getConvertedObject(actualMaximum);
    }

    public ActualRangeChangedEvent(ChartAxis axis) {
        this.axis = axis;
    }

    DoubleRange getActualRange() {
        return new DoubleRange(toDouble(actualMinimum), toDouble(actualMaximum));
    }

    /**
     * On a DateTimeAxis the object must be a Date and yields its epoch milliseconds; otherwise its
     * string form must parse as a double, and null throws.
     */
    double toDouble(Object obj) {
        if (axis instanceof DateTimeAxis) {
            Date date = (Date) obj;
            return date.getTime();
        } else {
            return Double.parseDouble(obj.toString());
        }
    }

    /**
     * Only Double inputs are converted; on a DateTimeAxis the double is read as milliseconds and
     * truncated, e.g. 1500.7 becomes Date(1500).
     */
    Object getConvertedObject(Object obj) {
        if (!(obj instanceof Double)) {
            return obj;
        }

        if (axis instanceof DateTimeAxis) {
            return new Date((long) Double.parseDouble(obj.toString()));
        } else {
            return obj;
        }
    }

    DoubleRange getVisibleRange() {

        // Neither visible bound set means no visible range override.
        if (visibleMinimum == null && visibleMaximum == null) {
            return DoubleRange.getEmpty();
        }

        double min, max;

        // A one-sided visible range borrows the other end from the actual range.
        if (visibleMaximum == null) {
            min = toDouble(visibleMinimum);
            max = toDouble(actualMaximum);
        } else if (visibleMinimum == null) {
            min = toDouble(actualMinimum);
            max = toDouble(visibleMaximum);
        } else {
            min = toDouble(visibleMinimum);
            max = toDouble(visibleMaximum);
        }

        DoubleRange actualRange = getActualRange();

        // Clamp into the actual range, e.g. visible 2..20 with actual 0..10 gives 2..10.
        if (min < actualRange.getStart()) {
            min = actualRange.getStart();
        }

        if (max > actualRange.getEnd()) {
            max = actualRange.getEnd();
        }

        // A zero-width range is widened by one unit, e.g. 5..5 becomes 5..6.
        if (min == max) {
            max += 1;
        }

        return new DoubleRange(min, max);
    }
}

/*
 * Lets a strip line be given by Date values and calendar interval types instead of raw numbers.
 * The setters copy the dates into the millisecond fields mActualStart and mActualRepeatUntil, and
 * they invalidate only once an axis is attached. getEnd and getPeriodStrip turn the numeric width
 * and repeat-every amounts into milliseconds through calendar arithmetic. Auto types are resolved
 * from the DateTimeAxis interval, so a monthly repeat follows real month lengths.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.DateTimeIntervalType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class contains the properties that are used to customize the appearance of date time strip lines.
 */
public class DateTimeStripLine extends ChartStripLine {

    /**
     * Kept alongside its millisecond copy in mActualStart; the setter compares by reference, so an
     * equal but distinct Date still triggers an update.
     */
    Date mStart;
    Date mRepeatUntil;
    /**
     * Auto makes getEnd and getPeriodStrip ask the axis for its interval type, and both then need
     * mAxis to be a DateTimeAxis.
     */
    DateTimeIntervalType mWidthType = DateTimeIntervalType.Auto;
    DateTimeIntervalType mRepeatEveryType = DateTimeIntervalType.Auto;

    /**
     * Gets or sets the date and time at which the strip line will start.
     */
    public Date getStart() {
        return mStart;
    }

    /**
     * Gets or sets the date and time that represents the final start position of a repeating strip line.
     */
    public Date getRepeatUntil() {
        return mRepeatUntil;
    }

    /**
     * Gets or sets the date and time interval after which the strip line will repeat.
     */
    public DateTimeIntervalType getRepeatEveryType() {
        return mRepeatEveryType;
    }

    /**
     * Gets or sets the date and time interval that represents the width of a striped line.
     */
    public DateTimeIntervalType getWidthType() {
        return mWidthType;
    }

    /**
     * start must not be null, since getTime is called on it directly.
     */
    public void setStart(Date start) {
        if (mStart == start)
            return;
        mStart = start;
        mActualStart = start.getTime();
        if (mAxis != null)
            invalidate();
    }

    /**
     * repeatUntil must not be null, since getTime is called on it directly.
     */
    public void setRepeatUntil(Date repeatUntil) {
        if (mRepeatUntil == repeatUntil)
            return;
        mRepeatUntil = repeatUntil;
        mActualRepeatUntil = repeatUntil.getTime();
        if (mAxis != null)
            invalidate();
    }

    public void setRepeatEveryType(DateTimeIntervalType repeatEveryType) {
        if (mRepeatEveryType == repeatEveryType)
            return;
        mRepeatEveryType = repeatEveryType;
        if (mAxis != null)
            invalidate();
    }

    public void setWidthType(DateTimeIntervalType widthType) {
        if (mWidthType == widthType)
            return;
        mWidthType = widthType;
        if (mAxis != null)
            invalidate();
    }

    double getEnd(double startStrip) {
        double stripEnd;
        DateTimeIntervalType sizeType = mWidthType;
        // With Auto, the axis first computes its current interval type from its actual range and
        // available size, and that type is used.
        if (mWidthType == DateTimeIntervalType.Auto) {
            DateTimeAxis dateTimeAxis = (DateTimeAxis) mAxis;
            dateTimeAxis.calculateDateTimeIntervalType(mAxis.mActualRange, mAxis.mAvailableSize);
            sizeType = dateTimeAxis.mDateTimeIntervalType;
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) startStrip);
        // mWidth is truncated to whole units, so 1.5 months adds one month; adding one month to 31
        // January lands on the last day of February because Calendar clamps the day.
        switch (sizeType) {
            case Years:
                calendar.add(Calendar.YEAR, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;

            case Months:
                calendar.add(Calendar.MONTH, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;

            case Days:
                calendar.add(Calendar.DATE, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;
            case Hours:
                calendar.add(Calendar.HOUR, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;
            case Minutes:
                calendar.add(Calendar.MINUTE, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;
            case Seconds:
                calendar.add(Calendar.SECOND, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;
            case Milliseconds:
                calendar.add(Calendar.MILLISECOND, (int) mWidth);
                stripEnd = calendar.getTimeInMillis();
                break;
            // Any type not listed gives an end of 0.
            default:
                stripEnd = 0.0;
                break;
        }
        return stripEnd;
    }

    /**
     * Unlike getEnd, this returns a duration: the milliseconds from mActualStart to mActualStart
     * plus mRepeatEvery units. A monthly repeat from 1 March therefore spans 31 days, and from 1
     * February 28 or 29.
     */
    double getPeriodStrip() {
        double width;
        DateTimeIntervalType periodType = mRepeatEveryType;
        if (mRepeatEveryType == DateTimeIntervalType.Auto) {
            DateTimeAxis dateTimeAxis = (DateTimeAxis) mAxis;
            dateTimeAxis.calculateDateTimeIntervalType(mAxis.mActualRange, mAxis.mAvailableSize);
            periodType = dateTimeAxis.mDateTimeIntervalType;
        }
        Calendar calendar = new GregorianCalendar();
        // Measured from the strip's own start, so for months and years the length of the first
        // occurrence fixes the period.
        calendar.setTimeInMillis((long) mActualStart);
        switch (periodType) {
            case Years:
                calendar.add(Calendar.YEAR, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;

            case Months:
                calendar.add(Calendar.MONTH, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;

            case Days:
                calendar.add(Calendar.DATE, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;
            case Hours:
                calendar.add(Calendar.HOUR, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;
            case Minutes:
                calendar.add(Calendar.MINUTE, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;
            case Seconds:
                calendar.add(Calendar.SECOND, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;
            case Milliseconds:
                calendar.add(Calendar.MILLISECOND, (int) mRepeatEvery);
                width = calendar.getTimeInMillis() - mActualStart;
                break;
            // Unlisted types give a period of 0.
            default:
                width = 0.0;
                break;
        }
        return width;
    }

    /**
     * Returns the calculated period unchanged.
     */
    double getActualPeriodStrip() {
        return getPeriodStrip();
    }

    double getActualEnd(double startStrip) {
        return getEnd(startStrip);
    }
}

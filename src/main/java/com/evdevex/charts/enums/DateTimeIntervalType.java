/*
 * Date-time interval unit, from Years down to Milliseconds, or Auto.
 */
package com.evdevex.charts.enums;

public enum DateTimeIntervalType {
    Auto, Years, Months, Days, Hours, Minutes, Seconds, Milliseconds
}

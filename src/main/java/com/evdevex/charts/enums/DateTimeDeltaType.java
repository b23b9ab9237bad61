/*
 * Date-time delta unit, from Years down to Milliseconds, or Auto.
 */
package com.evdevex.charts.enums;

public enum DateTimeDeltaType {
    Auto, Years, Months, Days, Hours, Minutes, Seconds, Milliseconds
}

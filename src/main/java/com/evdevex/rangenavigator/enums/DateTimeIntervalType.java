/*
 * Lists six time units, from year down to hour, largest first.
 */
package com.evdevex.rangenavigator.enums;

public enum DateTimeIntervalType {
    YEAR, QUARTER, MONTH, WEEK, DAY, HOUR
}

/*
 * Date-time range padding choice: Auto, Additional or Round.
 */
package com.evdevex.charts.enums;

public enum DateTimeRangePadding {
    Auto, Additional, Round
}

/*
 * Kinds of axis values; XyDataSeries plots String x values by index.
 */
package com.evdevex.charts.enums;

public enum ChartValueType {
    None, Double, Date, String
}

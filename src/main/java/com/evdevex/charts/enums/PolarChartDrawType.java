/*
 * Polar chart draw type choice: Area or Line.
 */
package com.evdevex.charts.enums;

public enum PolarChartDrawType {
    Area, Line
}

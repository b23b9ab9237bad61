/*
 * Legend icon shapes, plus SeriesType and None.
 */
package com.evdevex.charts.enums;

public enum ChartLegendIcon {
    Rectangle, Circle, StraightLine, Cross, Diamond, Pentagon, Triangle, InvertedTriangle, SeriesType, None
}

/*
 * Exposes the resolved x and y axes and their data ranges.
 */
package com.evdevex.charts;

public interface AxisBase {

    ChartAxis getActualXAxis();

    RangeAxisBase getActualYAxis();

    DoubleRange getXRange();

    DoubleRange getYRange();

}

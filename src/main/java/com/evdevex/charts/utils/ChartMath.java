package com.evdevex.charts.utils;

/**
 * Numeric helpers of the chart.
 */
public class ChartMath {

    /**
     * The value clamped to [min, max].
     */
    public static double minMax(double value, double min, double max) {
        return value > max ? max : (value < min ? min : value);
    }
}

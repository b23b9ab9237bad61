/*
 * Data marker label placement; the switch in XyDataSeries sends Auto to drawAutoLabel.
 */
package com.evdevex.charts.enums;

public enum DataMarkerLabelPosition {
    Auto, Inner, Outer, Center
}

/*
 * Data marker placement for circular series: Inside, Outside or OutsideExtended.
 */
package com.evdevex.charts.enums;

public enum CircularSeriesDataMarkerPosition {
    Inside, Outside, OutsideExtended
}

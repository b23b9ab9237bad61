/*
 * What overlapping axis labels do: Hide, or spread over MultipleRows.
 */
package com.evdevex.charts.enums;

public enum AxisLabelsIntersectAction {
    Hide, MultipleRows
}

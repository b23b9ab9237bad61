/*
 * Two placements for an axis element: Inside or Outside.
 */
package com.evdevex.charts.enums;

public enum AxisElementPosition {
    Inside, Outside
}

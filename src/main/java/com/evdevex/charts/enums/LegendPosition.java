/*
 * Legend placement choice: Inside or Outside.
 */
package com.evdevex.charts.enums;

public enum LegendPosition {
    Inside, Outside
}

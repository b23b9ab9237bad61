/*
 * Where labels sit relative to ticks: OnTicks or BetweenTicks.
 */
package com.evdevex.charts.enums;

public enum LabelPlacement {
    OnTicks, BetweenTicks
}

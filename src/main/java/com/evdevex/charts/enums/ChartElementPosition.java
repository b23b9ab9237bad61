/*
 * Side an element sits on; drawBackground draws the tooltip pointer on the opposite edge.
 */
package com.evdevex.charts.enums;

public enum ChartElementPosition {
    Top, Bottom, Left, Right
}

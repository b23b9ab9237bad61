/*
 * Colour palette choice: None or Metro.
 */
package com.evdevex.charts.enums;

public enum ChartColorPalette {
    None, Metro
}

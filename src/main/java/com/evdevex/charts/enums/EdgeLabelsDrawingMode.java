/*
 * Edge axis labels: Shift moves them inside, Hide drops them, Center leaves them.
 */
package com.evdevex.charts.enums;

public enum EdgeLabelsDrawingMode {
    Center, Hide, Shift
}

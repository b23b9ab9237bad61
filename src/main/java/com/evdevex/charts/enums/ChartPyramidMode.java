/*
 * Pyramid mode choice: Linear or Surface.
 */
package com.evdevex.charts.enums;

public enum ChartPyramidMode {
    Linear, Surface
}

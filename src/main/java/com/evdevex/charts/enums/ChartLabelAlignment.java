/*
 * Label alignment choice: Near or Center.
 */
package com.evdevex.charts.enums;

public enum ChartLabelAlignment {
    Near, Center
}

/*
 * Label content choice: the y value or a percentage.
 */
package com.evdevex.charts.enums;

public enum LabelContent {
    YValue, Percentage
}

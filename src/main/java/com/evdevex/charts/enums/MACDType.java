/*
 * Three display choices: Both, Histogram or Line.
 */
package com.evdevex.charts.enums;

public enum MACDType {
    Both, Histogram, Line
}

/*
 * Zoom direction choice: X, Y, or XY for both.
 */
package com.evdevex.charts.enums;

public enum ZoomMode {
    X, Y, XY
}

/*
 * Orientation choice: Auto, Horizontal or Vertical.
 */
package com.evdevex.charts.enums;

public enum Orientation {
    Auto, Horizontal, Vertical
}

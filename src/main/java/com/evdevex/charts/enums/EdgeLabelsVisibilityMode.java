/*
 * Edge label visibility choice: Default, AlwaysVisible or Visible.
 */
package com.evdevex.charts.enums;

public enum EdgeLabelsVisibilityMode {
    Default, AlwaysVisible, Visible
}

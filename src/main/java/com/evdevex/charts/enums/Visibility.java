/*
 * Visibility state: Visible or Gone.
 */
package com.evdevex.charts.enums;

public enum Visibility {
    Visible, Gone
}

/*
 * Four docking sides for an element, plus Floating.
 */
package com.evdevex.charts.enums;

public enum ChartDock {
    Top, Bottom, Left, Right, Floating
}

/*
 * The eleven shapes a data marker can take.
 */
package com.evdevex.charts.enums;

public enum DataMarkerType {
    Ellipse, Cross, Square, Diamond, InvertedTriangle, Pentagon, Hexagon, Plus, Triangle, HorizontalLine, VerticalLine
}

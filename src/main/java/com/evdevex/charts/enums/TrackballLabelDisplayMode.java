/*
 * Trackball label display mode: FloatAllPoints, GroupAllPoints or NearestPoint.
 */
package com.evdevex.charts.enums;

public enum TrackballLabelDisplayMode {
    FloatAllPoints, GroupAllPoints, NearestPoint
}

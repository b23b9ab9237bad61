/*
 * Data marker position choice: Bottom, Center or Top.
 */
package com.evdevex.charts.enums;

public enum DataMarkerPosition {
    Bottom, Center, Top
}

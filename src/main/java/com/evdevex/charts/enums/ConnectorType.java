/*
 * Connector line shape: straight Line or Bezier.
 */
package com.evdevex.charts.enums;

public enum ConnectorType {
    Line, Bezier
}

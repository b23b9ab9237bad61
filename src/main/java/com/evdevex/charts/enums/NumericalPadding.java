/*
 * Numerical range padding choice: Auto, Additional, Normal or Round.
 */
package com.evdevex.charts.enums;

public enum NumericalPadding {
    Auto, Additional, Normal, Round
}

/*
 * Four constants, one for each side of a rectangle: Top, Bottom, Left and Right.
 */
package com.evdevex.charts;

public enum RectAlignment {
    Top, Bottom, Left, Right
}

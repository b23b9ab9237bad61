/*
 * The two placements a scale can take: inside or outside.
 */
package com.evdevex.rangenavigator.enums;

public enum ScalePosition {
    INSIDE, OUTSIDE
}

/*
 * The three alignments a label can take: left, center or right.
 */
package com.evdevex.rangenavigator.enums;

public enum LabelAlignment {
    LEFT, CENTER, RIGHT
}

/*
 * Tooltip animation choice: None, Fade or Pop.
 */
package com.evdevex.charts.enums;

public enum TooltipAnimation {
    None, Fade, Pop
}

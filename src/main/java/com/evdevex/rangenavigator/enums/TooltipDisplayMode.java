/*
 * Two tooltip display choices: shown always, or only on demand.
 */
package com.evdevex.rangenavigator.enums;

public enum TooltipDisplayMode {
    ALWAYS, ON_DEMAND
}

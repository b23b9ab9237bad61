package com.evdevex.charts.enums;

public enum EdgeLabelsVisibilityMode {
    AlwaysVisible, Visible
}

package com.evdevex.charts;

import android.graphics.Color;

/**
 * Colour of the legend item labels. Changes apply to the existing items at once; the label of a
 * hidden series stays grey until the series is shown again.
 */
public class ChartLegendLabelStyle {
    ChartLegend legend;

    int textColor = Color.BLACK;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        if (textColor == color)
            return;
        textColor = color;
        update();
    }

    private void update() {
        if (legend == null || legend.legendLayout == null || legend.legendLayout.legendItems == null)
            return;
        for (ChartLegendItem item : legend.legendLayout.legendItems) {
            legend.legendLayout.applyLabelStyle(item);
        }
        if (legend.area != null)
            legend.area.scheduleUpdateArea();
    }
}

package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Text size (sp), colour and typeface of the legend item labels. Changes apply to the existing
 * items at once; the label of a hidden series stays grey until the series is shown again.
 */
public class ChartLegendLabelStyle {
    ChartLegend legend;

    int textColor = Color.BLACK;

    float textSize = 12;

    Typeface typeface;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        if (textColor == color)
            return;
        textColor = color;
        update();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        if (textSize == size)
            return;
        textSize = size;
        update();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface value) {
        if (typeface == value)
            return;
        typeface = value;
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

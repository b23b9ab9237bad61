package com.evdevex.charts.utils;

import android.graphics.RectF;

/**
 * Layout helpers of the chart.
 */
public class ChartLayoutUtils {

    /**
     * The rectangle shrunk by the given thickness on each side.
     */
    public static RectF subtractThickness(RectF rect, float left, float top, float right, float bottom) {
        return new RectF(rect.left + left, rect.top + top, rect.right - right, rect.bottom - bottom);
    }
}

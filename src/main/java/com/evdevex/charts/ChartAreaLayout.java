package com.evdevex.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The plot area under the title. Its layers are laid out at its origin over its whole size; the
 * chart then moves the series layers onto the series clip rect with setX/setY.
 */
public class ChartAreaLayout extends FrameLayout {

    SfChart area;

    public ChartAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the size it gets to the chart, whose onMeasure and onLayout (updateArea) then measure
     * the axes and position the layers. A new Size is set on every change, as SfChart.onMeasure
     * compares it with the previous one by value after copying the reference.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (area == null)
            return;
        float width = getMeasuredWidth(), height = getMeasuredHeight();
        if (area.mActualSize.mWidth != width || area.mActualSize.mHeight != height)
            area.mActualSize = new Size(width, height);
    }
}

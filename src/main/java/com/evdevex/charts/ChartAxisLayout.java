package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws the axes through the cartesian or polar axis layout the chart installs.
 */
public class ChartAxisLayout extends View {

    AxisLayout axisLayout;

    public ChartAxisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (axisLayout != null)
            axisLayout.onDraw(canvas);
    }
}

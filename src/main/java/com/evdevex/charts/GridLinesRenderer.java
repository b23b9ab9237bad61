package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws the grid lines through the cartesian or polar grid layout the chart installs.
 */
public class GridLinesRenderer extends View {

    AxisLayout axisLayout;

    public GridLinesRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (axisLayout != null)
            axisLayout.onDraw(canvas);
    }
}

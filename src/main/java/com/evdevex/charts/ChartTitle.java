package com.evdevex.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The chart title, shown above the plot area. An empty title takes no space.
 */
public class ChartTitle extends TextView {

    SfChart area;

    public ChartTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured in any case, so that a later setText requests a new layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getText().length() == 0)
            setMeasuredDimension(0, 0);
    }
}

package com.evdevex.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The legend's title, shown above the legend items. An empty title takes no space.
 */
public class ChartLegendTitleView extends TextView {

    public ChartLegendTitleView(Context context) {
        super(context);
        setTextSize(14);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured in any case, so that a later setText requests a new layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getText().length() == 0)
            setMeasuredDimension(0, 0);
    }
}

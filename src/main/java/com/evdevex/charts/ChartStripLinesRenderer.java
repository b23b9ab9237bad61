package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.charts.enums.Visibility;

/**
 * View placed at the series area that draws the visible strip lines of every axis, clipped to
 * the bounds last given to setClipBounds.
 */
public class ChartStripLinesRenderer extends View implements ChartRenderer {

    SfChart sfChart;
    private RectF mClipRect;

    public ChartStripLinesRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setClipBounds(RectF clipRect) {
        mClipRect = clipRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strip lines need measured axes, and an accumulation area has none to draw against.
        if (sfChart == null || sfChart.mSeriesClipRect == null || sfChart.areaType == SfChart.NONE)
            return;
        if (mClipRect != null)
            canvas.clipRect(mClipRect);
        for (ChartAxis axis : sfChart.mAxes) {
            if (axis.mStripLines == null || axis.mArrangeRect == null)
                continue;
            for (ChartStripLine stripLine : axis.mStripLines) {
                if (stripLine.getVisibility() == Visibility.Visible)
                    stripLine.drawStripLines(canvas, axis, stripLine);
            }
        }
    }
}

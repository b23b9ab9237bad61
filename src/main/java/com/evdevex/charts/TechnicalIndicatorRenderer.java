/*
 * A view that draws every visible technical indicator of the chart it was created with, clipped to
 * a rectangle the chart supplies through setClipBounds.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.charts.enums.Visibility;

public class TechnicalIndicatorRenderer extends View implements ChartRenderer {
    private RectF mClipRect;
    SfChart sfChart;

    public TechnicalIndicatorRenderer(Context context, SfChart sfChart) {
        super(context);
        this.sfChart = sfChart;
    }

    public TechnicalIndicatorRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TechnicalIndicatorRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setClipBounds(RectF clipRect) {
        // The reference comparison only skips storing the same rectangle object again; a different
        // rectangle with equal bounds is still stored.
        if (mClipRect != clipRect) {
            mClipRect = clipRect;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mClipRect != null)
            canvas.clipRect(mClipRect);
        // Only the constructor that takes an SfChart sets this field, so a view built from XML
        // attributes draws nothing.
        if(sfChart != null) {
            for (FinancialTechnicalIndicator technicalIndicator : sfChart.mIndicators) {
                // Indicators with no data manager yet are skipped, as are hidden ones.
                if(technicalIndicator.mChartDataManager != null && technicalIndicator.getVisibility() == Visibility.Visible)
                    technicalIndicator.onDraw(canvas);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

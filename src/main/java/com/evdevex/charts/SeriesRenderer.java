package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * View that draws the segments of one series inside the series clip rect. While the series
 * animates, every segment gets the animator's current value.
 */
class SeriesRenderer extends View implements ChartRenderer {

    private final ChartSeries mSeries;
    private RectF mClipRect;

    SeriesRenderer(Context context, ChartSeries series) {
        super(context);
        mSeries = series;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setClipBounds(RectF clipRect) {
        mClipRect = clipRect;
    }

    /**
     * Each animation frame invalidates this view (ChartSeries.updateAnimation), and so does
     * SfChart.updateArea after it rebuilds the segments, so the value reaches the segments here.
     */
    @Override
    public void invalidate() {
        updateAnimationValue();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        SfChart area = mSeries.mArea;
        if (area == null || area.mSeriesClipRect == null)
            return;
        // The view sits at the clip rect's top-left corner, so the clip rect starts at 0, 0 here.
        canvas.clipRect(mClipRect != null ? mClipRect
                : new RectF(0, 0, area.mSeriesClipRect.width(), area.mSeriesClipRect.height()));
        for (ChartSegment segment : mSeries.mChartSegments) {
            canvas.save();
            segment.onDraw(canvas);
            canvas.restore();
        }
    }

    private void updateAnimationValue() {
        // invalidate() can run from the View constructor, before mSeries is set.
        if (mSeries == null || mSeries.mChartSegments == null)
            return;
        ChartAnimator animator = mSeries.mAnimation;
        // While running, the animator's own value: an ObjectAnimator calls its update listeners
        // before it sets the value on ChartAnimator, so that one lags a frame behind.
        float value = animator == null ? 1f : animator.mAnimator != null
                ? (Float) animator.mAnimator.getAnimatedValue() : animator.getAnimationValue();
        for (ChartSegment segment : mSeries.mChartSegments)
            segment.mAnimationValue = value;
    }
}

package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Base of the funnel and pyramid bands. Subclasses build path in onLayout; it is drawn here.
 */
public abstract class TriangularSegment extends ChartSegment {

    TriangularSeries mSeries;
    Path path;
    float tooltipX;
    float tooltipY;

    private final RectF mBounds = new RectF();

    @Override
    public void onDraw(Canvas canvas) {
        if (path == null)
            return;
        // A band of zero height (a NaN or zero point) would still show its stroke as a line.
        path.computeBounds(mBounds, true);
        if (mBounds.height() <= 0)
            return;
        canvas.drawPath(path, getFillPaint());
        if (mStrokeWidth > 0 && mStrokeColor != 0)
            canvas.drawPath(path, getStrokePaint());
    }
}

/*
 * Lays out one pyramid band as a trapezoid whose horizontal inset is half of one minus the
 * proportional y, so the shape narrows to a point at y 0 and reaches full width at y 1. setData
 * stores the proportional top and height, and onLayout turns them into a pixel path, a label
 * anchor, a half-height and a tooltip point. hitTest uses the path built by onLayout, so layout
 * has to run first.
 */
package com.evdevex.charts;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class PyramidSegment extends TriangularSegment {

    /**
     * Proportional top of the band, from 0 at the top of the area to 1 at the bottom.
     */
    double mCurrY;
    double mHeight;
    float mExplodeOffset;
    float mLabelX;
    float mLabelY;
    float mHalfHeight;

    /**
     * @param y      y value which is already converted to proportional value
     * @param height height value which is already converted to proportional value
     * @param explodeOffset Explode offset in pixel
     */
    public void setData(double y, double height, float explodeOffset) {
        mCurrY = y;
        mHeight = height;
        mExplodeOffset = explodeOffset;
    }

    @Override
    public void onLayout() {
        int explodeIndex = mSeries.mExplodeIndex;
        int segmentIndex = mSeries.mChartSegments.indexOf(this);
        float top = (float) mCurrY;
        float bottom = (float) (mCurrY + mHeight);
        // With y 0.2 and height 0.3, bottom is 0.5, topRadius 0.4 and bottomRadius 0.25; at width
        // 200 the top edge runs from 80 to 120 and the bottom edge from 50 to 150.
        float topRadius = 0.5f * (1 - (float) mCurrY);
        float bottomRadius = 0.5f * (1 - bottom);
        float actualWidth, actualHeight;
        actualWidth = mSeries.mArea.mAvailableSize.mWidth;
        actualHeight = mSeries.mArea.mAvailableSize.mHeight;
        RectF bounds = new RectF(0, 0, actualWidth, actualHeight);

        // Only the exploded segment moves, shifted right by the series explode offset times the
        // screen density.
        if (segmentIndex == explodeIndex)
            bounds.offset(mSeries.mExplodeOffset * SfChart.DENSITY, 0);

        path = new Path();
        path.moveTo(bounds.left + topRadius * bounds.width(), bounds.top + top * bounds.height()); // Top left
        path.lineTo(bounds.left + (1 - topRadius) * bounds.width(), bounds.top + top * bounds.height()); // Top right
        path.lineTo(bounds.left + (1 - bottomRadius) * bounds.width(), bounds.top + bottom * bounds.height()); // Bottom right
        path.lineTo(bounds.left + bottomRadius * bounds.width(), bounds.top + bottom * bounds.height()); // Bottom left
        path.close();
        // The label anchor is the band's centre, and mHalfHeight is half its pixel height.
        mLabelX = bounds.left + bounds.width() / 2;
        mLabelY = bounds.top + (top + bottom) * bounds.height() / 2;
        mHalfHeight = ((bottom - top) * bounds.height()) / 2;

        RectF seriesBounds = mSeries.mArea.getSeriesBounds();
        tooltipX = mLabelX + seriesBounds.left;
        // The tooltip sits at the centre of the band's top edge in view coordinates.
        tooltipY = bounds.top + top * bounds.height() + seriesBounds.top;
    }

    @Override
    protected int hitTest(float xPos, float yPos) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // The region is limited to the path's bounds, and coordinates are truncated to whole
        // pixels before the contains test.
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        if (region.contains((int) xPos, (int) yPos)) {
            return mSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }
}

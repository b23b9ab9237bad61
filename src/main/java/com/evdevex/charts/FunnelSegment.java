/*
 * Lays out one slice of a funnel as a closed path whose sides narrow linearly from full width at
 * the top of the area to a point at the bottom, held at a minimum width near the neck. setData
 * stores the slice's span as fractions of the area height, and onLayout must run before hitTest or
 * any label position is read, since it builds the path and the label and tooltip positions from
 * the series' available size.
 */
package com.evdevex.charts;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The Class FunnelSegment.
 */
public class FunnelSegment extends TriangularSegment {

    float mTop;

    float mBottom;

    /**
     * Horizontal inset of the top edge on each side, as a fraction of the area width; it is half
     * of mTop, so the width at height fraction t is 1 - t.
     */
    float mTopRadius;

    float mBottomRadius;

    float mExplodeOffset;

    float mMinimumWidth;

    float mLabelX;

    float mLabelY;

    float mHalfHeight;

    float mWidthLabelBottomY;

    /**
     * Sets the data.
     *
     * @param top     the top
     * @param height  the height
     * @param explode the explode
     * @param minW    the min w
     */
    public void setData(float top, float height, float explode, float minW) {
        mTop = top;
        mBottom = top + height;
        mTopRadius = top / 2;
        mBottomRadius = (top + height) / 2;
        mExplodeOffset = explode;
        mMinimumWidth = minW;
    }

    @Override
    public void onLayout() {
        int explodeIndex = mSeries.mExplodeIndex;
        int index = mSeries.mChartSegments.indexOf(this);
        final Size size = mSeries.mArea.mAvailableSize;
        final float seriesWidth = size.mWidth;
        final float seriesHeight = size.mHeight;
        RectF rect = new RectF(0, 0, seriesWidth, seriesHeight);
        if (index == explodeIndex) {
            // The exploded slice shifts right by the series' offset, not by the value stored in
            // setData.
            rect.offset(mSeries.mExplodeOffset * SfChart.DENSITY, 0);
        }

        // Inset at which the slice width equals the minimum width; insets past it are clamped,
        // giving a straight neck.
        float minRatio = 0.5f * (1 - this.mMinimumWidth / rect.width());
        // True only when the neck boundary falls inside the slice, so two extra corner points are
        // needed where the slanted sides turn vertical.
        boolean isXor = this.mTopRadius >= minRatio ^ this.mBottomRadius > minRatio;

        // Height fraction where the inset reaches minRatio, which works out to 2 * minRatio; for
        // example, width 300 and minimum 30 give minRatio 0.45, so the corners sit at 0.9 and x
        // runs from 135 to 165.
        float y = minRatio * (this.mBottom - this.mTop) / (this.mBottomRadius - this.mTopRadius);
        float radiusTop = Math.min(this.mTopRadius, minRatio);
        float radiusBottom = Math.min(this.mBottomRadius, minRatio);

        path = new Path();
        path.moveTo(rect.left + radiusTop * rect.width(), rect.top + this.mTop * rect.height());
        path.lineTo(rect.left + (1 - radiusTop) * rect.width(), rect.top + this.mTop * rect.height());
        if (isXor) {
            path.lineTo(rect.left + (1 - minRatio) * rect.width(), rect.top + y * rect.height());
        }
        path.lineTo(rect.left + (1 - radiusBottom) * rect.width(), rect.top + this.mBottom * rect.height());
        path.lineTo(rect.left + radiusBottom * rect.width(), rect.top + this.mBottom * rect.height());
        if (isXor) {
            path.lineTo(rect.left + minRatio * rect.width(), rect.top + y * rect.height());
        }
        path.close();

        this.mLabelX = rect.left + rect.width() / 2;
        this.mLabelY = rect.top + (this.mTop + this.mBottom) * rect.height() / 2;

        final RectF seriesBounds = this.mSeries.mArea.getSeriesBounds();
        tooltipX = this.mLabelX + seriesBounds.left;
        tooltipY = rect.top + this.mTop * rect.height() + seriesBounds.top;

        this.mHalfHeight = (this.mBottom - this.mTop) * rect.height() / 2;
        // Pixel half height and bottom edge, read by the series to place labels and connector
        // starts.
        this.mWidthLabelBottomY = rect.top + this.mBottom * rect.height();
    }

    @Override
    protected int hitTest(float xPos, float yPos) {
        final RectF rect = new RectF();
        path.computeBounds(rect, true);
        final Region clip = new Region();
        // The path is turned into a region limited to its own bounds so the point test follows the
        // slanted outline; coordinates are truncated to whole pixels.
        clip.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        if (clip.contains((int) xPos, (int) yPos)) {
            return mSeries.getChartSegments().indexOf(this);
        } else {
            return -1;
        }
    }
}

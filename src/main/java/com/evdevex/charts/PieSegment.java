/*
 * Holds one pie slice's start angle, sweep and value, and on layout derives from its series the
 * radius and centre, a drawing square shifted outward when exploded, and tooltip and label points
 * at the slice's mid angle. Drawing redoes the layout and then draws a wedge. The wedge's start
 * moves from the series start angle toward the slice's own start, and its sweep scales by the
 * animation value. A hit needs a point within the radius and inside the slice's angular range. A
 * NaN value skips layout, drawing and hit testing.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;

/**
 * One slice of a pie. Angles are in degrees.
 */
public class PieSegment extends ChartSegment {

    /**
     * Must be set before onLayout, onDraw or hitTest, since all of them read the series.
     */
    CircularSeries series;
    RectF mActualBounds;
    RectF mCurrentBounds;
    float mStartAngle;
    float mSweepAngle;
    float yValue;
    float mRadius;
    float centerX;
    float centerY;
    // Mid angle of the slice, in radians.
    float centerAngle;
    float tooltipX;
    float tooltipY;
    float labelX;
    float labelY;

    public PieSegment() {
        mActualBounds = new RectF();
        mCurrentBounds = new RectF();
    }

    public void setData(float startAngle, float sweepAngle, float yValue) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
        this.yValue = yValue;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public float getEndAngle() {
        return mSweepAngle;
    }

    @Override
    public void onLayout() {
        if (!Double.isNaN(yValue))
            updatePosition();
    }

    /**
     * mActualBounds is the square of the pie, mCurrentBounds the same square moved out when the
     * slice is exploded. Labels sit on the arc, or halfway to the centre for Inside markers.
     */
    void updatePosition() {
        // Half the smaller available side times the circular coefficient: 400 by 300 with
        // coefficient 0.8 gives 300 × 0.8 / 2 = 120.
        mRadius = Math.min(series.mArea.mAvailableSize.mWidth, series.mArea.mAvailableSize.mHeight)
                * series.mCircularCoefficient / 2;
        centerX = series.center.x;
        centerY = series.center.y;
        mActualBounds.set(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
        mCurrentBounds.set(mActualBounds);
        // Exploded when the series explodes every slice, or when this segment's position in the
        // segment list equals the explode index.
        boolean exploded = series.mExplodeAll || series.mExplodeIndex == series.mChartSegments.indexOf(this);
        float explode = 0;
        if (exploded) {
            // Follows the animated slice so an exploded slice sweeps out with the others.
            float sweep = mSweepAngle * mAnimationValue;
            series.explodeBounds(mCurrentBounds, (float) Math.toRadians(getAnimatedStart() + sweep / 2));
            explode = series.mExplodeRadius * SfChart.DENSITY;
        }
        // Tooltip and label use the final, unanimated mid angle: start 90 with sweep 60 gives 120
        // degrees.
        centerAngle = (float) Math.toRadians(mStartAngle + mSweepAngle / 2);
        float cos = (float) Math.cos(centerAngle);
        float sin = (float) Math.sin(centerAngle);
        RectF seriesBounds = series.mArea.getSeriesBounds();
        // The tooltip sits on the arc, pushed out by the explode distance and shifted by the
        // series bounds' top-left corner; the label gets no such shift.
        tooltipX = centerX + cos * (mRadius + explode) + seriesBounds.left;
        tooltipY = centerY + sin * (mRadius + explode) + seriesBounds.top;
        series.radius = series.mDataMarkerPosition == CircularSeriesDataMarkerPosition.Inside ? mRadius / 2 : mRadius;
        labelX = centerX + cos * (series.radius + explode);
        labelY = centerY + sin * (series.radius + explode);
    }

    private float getAnimatedStart() {
        // Goes from the series start at animation value 0 to this slice's start at 1: series start
        // 0, slice start 120 and value 0.5 give 60.
        return series.mStartAngle + (mStartAngle - series.mStartAngle) * mAnimationValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (Double.isNaN(yValue))
            return;
        // Layout is redone on every frame because the explode direction follows the animated
        // angles.
        updatePosition();
        float start = getAnimatedStart();
        float sweep = mSweepAngle * mAnimationValue;
        canvas.drawArc(mCurrentBounds, start, sweep, true, getFillPaint());
        if (mStrokeWidth > 0 && mStrokeColor != 0)
            canvas.drawArc(mCurrentBounds, start, sweep, true, getStrokePaint());
    }

    @Override
    protected int hitTest(float x, float y) {
        if (Double.isNaN(yValue))
            return -1;
        // Measured from the current square's centre, so an exploded slice is hit where it is
        // drawn.
        float dx = x - mCurrentBounds.centerX();
        float dy = y - mCurrentBounds.centerY();
        if (dx * dx + dy * dy > mRadius * mRadius)
            return -1;
        // A sweep of 360 or more covers every angle, so only the radius check applies.
        if (Math.abs(mSweepAngle) < 360) {
            double angle = Math.toDegrees(Math.atan2(dy, dx));
            // Distance from the slice start in the sweep direction, folded into 0..360.
            double offset = mSweepAngle >= 0 ? angle - mStartAngle : mStartAngle - angle;
            // Java's % keeps the sign of the dividend, hence the + 360 and a second %: an angle of
            // -30 with a start of 300 gives -330, which folds to 30.
            offset = (offset % 360 + 360) % 360;
            if (offset > Math.abs(mSweepAngle))
                return -1;
        }
        // The hit result is this segment's position in the series' segment list.
        return series.getChartSegments().indexOf(this);
    }
}

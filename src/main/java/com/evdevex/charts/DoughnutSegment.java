/*
 * A ring-shaped slice of a doughnut chart. setData stores the slice's start angle, sweep angle and
 * value. onLayout and updateSegmentPath both call updatePosition, which computes the outer square
 * (mActualBounds), the inner square (mCurrentBounds), and the tooltip and label anchors.
 * updateSegmentPath then traces the outer arc forward and the inner arc backward, and onDraw
 * closes and paints that path. hitTest tests for a point inside the ring and between the slice
 * angles. A slice whose yValue is NaN is neither positioned nor drawn. Each slice overwrites the
 * shared series.radius while it is positioned.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;

public class DoughnutSegment extends PieSegment{

	Path segmentPath;
	float innerRadius;
	public DoughnutSegment()
	{
		segmentPath = new Path();
		this.mActualBounds = new RectF(0, 0, 0, 0);
		this.mCurrentBounds = new RectF(this.mActualBounds);
	}

	@Override
	public void setData(float startAngle, float sweepAngle, float yValue)
	{
		this.mStartAngle = startAngle;
		this.mSweepAngle = sweepAngle;
		// This sum equals the sweep angle when the start angle is zero or too small to change the
		// sum. In that case the sweep angle is lowered by 0.0001.
		if (this.mStartAngle + this.mSweepAngle == this.mSweepAngle)
		{
			this.mSweepAngle -= 0.0001;
		}
		this.yValue = yValue;
	}

	@Override
	public void onLayout()
	{
		super.onLayout();
		if (!Double.isNaN(yValue))
			updatePosition();
	}

	void updatePosition()
	{
		// The ring's diameter is the smaller side of the available area scaled by the series
		// coefficient; for example, a 400x300 area with coefficient 0.8 gives 240, so the radius
		// is 120.
		float actualWidth = Math.min(series.mArea.mAvailableSize.mWidth,
				series.mArea.mAvailableSize.mHeight) * series.mCircularCoefficient;
	    this.mRadius = actualWidth / 2;
	    // (2 * cx - w) / 2 equals cx - w / 2, so this is a w-by-w square centred on the series
	    // centre.
	    this.mActualBounds.set((series.center.x * 2 - actualWidth) / 2,
				(series.center.y * 2 - actualWidth) / 2,
				(series.center.x * 2 - actualWidth) / 2+actualWidth,
				(series.center.y * 2 - actualWidth) / 2+actualWidth);
	    this.mCurrentBounds.set(this.mActualBounds.left, this.mActualBounds.top, this.mActualBounds.right, this.mActualBounds.bottom);
	    centerX = mCurrentBounds.centerX();
	    centerY = mCurrentBounds.centerY();
	    // An exploded slice gets its outer bounds moved along its mid angle. The expression is (2
	    // * start + sweep) / 2 in radians, with 0.0174532925 converting degrees, and both angles
	    // are scaled by the animation value. The inner square is then recopied so that it follows
	    // the moved bounds.
	    if (series.mExplodeIndex == series.mChartSegments.indexOf(this)
				|| series.mExplodeAll)
		{
		    this.series.explodeBounds(this.mActualBounds, 
				    ((2 * (series.mStartAngle + (this.mStartAngle - series.mStartAngle) * this.mAnimationValue) *
				    	    0.0174532925f) + (this.mSweepAngle * this.mAnimationValue * 0.0174532925f)) / 2);
		    this.mCurrentBounds = new RectF(this.mActualBounds);
		}
	    // The hole radius is the doughnut coefficient times half the outer square; for example, a
	    // 240 side with coefficient 0.5 gives 60.
	    this.innerRadius = ((DoughnutSeries)series).mDoughnutCoefficient * (Math.min(this.mActualBounds.width(), this.mActualBounds.height()) / 2);
	    // mCurrentBounds is reused from here on as the square of the inner circle, around the
	    // possibly exploded centre.
	    this.mCurrentBounds.set(this.mCurrentBounds.centerX() - this.innerRadius, this.mCurrentBounds.centerY() - this.innerRadius, 
	    		this.mCurrentBounds.centerX() + this.innerRadius, this.mCurrentBounds.centerY() + this.innerRadius);
	    centerAngle = 0.0174532925f * (mStartAngle + mSweepAngle / 2);
	    this.series.radius = actualWidth / 2;
	    float radius = ((series.mChartSegments.indexOf(this) == series.getExplodeIndex()) || series.mExplodeAll)
			    ? this.series.radius + this.series.mExplodeRadius
			    : this.series.radius;
	    // Only the tooltip point is shifted by the series bounds offset; the label point stays
	    // relative to the segment centre.
	    tooltipX = centerX + (float)Math.cos(centerAngle) * radius + this.series.mArea.getSeriesBounds().left;
	    tooltipY = centerY + (float)Math.sin(centerAngle) * radius + this.series.mArea.getSeriesBounds().top;
	    // For inner labels the radius becomes w / 4 + inner / 2, the midpoint between the outer
	    // and inner radius; for example, 240 and 60 give 90.
	    if (this.series.mDataMarkerPosition == CircularSeriesDataMarkerPosition.Inside)
			this.series.radius = (actualWidth / 4) + (this.innerRadius / 2);
	    radius = ((series.mChartSegments.indexOf(this) == series.getExplodeIndex())
			    || series.mExplodeAll) ? this.series.radius + this.series.mExplodeRadius * SfChart.DENSITY
			    : this.series.radius;
	    labelX = centerX + (float)Math.cos(centerAngle) * radius;
	    labelY = centerY + (float)Math.sin(centerAngle) * radius;
	}
	
	void updateSegmentPath()
	{
		segmentPath.reset();
		// Both angles grow with the animation value. At 0 the slice sits at the series start with
		// zero sweep, and at 1 it has its own start and sweep.
		float startAngle = series.mStartAngle + (this.mStartAngle - series.mStartAngle) * this.mAnimationValue;
		float endAngle = this.mSweepAngle * this.mAnimationValue;
		// The bounds are recomputed before every path build so that an explode or animation change
		// is picked up.
		updatePosition();
		segmentPath.moveTo((float)(this.mCurrentBounds.centerX() + this.innerRadius * Math.cos(startAngle * 0.0174532925199432957)),
		    (float)(this.mCurrentBounds.centerY() + this.innerRadius * Math.sin(startAngle * 0.0174532925199432957)));
	    // Passing forceMoveTo as true starts the contour at the outer arc's start. The reverse
	    // inner arc is then joined by a line from the outer end, and close() in onDraw draws the
	    // last edge back.
	    segmentPath.arcTo(this.mActualBounds, startAngle, endAngle, true);	    
	    segmentPath.arcTo(this.mCurrentBounds, startAngle + endAngle, -endAngle, false);	    
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (!Double.isNaN(yValue))
		{
			updateSegmentPath();
			segmentPath.close();
					
			canvas.drawPath(segmentPath, getFillPaint());
			// The outline is drawn only for a positive width and a nonzero colour int.
			if (this.mStrokeWidth > 0 && this.mStrokeColor != 0)
			{
				canvas.drawPath(segmentPath, getStrokePaint());
			}
		}
	}
	
	@Override
	protected int hitTest(float x, float y)
	{
		// The outer radius bounds the hit area; the result is this slice's index in the series
		// list, or -1.
		if(isPointInSegment(mRadius, x, y))
			return series.getChartSegments().indexOf(this);
		else
			return -1;
	}

	/**
	 * The point's angle around the ring centre is taken by atan2, normalised to 0..360 degrees,
	 * and compared with the slice's start and end angles after any wrap adjustment.
	 */
	boolean isPointInSegment(double radius, double x, double y)
	{
		double xDistance = x - this.mCurrentBounds.centerX();
		double yDistance = y - this.mCurrentBounds.centerY();
		double angle = Math.toDegrees(Math.atan2(yDistance, xDistance));

		if (angle < 0)
			angle = 360 + angle;

		double distanceSquare = xDistance * xDistance + yDistance * yDistance;

		double temStartAngle = Math.abs(this.mStartAngle);
		double temEndAngle = Math.abs(this.mSweepAngle);
		double endAngle = temStartAngle + temEndAngle;

		// When a slice runs past 360 degrees, points just after 0 are lifted by 360. For example,
		// with series start 270 and a slice covering 330..390, a point at 10 becomes 370 and falls
		// inside.
		if (series.mStartAngle < series.mEndAngle)
		{
			if (series.mStartAngle > 0 && endAngle > 360 && angle < series.mStartAngle)
				angle += 360;

		}
		else
		{
			if(mSweepAngle > 0 && endAngle < 360 && angle > mStartAngle)
				angle += 360;
		}
		// The ring test compares squared distances with the squared inner and outer radii. The
		// angle bounds are strict, so points exactly on a slice edge do not hit.
		if (distanceSquare >= this.innerRadius * this.innerRadius && distanceSquare <= radius * radius)
		{
			if (series.mStartAngle > series.mEndAngle)
			{
			    if (this.mStartAngle > angle && angle > endAngle)
				    return true;
			}
			else
			{
			    if (Math.abs(this.mStartAngle) < angle && angle < endAngle)
				    return true;
			}
		}

		return false;
	}

}

/*
 * Measures and draws the axis line and the major and minor tick marks of one Cartesian axis inside
 * its own box. measure sizes the box from the longest tick plus the axis line width and stores the
 * result in mDesiredSize. drawTick and drawAxisLine read mDesiredSize, so measure must run before
 * onDraw. Each tick's position along the axis comes from the axis coefficient for its value,
 * scaled over the axis rendered rectangle.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;

/**
 * @hide
 * @exclude
 */
public class CartesianAxisElementRenderer implements LayoutCalculator {
	ChartAxis mChartAxis;
	private Size mDesiredSize;
	float mTop, mLeft;

	CartesianAxisElementRenderer(ChartAxis axis) {
		mChartAxis = axis;
	}

	@Override
	public final void onDraw(Canvas canvas, Size finalSize) {
		// Minor ticks are drawn only when the axis requires them, and in that case the axis is
		// cast to RangeAxisBase.
		if (mChartAxis.mLineStyle.canDraw()) {
			drawAxisLine(canvas);
		}
		if (mChartAxis.mMajorTickStyle.canDraw())
			drawMajorTicks(canvas);
		if (mChartAxis.mSmallTickRequired
				&& ((RangeAxisBase) mChartAxis).getMinorTickStyle().canDraw()) {
			drawMinorTicks(canvas);
		}
	}

	@Override
	public final float getLeft() {
		return mLeft;
	}

	@Override
	public final void setLeft(float left) {
		mLeft = left;
	}

	@Override
	public final float getTop() {
		return mTop;
	}

	@Override
	public final void setTop(float top) {
		mTop = top;
	}

	@Override
	public final Size getDesiredSize() {
		return mDesiredSize;
	}

	/**
	 * The box thickness is the larger of the major and minor tick lengths in pixels plus the axis
	 * line stroke width. For major size 5, minor size 3, density 2 and stroke 1 it is max(10, 6) +
	 * 1 = 11. The other dimension comes from availableSize.
	 */
	@Override
	public final Size measure(Size availableSize) {

		float minorTickHeight = 0;
		if (mChartAxis.mSmallTickRequired) {
			minorTickHeight = ((RangeAxisBase) mChartAxis).mMinorTickStyle.size * SfChart.DENSITY;
		}

		Size size = null;

		if (mChartAxis.mOrientation == Orientation.Vertical) {
			size = new Size(Math.max(mChartAxis.mMajorTickStyle.size * SfChart.DENSITY, minorTickHeight) + mChartAxis.mLineStyle.getStrokeWidth(), availableSize.mWidth);
		} else {
			size = new Size(availableSize.mHeight, Math.max(mChartAxis.mMajorTickStyle.size
					* SfChart.DENSITY, minorTickHeight)
					+ mChartAxis.mLineStyle.getStrokeWidth());
		}

		mDesiredSize = size;
		return size;
	}

	private final void drawMajorTicks(Canvas canvas) {
		Orientation orientation = mChartAxis.mOrientation;
		com.evdevex.charts.enums.AxisElementPosition tickPosition = mChartAxis.tickPosition;
		boolean isOpposedPosition = mChartAxis.mOpposedPosition;
		float size = mChartAxis.mMajorTickStyle.size * SfChart.DENSITY;
		for (double data : mChartAxis.tickPositions) {
			drawTick(canvas, mChartAxis.mMajorTickStyle.getPaint(), orientation, tickPosition,
					isOpposedPosition, size, data);
		}
	}

	private final void drawMinorTicks(Canvas canvas) {
		RangeAxisBase rangeAxis = (RangeAxisBase) mChartAxis;
		Orientation orientation = mChartAxis.mOrientation;
		com.evdevex.charts.enums.AxisElementPosition tickPosition = rangeAxis.tickPosition;
		boolean isOpposedPosition = mChartAxis.mOpposedPosition;
		float size = rangeAxis.mMinorTickStyle.size * SfChart.DENSITY;
		ArrayList<Double> smallTickPoints = rangeAxis.mSmallTickPoints;
		final int size1 = smallTickPoints.size();
		for (int i = 0; i < size1; i++) {
			double data = smallTickPoints.get(i);
			drawTick(canvas, ((RangeAxisBase) mChartAxis).mMinorTickStyle.getPaint(), orientation,
					tickPosition, isOpposedPosition, size, data);
		}
	}

	/**
	 * Along the axis, vertical axes use 1 - coefficient because screen y grows downward: with
	 * height 200 and coefficient 0.25 the tick sits at offset + 150. Across the axis, the tick
	 * either starts just past the line stroke or ends just before the far edge, chosen by Inside
	 * versus outside and by the opposed flag. A horizontal, non-opposed Inside tick with box
	 * height 11, length 10 and stroke 1 runs from y 0 to 10.
	 */
	private void drawTick(Canvas canvas, Paint paint, Orientation orientation,
			com.evdevex.charts.enums.AxisElementPosition tickPosition, boolean opposedPosition,
			float tickLength, double labelValue) {
		float skipThickness = mChartAxis.mLineStyle.getPaint().getStrokeWidth();
		float y1, x1, y2, x2;
		double weightage = mChartAxis.valueToCoefficient(labelValue);

		if (orientation == Orientation.Horizontal) {
			x1 = x2 = mChartAxis.mActualPlotOffset
					+ Math.round(mChartAxis.mRenderedRect.width() * weightage);
			if (tickPosition == com.evdevex.charts.enums.AxisElementPosition.Inside) {
				y1 = opposedPosition ? skipThickness : mDesiredSize.mHeight - tickLength
						- skipThickness;
			} else {
				y1 = opposedPosition ? mDesiredSize.mHeight - tickLength - skipThickness
						: skipThickness;
			}
			y2 = y1 + tickLength;
		} else {
			y1 = y2 = mChartAxis.mActualPlotOffset
					+ Math.round(mChartAxis.mRenderedRect.height() * (1.0 - weightage));
			if (tickPosition == com.evdevex.charts.enums.AxisElementPosition.Inside) {
				x1 = opposedPosition ? mDesiredSize.mWidth - tickLength - skipThickness
						: skipThickness;
			} else {
				x1 = opposedPosition ? skipThickness : mDesiredSize.mWidth - tickLength
						- skipThickness;
			}
			x2 = x1 + tickLength;
		}
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	private void drawAxisLine(Canvas canvas) {

		float width = mChartAxis.mArrangeRect.width();
		float height = mChartAxis.mArrangeRect.height();

		Orientation orientation = mChartAxis.mOrientation;
		boolean opposedPosition = mChartAxis.isOpposedPosition();

		com.evdevex.charts.enums.AxisElementPosition tickPosition = mChartAxis.tickPosition;

		boolean oppositeTick = opposedPosition;

		// Inside ticks flip the edge used for the line, so the line stays on the edge the ticks
		// start from.
		if (tickPosition == AxisElementPosition.Inside)
			oppositeTick = !opposedPosition;
		float startPoint = mChartAxis.axisLineOffset;
		float endPoint = 0;
		float x1, x2, y1, y2;

		// The line is inset by half its stroke width so the centered stroke lies inside the box,
		// and it spans from axisLineOffset to the same distance before the far end of
		// mArrangeRect.
		float skipThickness = mChartAxis.mLineStyle.getStrokeWidth() / 2;
		if (orientation == Orientation.Horizontal) {
			x1 = startPoint;
			endPoint = width - startPoint;
			x2 = endPoint;
			y1 = y2 = oppositeTick ? mDesiredSize.mHeight - skipThickness : skipThickness;
		} else {
			x1 = x2 = oppositeTick ? skipThickness : mDesiredSize.mWidth - skipThickness;
			y1 = startPoint;
			y2 = height - startPoint;
		}

		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		canvas.drawPath(path, mChartAxis.mLineStyle.getPaint());
	}
}

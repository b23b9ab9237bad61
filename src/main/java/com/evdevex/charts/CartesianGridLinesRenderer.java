/*
 * Draws the major and minor grid lines of every chart axis, clipped to the series area. onDraw
 * translates the canvas to the axis origin, so drawGridLines works in coordinates relative to
 * mAxisLeft and mAxisTop. Each axis collects all its lines into one major Path and one minor Path,
 * and each path is drawn with a single call.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;

public class CartesianGridLinesRenderer implements AxisLayout {

	SfChart mArea;

	@Override
	public Size measure(Size availableSize) {
		return availableSize;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until mArea is set; save and restore keep the clip and translation from
		// affecting later drawing.
		if (mArea != null) {
			canvas.save();

			if (mArea.mSeriesClipRect != null)
				canvas.clipRect(mArea.mSeriesClipRect);

			canvas.translate(mArea.mAxisLeft, mArea.mAxisTop);

			for (ChartAxis axis : mArea.mAxes) {
				drawGridLines(axis, canvas);
			}
			canvas.restore();

		}
	}

	private final void drawGridLines(ChartAxis axis, Canvas canvas) {

		ArrayList<Double> tickPositions = axis.tickPositions;

		// An axis with no major tick positions draws no grid lines at all, minor ones included.
		if (tickPositions.size() > 0) {

			Path majorPath = new Path();
			Path minorPath = new Path();

			float x1, y1, x2, y2, startX, endX, startY, endY;
			// The axis origin is subtracted to match the translated canvas.
			startX = axis.mRenderedRect.left - mArea.mAxisLeft;
			endX = axis.mRenderedRect.right - mArea.mAxisLeft;
			startY = axis.mRenderedRect.top - mArea.mAxisTop;
			endY = axis.mRenderedRect.bottom - mArea.mAxisTop;
			Paint majorPaint = axis.mMajorGridLineStyle.getPaint();
			Paint minorPaint = null;
			if (axis.mSmallTickRequired)
				minorPaint = ((RangeAxisBase) axis).mMinorGridLineStyle.getPaint();

			double weightage;

			if (axis.mOrientation == Orientation.Horizontal) {
				float width = endX - startX;
				// Lines of a horizontal axis run vertically across each associated axis; when no
				// series is registered, the chart's secondary axis is used instead. Null entries
				// are skipped.
				ArrayList<ChartAxis> linkAxisList = null;
				if (axis.mRegisteredSeries.size() > 0)
					linkAxisList = axis.getAssociatedAxes();
				else {
					linkAxisList = new ArrayList<ChartAxis>();
					linkAxisList.add(mArea.mSecondaryAxis);
				}

				for (ChartAxis linkAxis : linkAxisList) {
					if (null != linkAxis) {
						startY = linkAxis.mArrangeRect.top - mArea.mAxisTop;
						endY = startY + linkAxis.mArrangeRect.height();

						if (axis.canDrawMajorGridLines()) {
							for (double data : tickPositions) {

								weightage = axis.valueToCoefficient(data);
								// x is the coefficient times the axis width, rounded to a pixel:
								// with width 300 and coefficient 0.5, the line sits 150 past
								// startX.
								x1 = startX + Math.round(width * weightage);
								y1 = startY;

								x2 = x1;
								y2 = endY;
								majorPath.moveTo(x1, y1);
								majorPath.lineTo(x2, y2);
							}
						}

						if (axis.mSmallTickRequired
								&& ((RangeAxisBase) axis).canDrawMinorGridLines()) {
							ArrayList<Double> smallTickPoints = ((RangeAxisBase) axis).mSmallTickPoints;

							for (double data : smallTickPoints) {
								weightage = axis.valueToCoefficient(data);
								x1 = startX + Math.round(width * weightage);
								y1 = startY;

								x2 = x1;
								y2 = endY;
								minorPath.moveTo(x1, y1);
								minorPath.lineTo(x2, y2);
							}
						}
					}
				}
			} else {
				// Vertical axes mirror this. Lines run horizontally across each associated axis,
				// or across the primary axis when no series is registered, and y uses 1 -
				// coefficient because screen y grows downward.
				float height = endY - startY;
				ArrayList<ChartAxis> linkAxisList = null;

				if (axis.mRegisteredSeries.size() > 0)
					linkAxisList = axis.getAssociatedAxes();
				else {
					linkAxisList = new ArrayList<ChartAxis>();
					linkAxisList.add(mArea.mPrimaryAxis);
				}

				for (ChartAxis linkAxis : linkAxisList) {
					if (null != linkAxis) {
						startX = linkAxis.mArrangeRect.left - mArea.mAxisLeft;
						endX = startX + linkAxis.mArrangeRect.width();

						if (axis.canDrawMajorGridLines()) {

							for (double data : tickPositions) {

								weightage = axis.valueToCoefficient(data);
								x1 = startX;
								y1 = startY + Math.round(height * (1 - (float) weightage));

								x2 = endX;
								y2 = y1;
								majorPath.moveTo(x1, y1);
								majorPath.lineTo(x2, y2);
							}
						}

						if (axis.mSmallTickRequired
								&& ((RangeAxisBase) axis).canDrawMinorGridLines()) {
							ArrayList<Double> smallTickPoints = ((RangeAxisBase) axis).mSmallTickPoints;

							for (double data : smallTickPoints) {
								weightage = axis.valueToCoefficient(data);
								x1 = startX;
								y1 = startY + Math.round(height * (1 - (float) weightage));

								x2 = endX;
								y2 = y1;
								minorPath.moveTo(x1, y1);
								minorPath.lineTo(x2, y2);
							}
						}
					}
				}

			}
			canvas.drawPath(majorPath, majorPaint);
			// The minor paint is set only when minor ticks are required, so the minor path is
			// drawn only then.
			if (axis.mSmallTickRequired) {
				canvas.drawPath(minorPath, minorPaint);
			}
		}
	}

}

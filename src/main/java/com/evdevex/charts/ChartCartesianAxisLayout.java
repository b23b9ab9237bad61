/*
 * Lays out the cartesian axes around the plot area and draws them. measure sorts the chart's axes
 * into vertical and horizontal lists. measureAxis then alternates between sizing the vertical axes
 * against the current plot height and the horizontal axes against the current plot width until
 * both settle. That gives the series clip rect and the thickness taken on each side.
 * updateArrangeRect then stacks each axis outward from the plot edge on its side and stores its
 * rect, and onDraw uses that rect to position each axis renderer. mArea must be set before measure
 * is called.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.utils.ChartLayoutUtils;

import java.util.ArrayList;

/**
 * ChartCartesianAxisLayout measures and arranges the cartesian axes of the chart.
 */
public class ChartCartesianAxisLayout implements AxisLayout {
	SfChart mArea;
	ArrayList<ChartAxis> mVerticalAxis;
	ArrayList<ChartAxis> mHorizontalAxis;
	/**
	 * Summed axis thickness on each side of the plot area, rebuilt on every measure.
	 */
	private float mLeft, mTop;
	private float mBottom, mRight;
	/**
	 * Per-axis thickness contributions for each side, kept in axis list order.
	 */
	private ArrayList<Float> mLeftSizes;
	private ArrayList<Float> mRightSizes;
	private ArrayList<Float> mTopSizes;
	private ArrayList<Float> mBottomSizes;

	/**
	 * initialize ChartCartesianAxisLayout
	 */
	public ChartCartesianAxisLayout() {
		init();
	}

	final void init() {
		mLeftSizes = new ArrayList<Float>();
		mTopSizes = new ArrayList<Float>();
		mRightSizes = new ArrayList<Float>();
		mBottomSizes = new ArrayList<Float>();
		mVerticalAxis = new ArrayList<ChartAxis>();
		mHorizontalAxis = new ArrayList<ChartAxis>();
	}

	/**
	 * measure the axis layout by using the available size
	 * 
	 * @param availableSize
	 *            the size for measure the axis
	 * @return always null; the measured layout is applied to the chart
	 */
	@Override
	public Size measure(Size availableSize) {
		mBottom = mTop = mRight = mLeft = 0.0f;
		mVerticalAxis.clear();
		mHorizontalAxis.clear();
		for (ChartAxis axis : mArea.mAxes) {
			if (axis.mOrientation == Orientation.Vertical)
				mVerticalAxis.add(axis);
			else
				mHorizontalAxis.add(axis);
		}

		mLeftSizes.clear();
		mRightSizes.clear();
		mTopSizes.clear();
		mBottomSizes.clear();

		// Order matters here: updateArrangeRect reads mLeft, mTop, mRight and mBottom, which
		// measureAxis fills in.
		mArea.mSeriesClipRect = measureAxis(availableSize);
		mArea.setAxisThickness(mLeft, mTop, mRight, mBottom);
		updateArrangeRect(availableSize);

		return null;
	}

	private void updateArrangeRect(Size availableSize) {
		if (availableSize == null)
			return;
		boolean isFirstLeft = true, isFirstTop = true;
		boolean isFirstRight = true, isFistBottom = true;
		// Starting points for stacking. Right-side vertical axes begin at the inner edge of the
		// right band and move outward, and left-side ones begin at mLeft and move toward 0. Top
		// axes begin at mTop and move up, and bottom ones begin at the inner edge of the bottom
		// band and move down.
		float left = availableSize.mWidth - mRight, right = mLeft;
		float top = mTop, bottom = availableSize.mHeight - mBottom;
		float width = 0, height = 0;
		for (ChartAxis axis : mVerticalAxis) {
			if (axis.mOpposedPosition) {
				// Example: with width 400 and one right axis of desired width 50 and inside
				// padding 10, mRight is 40. left starts at 360, drops to 350, and the rect spans
				// 350 to 400.
				left -= isFirstRight ? axis.mInsidePadding : 0.0f;
				width = axis.mComputedDesiredSize.mWidth;
				height = axis.mComputedDesiredSize.mHeight;
				axis.setArrangeRect(new RectF(left, mTop, width + left, height + mTop));
				left += width;
				isFirstRight = false;
			} else {
				// Example: with one left axis of desired width 50 and inside padding 10, mLeft is
				// 40. width becomes 40 and right becomes 0, so the rect spans 0 to 40.
				width = isFirstLeft ? axis.mComputedDesiredSize.mWidth - axis.mInsidePadding
						: axis.mComputedDesiredSize.mWidth;
				height = axis.mComputedDesiredSize.mHeight;
				right -= width;
				axis.setArrangeRect(new RectF(right, mTop, width + right, height + mTop));
				isFirstLeft = false;
			}
		}

		for (ChartAxis axis : mHorizontalAxis) {
			if (axis.mOpposedPosition) {
				width = axis.mComputedDesiredSize.mWidth;
				height = isFirstTop ? axis.mComputedDesiredSize.mHeight - axis.mInsidePadding
						: axis.mComputedDesiredSize.mHeight;
				// Top axes mirror the left-side case vertically: the first drops its inside
				// padding, and each later axis sits above the one before.
				top -= height;
				axis.setArrangeRect(new RectF(mLeft, top, width + mLeft, height + top));
				isFirstTop = false;
			} else {
				// Bottom axes mirror the right-side case: only the first is shifted up by its
				// inside padding, and each later axis sits below the one before.
				bottom -= isFistBottom ? axis.mInsidePadding : 0.0f;
				width = axis.mComputedDesiredSize.mWidth;
				height = axis.mComputedDesiredSize.mHeight;
				axis.setArrangeRect(new RectF(mLeft, bottom, width + mLeft, height + bottom));
				bottom += height;
				isFistBottom = false;
			}
		}
	}

	private RectF measureAxis(Size size) {
		RectF clipRect = null;
		if (size == null)
			return clipRect;
		// isFirstLayout forces the horizontal axes to be measured on the first pass even when the
		// vertical pass leaves the width unchanged.
		boolean needLayout = true, isFirstLayout = true;
		clipRect = new RectF(0, 0, size.mWidth, size.mHeight);
		while (needLayout) {
			mRight = mLeft = mBottom = mTop = 0.0f;
			needLayout = false;
			mLeftSizes.clear();
			mRightSizes.clear();
			// Vertical axes are measured against the full width but the current plot height. On
			// the first pass that height is the whole available height.
			measureVerticalAxis(mVerticalAxis, new Size(size.mWidth, clipRect.height()), mLeftSizes, mRightSizes);
			for (float thickness : mLeftSizes)
				mLeft += thickness;
			for (float thickness : mRightSizes)
				mRight += thickness;
			// The top and bottom sums come from the previous horizontal pass, so they are zero on
			// the first pass.
			if (mTopSizes.size() > 0)
				for (float thickness : mTopSizes)
					mTop += thickness;
			if (mBottomSizes.size() > 0)
				for (float thickness : mBottomSizes)
					mBottom += thickness;
			RectF measuredRect = ChartLayoutUtils
					.subtractThickness(new RectF(0, 0, size.mWidth, size.mHeight), mLeft, mTop, mRight, mBottom);
			// A change in plot width of more than half a pixel, or the first pass, triggers a new
			// measure of the horizontal axes against the new width.
			if (Math.abs(clipRect.width() - measuredRect.width()) > 0.5 || isFirstLayout) {
				mTopSizes.clear();
				mBottomSizes.clear();
				clipRect = measuredRect;
				measureHorizontalAxis(mHorizontalAxis, new Size(clipRect.width(), size.mHeight), mTopSizes, mBottomSizes);
				mBottom = 0.0f;
				mTop = 0.0f;
				for (float thickness : mTopSizes)
					mTop += thickness;
				for (float thickness : mBottomSizes)
					mBottom += thickness;
				measuredRect = ChartLayoutUtils.subtractThickness(new RectF(0, 0, size.mWidth, size.mHeight), mLeft,
						mTop, mRight, mBottom);
				// Example: in a 300 px tall area with a 30 px bottom axis, the clip height goes
				// from 300 to 270, so another pass re-measures the vertical axes at 270. The loop
				// stops once consecutive heights differ by 0.5 or less.
				needLayout = Math.abs(clipRect.height() - measuredRect.height()) > 0.5;
				clipRect = measuredRect;
			}
			isFirstLayout = false;
		}
		return clipRect;
	}

	/**
	 * @param canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mArea != null) {
			for (ChartAxis axis : mArea.mAxes) {
				RectF rect = axis.mArrangeRect;
				if (rect != null) {
					// Saving and restoring around the translation keeps one axis's offset from
					// carrying over to the next axis.
					canvas.save();
					// The renderer draws in coordinates relative to the top-left corner of the
					// axis arrange rect.
					canvas.translate(rect.left, rect.top);
					if (axis.mAxisRenderer != null)
						axis.mAxisRenderer.onDraw(canvas);
					canvas.restore();
				}
			}
		}
	}

	private final void measureHorizontalAxis(ArrayList<ChartAxis> horizontalAxis, Size size, ArrayList<Float> topSizes,
			ArrayList<Float> bottomSizes) {
		boolean isFirstTop = true, isFistBottom = true;
		for (ChartAxis axis : horizontalAxis) {
			// computeDesiredSize runs before mComputedDesiredSize is read, both here and later in
			// updateArrangeRect.
			axis.computeDesiredSize(size);
			if (axis.mOpposedPosition) {
				// Only the first axis on each side subtracts its inside padding from the band
				// thickness. Later axes on that side count their full height.
				topSizes.add(isFirstTop ? axis.mComputedDesiredSize.mHeight - axis.mInsidePadding
						: axis.mComputedDesiredSize.mHeight);
				isFirstTop = false;
			} else {
				bottomSizes.add(isFistBottom ? axis.mComputedDesiredSize.mHeight - axis.mInsidePadding
						: axis.mComputedDesiredSize.mHeight);
				isFistBottom = false;
			}
		}

	}

	private final void measureVerticalAxis(ArrayList<ChartAxis> verticalAxis, Size size, ArrayList<Float> leftSizes,
			ArrayList<Float> rightSizes) {
		boolean isFirstLeft = true, isFirstRight = true;
		for (ChartAxis axis : verticalAxis) {
			axis.computeDesiredSize(size);
			if (axis.mOpposedPosition) {
				rightSizes.add(isFirstRight ? axis.mComputedDesiredSize.mWidth - axis.mInsidePadding
						: axis.mComputedDesiredSize.mWidth);
				isFirstRight = false;
			} else {
				// Works the same way as the horizontal case, using width: only the first axis on
				// each side gives up its inside padding.
				leftSizes.add(isFirstLeft ? axis.mComputedDesiredSize.mWidth - axis.mInsidePadding
						: axis.mComputedDesiredSize.mWidth);
				isFirstLeft = false;
			}
		}
	}
}

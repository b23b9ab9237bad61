/*
 * Adapts an axis label layout to the layout-calculator interface. measure builds a new
 * AxisLabelLayout for the axis on every call and keeps its desired size, and onDraw forwards to
 * that layout. onDraw draws nothing until measure has run once.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * @hide
 * @exclude
 */
public class CartesianAxisLabelsRenderer implements LayoutCalculator {

	private float mTop;
	private float mLeft;
	private Size mDesiredSize;
	private ChartAxis mChartAxis;
	private AxisLabelLayout mLabelLayout;

	public CartesianAxisLabelsRenderer(ChartAxis chartAxis) {
		this.mChartAxis = chartAxis;
	}

	@Override
	public void onDraw(Canvas canvas, Size finalSize) {
		if (mLabelLayout != null)
			mLabelLayout.onDraw(canvas, finalSize);
	}

	@Override
	public float getLeft() {
		return mLeft;
	}

	@Override
	public void setLeft(float left) {
		this.mLeft = left;
	}

	@Override
	public float getTop() {
		return mTop;
	}

	@Override
	public void setTop(float top) {
		this.mTop = top;
	}

	@Override
	public Size getDesiredSize() {
		return mDesiredSize;
	}

	@Override
	public Size measure(Size availableSize) {

		mLabelLayout = AxisLabelLayout.createAxisLayout(mChartAxis);
		mDesiredSize = mLabelLayout.measure(availableSize);
		return mDesiredSize;
	}
}

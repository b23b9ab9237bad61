package com.evdevex.charts;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * <p>
 * ChartBehavior class is used to create behaviors in {@link SfChart}.
 * </p>
 */
public abstract class ChartBehavior {
	/**
	 * Set by the detector on a double tap and consumed by the next ACTION_UP.
	 */
	boolean isDoubleTapActivated;
	SfChart sfChart;
	BehaviorRenderer behaviorRenderer;
	private GestureDetector mDetector;

	/**
	 * <p>
	 * Gets the Chart that this behavior associated with.
	 * </p>
	 * 
	 * @return the SfChart object
	 */
	public SfChart getChart() {
		return sfChart;
	}

	/**
	 * <p>
	 * GestureListener forwards detected gestures to the behavior.
	 * </p>
	 * */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onDoubleTapDown(e.getX(), e.getY());
			isDoubleTapActivated = true;
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			ChartBehavior.this.onLongPress(e.getX(), e.getY());
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Reports the current point e2 with the distance moved since the previous scroll
			// callback.
			ChartBehavior.this.onScroll(e2.getX(), e2.getY(), distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	}

	/**
	 * <p>
	 * touch performance will be handled by this method
	 * </p>
	 * 
	 * @param event
	 */
	void onTouchEvent(MotionEvent event) {
		// The detector must see the event first so a double tap sets isDoubleTapActivated before
		// ACTION_UP is checked below.
		mDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			onTouchDown(event.getX(), event.getY());
		else if (event.getAction() == MotionEvent.ACTION_UP)
			if (isDoubleTapActivated) {
				// The up that ends a double tap goes to onDoubleTap instead of onTouchUp, and the
				// flag is cleared so the next up is normal.
				isDoubleTapActivated = false;
				onDoubleTap(event.getX(), event.getY());
			} else
				onTouchUp(event.getX(), event.getY());

		else if (event.getAction() == MotionEvent.ACTION_MOVE)
			onTouchMove(event.getX(), event.getY());
	}

	/**
	 * Initialize behavior
	 */
	void init() {
		// sfChart must be assigned before init is called.
		mDetector = new GestureDetector(sfChart.getContext(), new GestureListener());
		if (sfChart != null) {
			behaviorRenderer = sfChart.mBehaviorRenderer;
		}
	}

	protected void onLongPress(float x, float y) {

	}

	protected void onScroll(float x, float y, float distanceX, float distanceY) {

	}

	protected void onTouchMove(float x, float y) {

	}

	protected void onTouchUp(float x, float y) {
		isDoubleTapActivated = false;
	}

	protected void onTouchDown(float x, float y) {

	}

	/**
	 * <p>
	 * This method will be executed whenever a double tap will be done by screen.
	 * </p>
	 * 
	 * @param x
	 *            the x-coordinate of the point
	 * @param y
	 *            the y-coordinate of the point
	 */
	void onDoubleTapDown(float x, float y) {

	}

	/**
	 * <p>
	 * This method will be executed after onDoubleTapDown.
	 * </p>
	 * 
	 * @param x
	 *            the x-coordinate of the point
	 * @param y
	 *            the y-coordinate of the point
	 */
	protected void onDoubleTap(float x, float y) {

	}

	/**
	 * <p>
	 * Forces a view to draw.
	 * </p>
	 */
	public void invalidate() {
		// Does nothing until init has picked up the chart's behavior renderer.
		if (behaviorRenderer != null)
			behaviorRenderer.invalidate();
	}

	protected void onLayoutUpdated() {

	}

	protected void onDraw(Canvas canvas) {

	}
}

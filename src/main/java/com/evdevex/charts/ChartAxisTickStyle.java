package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * <p>
 * ChartAxisTickStyle is used to customize the major tick lines the axis.
 * </p>
 */
public class ChartAxisTickStyle extends ChartStyle {
	/**
	 * Tick length in the chart's drawing units; 0 or less turns ticks off through canDraw.
	 */
	float size = 5f;
	private Paint paint;

	/**
	 * Constructor for ChartAxisTickStyle Class
	 */
	public ChartAxisTickStyle() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.rgb(184, 184, 184));
	}

	/**
	 * Gets the length of the ticks in the axis
	 * 
	 * @return Size of the ticks
	 */
	public float getTickSize() {
		return size;
	}

	/**
	 * Sets the length of the ticks in the axis
	 * 
	 * @param tickSize
	 *            value to be set in the axis
	 */
	public void setTickSize(float tickSize) {
		// Equal values return early so no change notification is sent.
		if (size == tickSize)
			return;
		size = tickSize;
		onValueChanged("ChartTickStyle.size", true);
	}

	/**
	 * Gets the axis tick color
	 * 
	 * @return Color of the tick lines of the axis
	 */
	public int getStrokeColor() {
		return paint.getColor();
	}

	/**
	 * Sets the axis tick color
	 * 
	 * @param strokeColor
	 *            set the color of the tick lines of the axis
	 */
	public void setStrokeColor(int strokeColor) {
		if (paint.getColor() == strokeColor)
			return;
		paint.setColor(strokeColor);
		// Only the color change passes false to onValueChanged; size and width pass true.
		onValueChanged("ChartTickStyle.strokeColor", false);
	}

	/**
	 * Sets the width of the stroke
	 * 
	 * @param strokeWidth
	 *            to set the width of the stroke
	 */
	public void setStrokeWidth(float strokeWidth) {
		if (paint.getStrokeWidth() == strokeWidth)
			return;
		paint.setStrokeWidth(strokeWidth);
		onValueChanged("ChartTickStyle.strokeWidth", true);
	}

	/**
	 * Gets the width of the stroke
	 * 
	 * @return stroke width of the ticks
	 */
	public float getStrokeWidth() {
		return paint.getStrokeWidth();
	}

	boolean canDraw() {
		// Ticks are drawn only when both the stroke width and the length are positive.
		return paint.getStrokeWidth() > 0 && size > 0;
	}

	Paint getPaint() {
		return paint;
	}

}

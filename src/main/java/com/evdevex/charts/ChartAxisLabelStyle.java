package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evdevex.charts.enums.AxisElementPosition;

import java.util.StringTokenizer;

/**
 * <p>
 * ChartAxisLabelStyle is used to customize the label in different styles.
 * </p>
 */
public class ChartAxisLabelStyle extends ChartLabelStyle {
	AxisElementPosition labelsPosition = AxisElementPosition.Outside;

	/**
	 * Getter property to get the position of x-axis and y-axis labels.
	 * 
	 * @return the corresponding AxisElementPosition value
	 */
	public AxisElementPosition getLabelsPosition() {
		return labelsPosition;
	}

	/**
	 * Setter property to set the position of x-axis and y-axis labels.
	 * 
	 * @param labelsPosition
	 *            the corresponding AxisElementPosition value
	 */
	public void setLabelsPosition(AxisElementPosition labelsPosition) {
		if (this.labelsPosition == labelsPosition)
			return;
		this.labelsPosition = labelsPosition;
		onValueChanged("ChartAxisLabelStyle.labelsPosition", true);
	}

	/**
	 * @param label
	 * @return
	 */
	Size measureAxisLabel(String label) {
		// The result is also cached in labelSize.
		return labelSize = measureAxisLabel(label, rect, textPaint);
	}

	/**
	 * @param label
	 * @param rect
	 * @param textPaint
	 * @return
	 */
	static Size measureAxisLabel(String label, Rect rect, Paint textPaint) {
		if (label.contains("\n"))
			return measureMultiLineAxisLabel(label, rect, textPaint);
		else {
			textPaint.getTextBounds(label, 0, label.length(), rect);
			// Text bounds are relative to the baseline, so this is the height above the baseline,
			// e.g. top -20 and bottom 5 give height 25 - 5 = 20.
			return new Size(rect.width(), rect.height() - rect.bottom);
		}
	}

	/**
	 * @param label
	 * @param rect
	 * @param paint
	 * @return
	 */
	static Size measureMultiLineAxisLabel(String label, Rect rect, Paint paint) {
		float width = 0, height = 0;
		// StringTokenizer skips empty tokens, so blank lines such as in "a\n\nb" add no height.
		StringTokenizer tokens = new StringTokenizer(label, "\n");
		while (tokens.hasMoreElements()) {
			String str = tokens.nextToken();
			paint.getTextBounds(str, 0, str.length(), rect);
			// Width is the widest line; height adds each line's bounds plus the paint's descent as
			// line spacing.
			width = width < rect.width() ? rect.width() : width;
			height += rect.height() + paint.descent();
		}

		return new Size(width, height);
	}

	/**
	 * @param canvas
	 * @param label
	 * @param x
	 * @param y
	 */
	void drawAxisLabel(Canvas canvas, String label, float x, float y) {
		drawAxisLabel(canvas, label, x, y, rect, textPaint);
	}

	/**
	 * @param canvas
	 * @param label
	 * @param x
	 * @param y
	 * @param rect
	 * @param textPaint
	 */
	static void drawAxisLabel(Canvas canvas, String label, float x, float y, Rect rect, Paint textPaint) {
		if (label.contains("\n"))
			drawAxisMultiLineLabel(canvas, label, x, y, rect, textPaint);
		else {
			// The bounds are left in the shared rect as a side effect; the single-line text is
			// drawn at y unchanged.
			textPaint.getTextBounds(label, 0, label.length(), rect);
			canvas.drawText(label, x, y, textPaint);
		}
	}

	/**
	 * @param canvas
	 * @param label
	 * @param x
	 * @param y
	 * @param rect
	 * @param textPaint
	 */
	static void drawAxisMultiLineLabel(Canvas canvas, String label, float x, float y, Rect rect, Paint textPaint) {
		StringTokenizer tokens = new StringTokenizer(label, "\n");
		while (tokens.hasMoreElements()) {
			String str = tokens.nextToken();
			textPaint.getTextBounds(str, 0, str.length(), rect);
			canvas.drawText(str, x, y - rect.height() - rect.bottom, textPaint);
			y += rect.height();
		}
	}

}

/*
 * Holds and draws an axis title. measure reads the text bounds from the text paint and swaps width
 * and height for a vertical axis, because that title is drawn rotated a quarter turn.
 * getDesiredSize adds the style margins to that size. draw places the text at the left and top
 * fields, painting a background box first when canDraw allows. measure must run before
 * getDesiredSize or draw, since both read the size and bounds it stores.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evdevex.charts.enums.Orientation;

public class AxisTitleStyle extends ChartLabelStyle {

    String text;
    private Size textSize;
    ChartAxis axis;
    float left;
    float top;
    Rect measuringRect;

	/**
	 * Gets or sets the text applied to Axis title label.
	 */
	public String getText() {
		return text;
	}

	public void setText(String value) {
		// Reference comparison: only the same String instance skips the change notification.
		if (this.text == value)
		return;

		this.text = value;
		this.onValueChanged("AxisTitleStyle.text", true);
	}

    void measure()
    {
        measuringRect = new Rect();
        Paint textPaint = getTextPaint();

        // Bounds are relative to the baseline, so bottom is the descent below it; text and axis
        // must be set before this call.
        textPaint.getTextBounds(text, 0, text.length(), measuringRect);
        if (axis.mOrientation == Orientation.Vertical)
            textSize = new Size(measuringRect.height(), measuringRect.width());
        else
            textSize = new Size(measuringRect.width(), measuringRect.height());

    }

    Size getDesiredSize()
    {
        return new Size(textSize.mWidth + marginLeft + marginRight, textSize.mHeight + marginTop + marginBottom);
    }

    void draw(Canvas canvas)
    {
        if (axis.mOrientation == Orientation.Vertical) {
            boolean isOpposed = axis.mOpposedPosition;

            float x = left + marginLeft + textSize.mWidth / 2 - (isOpposed ? measuringRect.bottom : -measuringRect.bottom) - textSize.mHeight / 2;
            float y = top + textSize.mWidth / 2 - measuringRect.bottom;

            canvas.save();
            // The canvas is turned clockwise for an opposed axis and anticlockwise otherwise,
            // about the center of the measured text box.
            canvas.rotate(axis.mOpposedPosition ? 90 : -90,x + measuringRect.exactCenterX(), y + measuringRect.exactCenterY());
            if(canDraw())
                drawTitleBackground(canvas, measuringRect, x , y);
            // Subtracting the descent lifts the baseline so descenders stay above y.
            canvas.drawText(text, x, y - measuringRect.bottom, getTextPaint());
            canvas.restore();

        }
        else {
            // Here left is used as the horizontal center of the title, so the text starts half its
            // width to the left.
            float x = left - measuringRect.width()/2;
            float y = top + measuringRect.height() + marginTop;
            if(canDraw())
                drawTitleBackground(canvas, measuringRect, x , y);
            canvas.drawText(text, x, y - measuringRect.bottom, getTextPaint());
        }
    }

    protected void drawTitleBackground(Canvas canvas, Rect rect, float left, float top)
    {
        Paint fillPaint = getBackgroundPaint();
        Paint strokePaint = getStrokePaint();
        float strokeOffset = getStrokeWidth() / 2;

        if (axis.mOrientation == Orientation.Vertical) {
            boolean isOpposed = axis.mOpposedPosition;
            // The margins are permuted because the box is drawn in the rotated canvas, where the
            // title's left and right margins run along the other axis.
            float strokeleft  = isOpposed ? marginTop : marginBottom;
            float strokeTop = isOpposed ? marginRight : marginLeft;
            float strokeRight = isOpposed ? marginBottom : marginTop;
            float strokebottom = isOpposed ? marginLeft : marginRight;
            canvas.drawRect(left - strokeleft, top - strokeTop - rect.height() , left + rect.width() + strokeRight, top + strokebottom, fillPaint);
            canvas.drawRect(left - strokeleft + strokeOffset, top - strokeTop - rect.height() + strokeOffset, left + rect.width() + strokeRight - strokeOffset, top + strokebottom - strokeOffset, strokePaint);
        } else {
            canvas.drawRect(left - marginLeft , top - marginTop - rect.height() , left + rect.width() + marginRight, top + marginBottom, fillPaint);
            canvas.drawRect(left - marginLeft + strokeOffset , top - marginTop - rect.height() + strokeOffset, left + rect.width() + marginRight - strokeOffset, top + marginBottom - strokeOffset, strokePaint);
        }
    }
}

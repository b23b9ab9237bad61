package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The stroke of a line: axis lines, grid lines, connector lines, the trackball line.
 */
public class ChartLineStyle extends ChartStyle {

    private final Paint paint;

    /**
     * Set once the caller picks a stroke colour, so a series palette no longer overrides it.
     */
    boolean isStrokeColorChanged;

    public ChartLineStyle() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
    }

    public int getStrokeColor() {
        return paint.getColor();
    }

    public void setStrokeColor(int color) {
        isStrokeColorChanged = true;
        if (paint.getColor() == color)
            return;
        paint.setColor(color);
        onValueChanged("ChartLineStyle.strokeColor", false);
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        if (paint.getStrokeWidth() == width)
            return;
        paint.setStrokeWidth(width);
        onValueChanged("ChartLineStyle.strokeWidth", true);
    }

    boolean canDraw() {
        return paint.getStrokeWidth() > 0;
    }

    Paint getPaint() {
        return paint;
    }
}

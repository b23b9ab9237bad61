/*
 * Contract for an element that is measured against an available size, placed by left and top, then
 * drawn onto a canvas.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * Implements the layout method.
 */
public interface LayoutCalculator {
    Size getDesiredSize();

    float getLeft();

    float getTop();

    void setLeft(float left);

    void setTop(float top);


    Size measure(Size availableSize);

    void onDraw(Canvas canvas, Size availableSize);
}

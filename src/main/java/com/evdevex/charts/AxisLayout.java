/*
 * Contract to measure an axis layout against available space and draw it.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

public interface AxisLayout {

    Size measure(Size availableSize);

    void onDraw(Canvas canvas);
}

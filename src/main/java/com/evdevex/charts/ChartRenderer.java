package com.evdevex.charts;

import android.graphics.RectF;
import android.view.View;

/**
 * A drawing layer of the chart: the view it draws in, clipped to the bounds it is given.
 */
interface ChartRenderer {

    View getView();

    void setClipBounds(RectF clipRect);
}

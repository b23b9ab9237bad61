package com.evdevex.charts;

import android.graphics.Paint;

/**
 * Style of the trackball labels drawn for the data points under the trackball.
 */
public class ChartTrackballLabelStyle extends ChartLabelStyle {

    public ChartTrackballLabelStyle() {
        super();
    }

    /**
     * Copies paints, margins, text size, format and the "updated" flags, so each point can change
     * its own colours without touching the behaviour's style.
     */
    ChartTrackballLabelStyle(ChartTrackballLabelStyle style) {
        textPaint = new Paint(style.getTextPaint());
        backgroundPaint = new Paint(style.backgroundPaint);
        strokePaint = new Paint(style.strokePaint);
        marginLeft = style.marginLeft;
        marginTop = style.marginTop;
        marginRight = style.marginRight;
        marginBottom = style.marginBottom;
        mTextSize = style.mTextSize;
        labelFormat = style.labelFormat;
        isBackgroundColorUpdated = style.isBackgroundColorUpdated;
        isStrokeColorUpdated = style.isStrokeColorUpdated;
        isTextColorUpdated = style.isTextColorUpdated;
        isLabelFormatUpdated = style.isLabelFormatUpdated;
    }
}

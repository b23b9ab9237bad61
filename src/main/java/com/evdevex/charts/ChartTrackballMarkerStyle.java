package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Style of the marker drawn on each data point under the trackball. Sizes are in dp.
 */
public class ChartTrackballMarkerStyle {
    boolean mShowMarker = true;

    /**
     * Integer.MAX_VALUE means unset: the marker then takes the colour of the point's segment.
     */
    int mColor = Integer.MAX_VALUE;

    float mMarkerWidth = 8;

    float mMarkerHeight = 8;

    private Paint mFillPaint;

    private final RectF mRect = new RectF();

    public ChartTrackballMarkerStyle() {
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
    }

    public boolean getShowMarker() {
        return mShowMarker;
    }

    public void setShowMarker(boolean showMarker) {
        mShowMarker = showMarker;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        mFillPaint.setColor(color);
    }

    public float getMarkerWidth() {
        return mMarkerWidth;
    }

    public void setMarkerWidth(float width) {
        mMarkerWidth = width;
    }

    public float getMarkerHeight() {
        return mMarkerHeight;
    }

    public void setMarkerHeight(float height) {
        mMarkerHeight = height;
    }

    float getMarkerWidthWithDensity() {
        return mMarkerWidth * SfChart.DENSITY;
    }

    float getMarkerHeightWithDensity() {
        return mMarkerHeight * SfChart.DENSITY;
    }

    Paint getFillPaint() {
        return mFillPaint;
    }

    /**
     * Fills an ellipse of the marker size centred on (x, y).
     */
    void drawMarker(Canvas canvas, float x, float y) {
        float halfWidth = getMarkerWidthWithDensity() / 2;
        float halfHeight = getMarkerHeightWithDensity() / 2;
        mRect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        canvas.drawOval(mRect, mFillPaint);
    }
}

package com.evdevex.rangenavigator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;

/**
 * Size and paints of one thumb. mDateTimeRangeNavigator and mThumbRenderer must be set before any
 * public setter is called, since every setter uses one of them.
 */
public class ThumbStyle {
    /**
     * Specifies the stroke paint applied for thumb.
     */
    private Paint mStrokePaint;
    /**
     * Specifies the paint for line drawn inside the thumb.
     */
    private Paint mLinePaint;
    /**
     * Specifies the background paint for thumb.
     */
    private Paint mBackgroundPaint;
    /**
     * Specifies the width of the thumb.
     */
    float mWidth = 16f;
    /**
     * Specifies the height of the thumb.
     */
    float mHeight = 33f;
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;


    /**
     * Returns the color of a thumb's stroke.
     */

    public int getStrokeColor() {
        return mStrokePaint.getColor();
    }

    /**
     * Sets the color of a thumb's stroke.
     */

    public void setStrokeColor(int strokeColor) {
        mStrokePaint.setColor(strokeColor);
        onThumbValueChanged(false);
    }

    /**
     * Returns the width of the stroke applied to thumbs.
     *
     * @return thickness of a thumb's stroke.
     */

    public float getStrokeWidth() {
        return mStrokePaint.getStrokeWidth();
    }

    /**
     * Specifies the width of the stroke applied to thumbs.
     */

    public void setStrokeWidth(float strokeWidth) {
        mStrokePaint.setStrokeWidth(strokeWidth);
        onThumbValueChanged(false);
    }

    /**
     * Returns the color of the thumb.
     *
     * @return color of the thumb.
     */

    public int getBackgroundColor() {
        return mBackgroundPaint.getColor();
    }

    /**
     * Specifies the color of the thumb.
     */

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundPaint.setColor(backgroundColor);
        onThumbValueChanged(false);
    }

    /**
     * Returns the width of the thumb.
     *
     * @return thumb width.
     */

    public float getWidth() {
        return mWidth;
    }

    /**
     * Specifies the width of the thumb.
     */

    public void setWidth(float thumbWidth) {
        mWidth = thumbWidth;
        onThumbValueChanged(true);
    }

    /**
     * Returns the height of the thumb.
     *
     * @return thumb height.
     */

    public float getHeight() {
        return mHeight;
    }

    /**
     * Specifies the height of the thumb.
     */

    public void setHeight(float thumbHeight) {
        mHeight = thumbHeight;
        onThumbValueChanged(true);
    }

    /**
     * Returns the color of the line within a thumb.
     *
     * @return thumb line color.
     */

    public int getLineColor() {
        return mLinePaint.getColor();
    }

    /**
     * Specifies the color of the line within a thumb.
     */

    public void setLineColor(int lineColor) {
        mLinePaint.setColor(lineColor);
        onThumbValueChanged(false);
    }

    /**
     * Returns the width of the line applied in a thumb of the navigator.
     *
     * @return thumb line width.
     */

    public float getLineWidth() {
        return mLinePaint.getStrokeWidth();
    }

    /**
     * Specifies the width of the line applied in a thumb of the navigator.
     */

    public void setLineWidth(float lineWidth) {
        mLinePaint.setStrokeWidth(lineWidth);
        onThumbValueChanged(false);
    }

    /**
     * Retrieves the path effect applied for the thumb line.
     *
     * @return path effect of the thumb line.
     */

    public PathEffect getLinePathEffect() {
        return mLinePaint.getPathEffect();
    }

    /**
     * Specifies the path effect applied for the thumb line.
     */

    public void setLinePathEffect(PathEffect linePathEffect) {
        mLinePaint.setPathEffect(linePathEffect);
        onThumbValueChanged(false);
    }

    /**
     * Initializes the thumb styles.
     */
    ThumbStyle() {
        // Defaults are in density-independent units, so at DENSITY 3 the thumb is 48 by 99 px.
        // setWidth and setHeight store their values as given, without this scaling.
        mWidth *= SfDateTimeRangeNavigator.DENSITY;
        mHeight *= SfDateTimeRangeNavigator.DENSITY;

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(-16745729);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(-16745729);
        // This is 0.7 dp, about 2.1 px at DENSITY 3. The line paint keeps the Paint default stroke
        // width.
        mStrokePaint.setStrokeWidth(0.7f * SfDateTimeRangeNavigator.DENSITY);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.WHITE);
    }

    /**
     * Width and height change the thumb rectangles, so they need a full update. Colours, strokes
     * and path effects only need a redraw.
     */
    private void onThumbValueChanged(boolean needLayout) {
        if (needLayout) {
            mDateTimeRangeNavigator.scheduleUpdate();
        } else {
            mThumbRenderer.invalidate();
        }
    }
    ThumbRenderer mThumbRenderer;

    /**
     * These return the live paints, and changes made through them request no redraw.
     */
    Paint getLinePaint() {
        return mLinePaint;
    }

    Paint getStrokePaint() {
        return mStrokePaint;
    }

    Paint getBackgroundPaint() {
        return mBackgroundPaint;
    }
}

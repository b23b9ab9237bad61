package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class ChartSegment
{
    /**
     * Specifies a value that indicates whether it is selected or not. Default value is false.
     */
    boolean isSelected = false;
    
    // The value of color to fill the specified ChartSegment.
    int mColor = Color.WHITE;

    // The value indicates the transparency of the specified ChartSegment.
    float mAlpha = 1;

    // The value of color to stroke the specified ChartSegment.
    int mStrokeColor = Color.WHITE;

    float mStrokeWidth;

    // Share of the segment drawn while its series animates: 0 at the start, 1 when fully drawn.
    float mAnimationValue = 1;
    
    /**
     * Sets the color for drawing a specified chart segment.
     * 
     * @param color
     *            Integer color value.
     */
    public void setColor(int color)
    {
        mColor = color;
    }

    /**
     * Sets the transparency of specified chart segment. By default, this value will be assigned as 1 (completely opaque)
     * 
     * @param alpha
     *            value between 0 to 1.
     */
    public void setAlpha(float alpha)
    {
        mAlpha = alpha;
    }

    /**
     * Gets the color of the ChartSegment
     * 
     * @return Integer Color value
     */
    public int getColor()
    {
        return mColor;
    }

    /**
     * Gets the transparency of the specified chart segment.
     * 
     * @return float alpha value
     */
    public float getAlpha()
    {
        return mAlpha;
    }

    /**
     * Sets the stroke color for drawing the chart specified chart segment.
     * 
     * @param strokeColor
     *            Integer color value
     */
    public void setStrokeColor(int strokeColor)
    {
        mStrokeColor = strokeColor;
    }

    /**
     * Gets the current stroke color.
     * 
     * @return Stroke color value
     */
    public int getStrokeColor()
    {
        return mStrokeColor;
    }

    /**
     * Gets the width of the stroke.
     * 
     * @return Stroke width value
     */
    public float getStrokeWidth()
    {
        return mStrokeWidth;
    }

    /**
     * Sets the width of the stroke.
     * 
     * @param strokeWidth
     *            Stroke width value
     */
    public void setStrokeWidth(float strokeWidth)
    {
        this.mStrokeWidth = strokeWidth;
    }
    
    /**
     * <p>Customize segment rendering.</p>  By override this method we can render ChartSegment by self.
     * @param canvas
     */
    public abstract void onDraw(Canvas canvas);
    
    /**
     * Segment of a series calculate it's segment points in this method
     */
    public void onLayout(){}
    
    /**
     * Shares the single mPaint with getFillPaint, and each call overwrites colour, width and
     * style. Use the returned paint before calling the other getter. mPaint is not created in this
     * class.
     */
    protected Paint getStrokePaint()
    {
        mPaint.setColor(mStrokeColor);
        // The stroke width is in density-independent units, scaled to pixels here.
        mPaint.setStrokeWidth(mStrokeWidth * SfChart.DENSITY);
        mPaint.setStyle(Paint.Style.STROKE);
        return mPaint;
    }

    protected Paint getFillPaint()
    {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        // Alpha is applied only to a non-zero colour on an unselected segment, and only when the
        // paint is opaque or mAlpha is not 1. A selected segment keeps its colour's own alpha.
        // mAlpha 0.5 gives alpha 127.
        if (mColor != 0 && (mPaint.getAlpha() == 255 || mAlpha != 1) && isSelected == false)
        {
            mPaint.setAlpha((int) (this.getAlpha() * 255));
        }
        return mPaint;
    }
    
    Paint mPaint;

    /**
     * <p>It check is there any segment point lies in this ChartSegment</p>
     * @param x
     * @param y
     * @return
     */
    protected abstract int hitTest(float x, float y);

    /**
     * The edges are excluded because the comparisons are strict.
     */
    static boolean isRectContains(float x1, float y1, float x2, float y2, float x, float y)
    {
        if (x1 < x && x < x2 && y1 < y && y < y2)
            return true;
        return false;
    }
    
    /**
     * Hit box around a point, with a half-width of at least 20 units, scaled by density. Stroke 4
     * at density 2 becomes 20 × 2 = 40 px each way.
     */
    static boolean isRectContains(float pointX, float pointY, float x, float y,float strokeWidth )
    {
        if(strokeWidth < 20) strokeWidth = 20;
        strokeWidth = strokeWidth * SfChart.DENSITY;
        float left = pointX-strokeWidth;
        float top = pointY-strokeWidth;
        float right = pointX+strokeWidth;
        float bottom = pointY+strokeWidth;
        if (left < x && x < right && top < y && y < bottom)
            return true;
        return false;
    }

    /**
     * Unlike the static overload, the padding here is not scaled by density.
     */
    boolean isRectContains(float x1, float y1, float x2, float y2, float x, float y,float StrokeWidth )
    {
        if(StrokeWidth < 20) StrokeWidth = 20;
        x1 = x1-StrokeWidth;
        y1 = y1-StrokeWidth;
        x2 = x2+StrokeWidth;
        y2 = y2+StrokeWidth;
        if (x1 < x && x < x2 && y1 < y && y < y2)
            return true;
        return false;
    }   
}

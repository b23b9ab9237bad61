package com.evdevex.rangenavigator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Text, background, stroke and margins of the tooltips. mThumbRenderer must be set before a setter
 * changes a value, because the change triggers a redraw through it.
 */
public class TooltipStyle {

    /**
     * Retrieves the typeface that is applied for a tool tip's text.
     */

    public Typeface getTypeface() {
        return mLabelTextPaint.getTypeface();
    }

    /**
     * Sets the typeface that is applied for a tool tip's text.
     */
    public void setTypeface(Typeface typeface) {
        // Typefaces are compared by reference, so an equal but distinct Typeface still causes a
        // redraw.
        if (mLabelTextPaint.getTypeface() == typeface) {
            return;
        }
        mLabelTextPaint.setTypeface(typeface);
        OnToolTipValueChanged();
    }

    /**
     * Specifies the left margin a label text.
     */
    private float mLabelMarginLeft = 3.5f;

    /**
     * Retrieves the left margin for the label text.
     */

    public float getMarginLeft() {
        return mLabelMarginLeft;
    }

    /**
     * Specifies the left margin for the label text.
     */

    public void setMarginLeft(float marginLeft) {
        // Setting the current value returns early without a redraw. Float values are compared
        // exactly, so a tiny difference still counts as a change.
        if (mLabelMarginLeft == marginLeft) {
            return;
        }
        mLabelMarginLeft = marginLeft;
        OnToolTipValueChanged();
    }

    /**
     * Specifies the top margin for the label text.
     */
    private float mLabelMarginTop = 6.5f;

    /**
     * Retrieves the top margin for the label text.
     */

    public float getMarginTop() {
        return mLabelMarginTop;
    }

    /**
     * Specifies the top margin for the label text.
     */

    public void setMarginTop(float marginTop) {
        if (mLabelMarginTop == marginTop) {
            return;
        }
        mLabelMarginTop = marginTop;
        OnToolTipValueChanged();
    }

    /**
     * Specifies the bottom margin for the label text.
     */
    private float mLabelMarginBottom = 6.5f;

    /**
     * Retrieves the bottom margin for the label text.
     *
     * @return bottom margin for the label text.
     */

    public float getMarginBottom() {
        return mLabelMarginBottom;
    }

    /**
     * Specifies the bottom margin for the label text.
     */

    public void setMarginBottom(float marginBottom) {
        if (mLabelMarginBottom == marginBottom) {
            return;
        }
        mLabelMarginBottom = marginBottom;
        OnToolTipValueChanged();
    }

    /**
     * Specifies the right margin for the label text.
     */
    private float mLabelMarginRight = 3.5f;

    /**
     * Retrieves the right margin for the label text.
     *
     * @return right margin for the label text.
     */

    public float getMarginRight() {
        return mLabelMarginRight;
    }

    /**
     * Specifies the right margin for the label text.
     */

    public void setMarginRight(float marginRight) {
        if (mLabelMarginRight == marginRight) {
            return;
        }
        mLabelMarginRight = marginRight;
        OnToolTipValueChanged();
    }

    /**
     * Specifies the paint for tooltip's text.
     */
    private Paint mLabelTextPaint;

    /**
     * Specifies the paint for tooltip's Background.
     */
    private Paint mLabelBackgroundPaint;

    /**
     * Specifies the paint for tooltip's stroke.
     */
    private Paint mLabelStrokePaint;

    /**
     * Retrieves the font size applied for tooltip's text.
     *
     * @return size of the tooltip's text.
     */

    public float getTextSize() {
        return mLabelTextPaint.getTextSize();
    }

    /**
     * Specifies the font size applied for tooltip's text.
     */

    public void setTextSize(float textSize) {
        if (mLabelTextPaint.getTextSize() == textSize) {
            return;
        }
        mLabelTextPaint.setTextSize(textSize);
        OnToolTipValueChanged();
    }

    /**
     * Getter method for TextColor property
     */
    public int getTextColor() {
        return mLabelTextPaint.getColor();
    }

    /**
     * Setter method for TextColor property
     */

    public void setTextColor(int textColor) {
        if (mLabelTextPaint.getColor() == textColor) {
            return;
        }
        mLabelTextPaint.setColor(textColor);
        OnToolTipValueChanged();
    }

    /**
     * Getter Method for Background color property
     */
    public int getBackgroundColor() {
        return mLabelBackgroundPaint.getColor();
    }

    /**
     * Setter Method for Background color property
     */

    public void setBackgroundColor(int backgroundColor) {
        if (mLabelBackgroundPaint.getColor() == backgroundColor) {
            return;
        }
        mLabelBackgroundPaint.setColor(backgroundColor);
        OnToolTipValueChanged();
    }

    /**
     * Getter method for StrokeColor Property
     *
     * @return int, the stroke color
     */
    public int getStrokeColor() {
        return mLabelStrokePaint.getColor();
    }

    /**
     * Setter method for StrokeColor Property
     */

    public void setStrokeColor(int strokeColor) {
        if (mLabelStrokePaint.getColor() == strokeColor) {
            return;
        }
        mLabelStrokePaint.setColor(strokeColor);
        OnToolTipValueChanged();
    }

    /**
     * Getter method for StrokeWidth Property
     *
     * @return float, the stroke width of tooltip
     */
    public float getStrokeWidth() {
        return mLabelStrokePaint.getStrokeWidth();
    }

    /**
     * Setter method for StrokeWidth Property
     */

    public void setStrokeWidth(float strokeWidth) {
        if (mLabelStrokePaint.getStrokeWidth() == strokeWidth) {
            return;
        }
        mLabelStrokePaint.setStrokeWidth(strokeWidth);
        OnToolTipValueChanged();
    }

    /**
     * Default initialization of tooltip styles.
     */
    public TooltipStyle() {
        mLabelTextPaint = new Paint();
        mLabelTextPaint.setStyle(Paint.Style.FILL);
        mLabelTextPaint.setAntiAlias(true);
        mLabelTextPaint.setColor(Color.WHITE);
        // This is 9 dp, which is 18 px at DENSITY 2. setTextSize takes pixels and does not scale
        // them.
        mLabelTextPaint.setTextSize(9f * SfDateTimeRangeNavigator.DENSITY);

        mLabelBackgroundPaint = new Paint();
        mLabelBackgroundPaint.setStyle(Paint.Style.FILL);
        mLabelBackgroundPaint.setAntiAlias(true);
        mLabelBackgroundPaint.setColor(-16745729);

        mLabelStrokePaint = new Paint();
        mLabelStrokePaint.setStyle(Paint.Style.STROKE);
        mLabelStrokePaint.setAntiAlias(true);
        // The stroke is transparent, so none shows until a colour is set. Its width keeps the
        // Paint default.
        mLabelStrokePaint.setColor(Color.TRANSPARENT);

        // At DENSITY 2 the margins become 13 px top and bottom and 7 px left and right.
        mLabelMarginTop*=SfDateTimeRangeNavigator.DENSITY;
        mLabelMarginBottom*=SfDateTimeRangeNavigator.DENSITY;
        mLabelMarginRight*=SfDateTimeRangeNavigator.DENSITY;
        mLabelMarginLeft*=SfDateTimeRangeNavigator.DENSITY;
    }

    ThumbRenderer mThumbRenderer;

    /**
     * These return the live paints, and changes made through them request no redraw.
     */
    Paint getLabelTextPaint() {
        return mLabelTextPaint;
    }

    Paint getLabelBackgroundPaint() {
        return mLabelBackgroundPaint;
    }

    Paint getLabelStrokePaint() {
        return mLabelStrokePaint;
    }

    /**
     * Tooltip changes only repaint, and no layout update is scheduled.
     */
    private void OnToolTipValueChanged() {
        mThumbRenderer.invalidate();
    }
}

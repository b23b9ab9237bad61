package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.StringTokenizer;

/**
 * Holds the text, background and stroke paints plus margins in dp. Sizes are converted to pixels
 * with SfChart.DENSITY when measured or painted.
 */
public class ChartLabelStyle extends ChartStyle
{
    Paint textPaint;

    Paint backgroundPaint;

    Paint strokePaint;

    float marginLeft;

    float marginTop;

    float marginRight;

    float marginBottom;

    String labelFormat;

    boolean isBackgroundColorUpdated;

    boolean isStrokeColorUpdated;

    boolean isTextColorUpdated;

    boolean isLabelFormatUpdated;

    float mTextSize;

    Size labelSize;

    public ChartLabelStyle()
    {
        textPaint = new Paint();

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        // Background and stroke start transparent, so nothing is visible until a colour is set;
        // canDraw reports whether one was.
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.TRANSPARENT);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Specifies the typeface and style in which the text should be displayed.
     *
     * @return The typeface and style in which the text should be displayed.
     */
    public Typeface getTypeface()
    {
        return textPaint.getTypeface();
    }

    /**
     * Specifies the typeface and style in which the text should be displayed.
     *
     * @param typeface The typeface and style in which the text should be displayed.
     */
    public void setTypeface(Typeface typeface)
    {
        if (textPaint.getTypeface() == typeface)
        {
            return;
        }

        textPaint.setTypeface(typeface);
        onValueChanged("ChartLabelStyle.typeface", false);
    }

    /**
     * Specifies the left margin value for the label.
     *
     * @return float The left margin value for the label.
     */
    public float getMarginLeft()
    {
        return marginLeft;
    }

    /**
     * The left margin value for the label.
     *
     * @param marginLeft The left margin value for the label.
     */
    public void setMarginLeft(float marginLeft)
    {
        if (this.marginLeft == marginLeft)
        {
            return;
        }

        this.marginLeft = marginLeft;
        onValueChanged("ChartLabelStyle.marginLeft", true);
    }

    /**
     * Specifies the top margin value for the label.
     *
     * @return float The top margin value for the label.
     */
    public float getMarginTop()
    {
        return marginTop;
    }

    /**
     * The top margin value for the label.
     *
     * @param marginTop The top margin value for the label.
     */
    public void setMarginTop(float marginTop)
    {
        if (this.marginTop == marginTop)
        {
            return;
        }

        this.marginTop = marginTop;
        onValueChanged("ChartLabelStyle.marginTop", true);
    }

    /**
     * Specifies the bottom margin value for the label.
     *
     * @return float The bottom margin value for the label.
     */
    public float getMarginBottom()
    {
        return marginBottom;
    }

    /**
     * The bottom margin value for the label.
     *
     * @param marginBottom The bottom margin value for the label.
     */
    public void setMarginBottom(float marginBottom)
    {
        if (this.marginBottom == marginBottom)
        {
            return;
        }

        this.marginBottom = marginBottom;
        onValueChanged("ChartLabelStyle.marginBottom", true);
    }

    /**
     * Specifies the right margin value for the label.
     *
     * @return float The right margin value for the label.
     */
    public float getMarginRight()
    {
        return marginRight;
    }

    /**
     * The right margin value for the label.
     *
     * @param marginRight The right margin value for the label.
     */
    public void setMarginRight(float marginRight)
    {
        if (this.marginRight == marginRight)
        {
            return;
        }
        this.marginRight = marginRight;
        onValueChanged("ChartLabelStyle.marginRight", true);
    }


    /**
     * Gets the size of the text which is in dp.
     *
     * @return Value that determines the size of the text which is in dp.
     */
    public float getTextSize()
    {
        return mTextSize;
    }

    /**
     * Specifies the size of the text which is in dp.
     *
     * @param value : Value that set the size of the text.
     */
    public void setTextSize(float value)
    {
        if (mTextSize == value)
        {
            return;
        }
        mTextSize = value;
        // The field keeps the dp value; the paint receives pixels.
        textPaint.setTextSize(mTextSize * SfChart.DENSITY);
        onValueChanged("ChartLabelStyle.textSize", true);

    }

    /**
     * Specifies the color from which text should be displayed.
     *
     * @return Color from which the text must be displayed.
     */

    public int getTextColor()
    {
        return textPaint.getColor();
    }

    /**
     * Specifies the color from which text should be displayed.
     *
     * @param color : Color of the text that is displayed.
     */

    public void setTextColor(int color)
    {
        // The flag is set before the equality check, so passing the current colour still counts as
        // updated.
        isTextColorUpdated = true;

        if (textPaint.getColor() == color)
        {
            return;
        }

        textPaint.setColor(color);
        onValueChanged("ChartLabelStyle.textColor", false);

    }


    /**
     * Gets the background color of the label.
     *
     * @return The background color of the label.
     */
    public int getBackgroundColor()
    {
        return backgroundPaint.getColor();
    }

    /**
     * Specifies the background color of the label.
     *
     * @param color The background color of the label.
     */
    public void setBackgroundColor(int color)
    {
        // Set before the equality check, so reapplying the current colour still enables canDraw.
        isBackgroundColorUpdated = true;

        if (backgroundPaint.getColor() == color)
        {
            return;
        }
        backgroundPaint.setColor(color);
        onValueChanged("ChartLabelStyle.fill", false);
    }

    /**
     * Gets the stroke color of the label border.
     *
     * @return strokeColor The stroke color of the label border.
     */
    public int getStrokeColor()
    {
        return strokePaint.getColor();
    }

    /**
     * Specifies the stroke color of the label border.
     *
     * @param color The stroke color of the label border.
     */
    public void setStrokeColor(int color)
    {
        if (strokePaint.getColor() == color)
        {
            return;
        }

        // Unlike the other colour setters, the flag is set only on a real change. Passing the
        // default transparent colour leaves it false.
        isStrokeColorUpdated = true;
        strokePaint.setColor(color);
        onValueChanged("ChartLabelStyle.strokeColor", false);
    }

    /**
     * Gets the stroke width of the label border.
     *
     * @return The stroke width of the label border.
     */
    public float getStrokeWidth()
    {
        return strokePaint.getStrokeWidth();
    }

    /**
     * Specifies the stroke width of the label border.
     *
     * @param strokeWidth The stroke width of the label border.
     */
    public void setStrokeWidth(float strokeWidth)
    {
        if (strokePaint.getStrokeWidth() == strokeWidth)
        {
            return;
        }
        strokePaint.setStrokeWidth(strokeWidth);
        onValueChanged("ChartLabelStyle.strokeWidth", true);
    }

    /**
     * Gets the label format of the text.
     *
     * @return labelFormat The label format of the text.
     */
    public String getLabelFormat()
    {
        return labelFormat;
    }

    /**
     * Specifies the label format of the text.
     *
     * @param labelFormat :The label format of the text.
     */
    public void setLabelFormat(String labelFormat)
    {
        isLabelFormatUpdated = true;

        // Reference comparison: an equal string held in a different instance still counts as a
        // change.
        if (this.labelFormat == labelFormat)
        {
            return;
        }
        this.labelFormat = labelFormat;
        onValueChanged("ChartLabelStyle.labelFormat", true);

    }

    Paint getTextPaint()
    {
        // Reapplies the scaled size on every call, so the paint reflects the current DENSITY.
        textPaint.setTextSize(mTextSize * SfChart.DENSITY);
        return textPaint;
    }

    Paint getStrokePaint()
    {
        return strokePaint;
    }

    Paint getBackgroundPaint()
    {
        return backgroundPaint;
    }

    Boolean canDraw()
    {
        return (isBackgroundColorUpdated || isStrokeColorUpdated);
    }


    /**
     * Shared scratch bounds; every measure and draw call overwrites it.
     */
    Rect rect = new Rect();

    void drawBackground(Canvas canvas, float x, float y)
    {
        // Uses labelSize from the last measureLabel call; it is null until then. E.g. size 40 by
        // 20 with margins of 2 gives a box from x - 20 to x + 20.
        float width = labelSize.mWidth - (marginLeft + marginRight) * SfChart.DENSITY;
        float height = labelSize.mHeight - (marginTop + marginBottom) * SfChart.DENSITY;

        float left = marginLeft * SfChart.DENSITY + width / 2;
        float right = marginRight * SfChart.DENSITY + width / 2;
        float top = marginTop * SfChart.DENSITY + height / 2;
        float bottom = marginBottom * SfChart.DENSITY + height / 2;

        canvas.drawRect(x - left, y - top, x + right, y + bottom, getBackgroundPaint());
        // On Android a stroke width of 0 still draws a one-pixel hairline, so the border is
        // skipped instead.
        if (getStrokePaint().getStrokeWidth() > 0)
            canvas.drawRect(x - left, y - top, x + right, y + bottom, getStrokePaint());
    }

    Size measureLabel(String text) {
        labelSize = measureLabel(text, rect, textPaint, marginLeft * SfChart.DENSITY, marginTop * SfChart.DENSITY, marginRight * SfChart.DENSITY, marginBottom * SfChart.DENSITY);
        return labelSize;
    }

    static Size measureLabel(String text, Rect rect, Paint textPaint, float marginLeft, float marginTop, float marginRight, float marginBottom) {
        // Text containing a newline is measured line by line.
        if (text.contains("\n")) {
            return measureMultiLineLabel(text, rect, textPaint, marginLeft, marginTop, marginRight, marginBottom);
        }
        // The single-line size is the tight text bounds plus the margins.
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return new Size(rect.width() + marginLeft + marginRight, rect.height() + marginTop + marginBottom);
    }

    void drawLabel(Canvas canvas, String labelText, float x, float y)
    {
        drawLabel(canvas, labelText, x, y, rect, textPaint, marginLeft * SfChart.DENSITY, marginTop * SfChart.DENSITY, marginRight * SfChart.DENSITY, marginBottom * SfChart.DENSITY);
    }

    static void drawLabel(Canvas canvas, String labelText, float x, float y, Rect rect, Paint textPaint, float marginLeft, float marginTop, float marginRight, float marginBottom)
    {
        // Computed for the whole string; the multi-line path overwrites it for each line.
        textPaint.getTextBounds(labelText, 0, labelText.length(), rect);
        if (labelText.contains("\n")) {
            drawMultiLineLabel(canvas, labelText, x, y, rect, textPaint, marginLeft, marginTop, marginRight, marginBottom);
        }
        else {
            // Subtracting the exact centre places the middle of the text bounds at (x, y) rather
            // than at the baseline.
            canvas.drawText(labelText, x - rect.exactCenterX(), y - rect.exactCenterY(), textPaint);
        }
    }

    static void drawMultiLineLabel(Canvas canvas, String labelText, float x, float y, Rect rect, Paint textPaint, float marginLeft, float marginTop, float marginRight, float marginBottom)
    {
        Size labelSize = measureMultiLineLabel(labelText, rect, textPaint, marginLeft, marginTop, marginRight, marginBottom);

        // Starts at the top of the measured block, then steps down one line height plus descent
        // per line.
        float height = y - (labelSize.mHeight / 2);

        StringTokenizer words = new StringTokenizer(labelText, "\n");
        height = height + marginTop;

        while (words.hasMoreElements()) {
            String label = words.nextToken();
            textPaint.getTextBounds(label, 0, label.length(), rect);

            canvas.drawText(label, x - rect.exactCenterX(), height + rect.height(), textPaint);
            height = height + rect.height() + textPaint.descent();
        }
    }

    Size measureMultiLineLabel(String text)
    {
        return measureMultiLineLabel(text, rect, getTextPaint(), marginLeft * SfChart.DENSITY, marginTop * SfChart.DENSITY, marginRight * SfChart.DENSITY, marginBottom * SfChart.DENSITY);
    }

    static Size measureMultiLineLabel(String text, Rect rect, Paint textPaint, float marginLeft, float marginTop, float marginRight, float marginBottom)
    {
        float labelHeight = 0, labelWidth = 0;

        // StringTokenizer skips empty tokens, so consecutive or trailing newlines add no blank
        // lines.
        StringTokenizer words = new StringTokenizer(text, "\n");

        while (words.hasMoreElements()) {
            String label = words.nextToken();
            textPaint.getTextBounds(label, 0, label.length(), rect);

            // Width is the widest line plus the margins; height adds each line's height and the
            // paint descent.
            labelWidth = labelWidth < (rect.width() + marginLeft + marginRight) ? (rect.width() + marginLeft + marginRight) : labelWidth;
            labelHeight = (labelHeight + rect.height() + textPaint.descent());
        }
        labelHeight = labelHeight + marginTop + marginBottom;

        return new Size(labelWidth, labelHeight);
    }
}
